/*
 * Voice player reading keys, stored as states "oper" and "track".
 */
package com.dorlelia.haf.devices.voice;

public enum VoiceProperty {
	OPER, TRACK
}
