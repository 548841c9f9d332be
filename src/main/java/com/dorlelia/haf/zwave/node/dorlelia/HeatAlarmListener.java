/*
 * Feeds the gas lock's heat alarm reports into its GasLockAlarmHook as on/off readings. Unlike the
 * DKN1000 alarm listener, it maps only sub-command 2 to on and 0 to off. Every other sub-command
 * and every other alarm type returns without an update.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.commandclass.AlarmType;
import com.dorlelia.haf.zwave.commandclass.listener.AlarmListener;

import java.util.LinkedList;
import java.util.List;

final class HeatAlarmListener implements AlarmListener {
    final GasLock gasLock;
    final GasLockAlarmHook hook;

    HeatAlarmListener(GasLockAlarmHook hook, GasLock gasLock) {
        this.hook = hook;
        this.gasLock = gasLock;
    }

    @Override
    public final void onAlarm(byte nodeId, AlarmType command, byte subCommand, byte[] reports) {
        switch (command) {
            case Heat:
                List list;
                OnOffState voiceState;
                // A Heat report with sub-command 2 yields ON and one with 0 yields OFF, while
                // sub-command 5 returns before any reading is built.
                switch (subCommand) {
                    case (byte) 0:
                        voiceState = OnOffState.OFF;
                        break;
                    case (byte) 2:
                        voiceState = OnOffState.ON;
                        break;
                    default:
                        return;
                }
                list = new LinkedList();
                list.add(new Reading(SwitchAttribute.OPER, voiceState));
                this.hook.update(list);
                return;
            default:
                return;
        }
    }

    /**
     * Event lists are not handled.
     */
    @Override
    public final void onEvents(List notifications) {
    }
}
