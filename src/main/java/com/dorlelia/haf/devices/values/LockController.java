/*
 * Abstract lock source; every command returns nothing, so lock mode and user codes come back later
 * as readings through update, on the main thread.
 */
package com.dorlelia.haf.devices.values;

import org.json.JSONObject;

/**
 * Lock source: publishes LockAttribute readings and carries out lock and user code commands.
 */
public abstract class LockController extends Value {

	public abstract void setLockMode(LockMode mode);

	public abstract void setUserCodes(JSONObject userCodes);

	public abstract void deleteUserCodes(JSONObject userCodes);

	public abstract void requestUserCodes();

	public abstract void cancelUserCodes();

	public abstract void loadUserCodes(JSONObject userCodes);
}
