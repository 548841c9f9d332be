/*
 * Implemented by the learn-mode chain steps; LearnModeCommand calls these when learn mode ends.
 */
package com.dorlelia.haf.zwave;

/**
 * Result of learn mode: the node id the gateway got in the network it joined, or a failure.
 */
interface LearnModeListener {
	void onLearnModeDone(byte nodeId);

	void onLearnModeFailed();
}
