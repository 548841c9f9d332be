package com.dorlelia.haf.devices.values;

/**
 * Binary sensor source: OPER readings with a VoiceState.
 */
public class NotificationValue extends Value {
}
