/*
 * Fixed answers for this build: a USB host and a USB device are used, the app is not bundled, and
 * local reset is offered.
 */
package com.dorlelia.haf;

/**
 * What the platform the app runs on offers: an app on a USB host with a Z-Wave stick, not one
 * bundled with a hub.
 */
public final class Platform {
	private Platform() {
	}

	public static boolean hasUsbHost() {
		return true;
	}

	public static boolean usesUsbDevice() {
		return true;
	}

	public static boolean isBundled() {
		return false;
	}

	public static boolean supportsLocalReset() {
		return true;
	}
}
