/*
 * Key of a switch reading, stored by components as state "oper".
 */
package com.dorlelia.haf.devices.values;

public enum SwitchAttribute {
	OPER
}
