/*
 * The single callback the controller fires once the stick link stops.
 */
package com.dorlelia.haf.zwave;

/**
 * Told by the controller when the link to the stick is lost.
 */
public interface ControllerCallback {
	public abstract void fireStopped();
}
