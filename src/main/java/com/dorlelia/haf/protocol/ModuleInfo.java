/*
 * A read-only view of the module's identity and cloud credentials; ModuleManager fills it from the
 * record the module stores.
 */
package com.dorlelia.haf.protocol;

/**
 * Identity of the Z-Wave module the backend runs on, and the credentials it signs in to the cloud
 * with.
 */
public interface ModuleInfo {
	String getModel();

	String getManufacturer();

	String getSerial();

	String getToken();

	String getClientId();

	String getClientSecret();
}
