/*
 * The default ignores reports, so an implementer overrides onReport only when it needs parameter
 * values.
 */
package com.dorlelia.haf.zwave.commandclass.listener;

/** Configuration reports (0x70, ConfigurationCommandClass): parameter number and value bytes. */
public interface ConfigurationListener {
	default void onReport(byte parameter, byte[] value) {
	}
}
