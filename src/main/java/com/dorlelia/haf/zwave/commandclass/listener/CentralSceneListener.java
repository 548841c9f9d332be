/*
 * Both callbacks are abstract: implementers receive the supported scene numbers and each key
 * attribute together with its scene.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

import com.dorlelia.haf.zwave.commandclass.KeyAttribute;

/** Central scene (0x5B, CentralSceneCommandClass): supported scenes and key notifications. */
public interface CentralSceneListener {
	void onSupportedScenes(int[] scenes);

	void onSceneNotification(KeyAttribute attribute, int scene);
}
