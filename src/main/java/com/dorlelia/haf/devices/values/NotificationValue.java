package com.dorlelia.haf.devices.values;

/**
 * Binary sensor source: OPER readings with a OnOffState.
 */
public class NotificationValue extends Value {
}
