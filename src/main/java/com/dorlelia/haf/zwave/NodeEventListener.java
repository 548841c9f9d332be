/*
 * RemovalTask calls progress with its running count, starting at 1.
 */
package com.dorlelia.haf.zwave;

/**
 * Progress of an inclusion or exclusion: the number of nodes added or removed so far.
 */
public interface NodeEventListener {
	public abstract void progress(int value);
}
