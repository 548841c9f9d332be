/*
 * Key of a timer reading, stored by components as state "value".
 */
package com.dorlelia.haf.devices.values;

public enum TimerField {
	VALUE
}
