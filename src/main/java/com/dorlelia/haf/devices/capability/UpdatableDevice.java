/*
 * Receiver that a Value calls on the main thread with each published batch of readings.
 */
package com.dorlelia.haf.devices.capability;

import java.util.Collection;

/**
 * A component bound to a value source. The source hands it each batch of readings
 * (Map.Entry objects keyed by a key enum), and the component reports what changed.
 */
public interface UpdatableDevice {

	void applyUpdate(Collection updates);

}
