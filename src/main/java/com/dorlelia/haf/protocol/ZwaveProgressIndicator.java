/*
 * Adds only a constructor. start is inherited, so steps 2 and 3 of the startup are logged under
 * "haf" and completed at once, as in the base class.
 */
package com.dorlelia.haf.protocol;

import android.os.Handler;

import com.dorlelia.haf.zwave.ZwaveController;

/**
 * The indicator of the hub models whose light hangs off their built-in Z-Wave module. How the
 * module sets that light is not in the code, and a USB stick has none, so it shows the steps as
 * the plain indicator does; the controller and handler it is given are not used.
 */
public final class ZwaveProgressIndicator extends ProgressIndicator {
	public ZwaveProgressIndicator(ZwaveController controller, Handler handler) {
	}
}
