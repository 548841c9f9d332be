/*
 * The two values onProbeStateChanged receives; a module stop sets NOT_PROBED.
 */
package com.dorlelia.haf;

/** Whether the module probe has succeeded. */
public enum ProbeState {
	NOT_PROBED, PROBED
}
