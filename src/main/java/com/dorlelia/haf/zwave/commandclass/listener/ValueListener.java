package com.dorlelia.haf.zwave.commandclass.listener;

/** Door lock operation reports (0x62, command2.ConfigParameter): lock mode and door condition. */
public interface ValueListener {
	void onValue(int mode, int condition);
}
