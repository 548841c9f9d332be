package com.dorlelia.haf.device;

/**
 * 
 * The interface on the device lifecycle.
 *
 */
public interface Lifecycle {

	/**
	 * Starts the device.
	 */
	public void start();
	
	/**
	 * Stops the device.
	 */
	public void stop();	
}
