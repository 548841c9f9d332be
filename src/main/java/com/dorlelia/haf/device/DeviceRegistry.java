package com.dorlelia.haf.device;

/**
 * 
 * The interface on the device registry.
 *
 */
public interface DeviceRegistry {

	/**
	 * Gets a device by id.
	 * 
	 * @param devId the id of the device.
	 * @return the device.
	 */
	public Device getDevice(int devId);
	
	/**
	 * Refreshes the registry.
	 */
	public void refresh();
}
