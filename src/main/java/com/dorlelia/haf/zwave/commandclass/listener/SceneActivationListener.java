/*
 * Receives the scene byte exactly as it is in the frame, without masking.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

/** Scene activation sets (0x2B, SceneActivationCommandClass). */
public interface SceneActivationListener {
	void onSceneActivation(byte scene);
}
