/*
 * Holds the integer codes for the gateway's controller roles and for the settings-screen modes.
 * Each mode reuses a role value, so ROLE_SECONDARY and MODE_SECONDARY are both 2, and the combined
 * value 3 equals 1 | 2.
 */
package com.dorlelia.haf;

/**
 * Controller roles of the gateway in its Z-Wave network, and the modes the settings screen shows
 * for them.
 */
public final class Constants {
	public static final int ROLE_NONE = 0;
	public static final int ROLE_PRIMARY = 1;
	public static final int ROLE_SECONDARY = 2;
	public static final int ROLE_PRIMARY_AND_SECONDARY = 3;

	public static final int MODE_INCLUSION = ROLE_NONE;
	public static final int MODE_PRIMARY = ROLE_PRIMARY;
	public static final int MODE_SECONDARY = ROLE_SECONDARY;
	public static final int MODE_INCLUSION_PRIMARY = ROLE_PRIMARY_AND_SECONDARY;

	/** Role while no node manager exists: no mode. */
	public static final int DEFAULT_ROLE = -1;

	private Constants() {
	}
}
