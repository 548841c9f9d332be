/*
 * Turns alarm reports from the DKN1000's notification command class into on/off readings for five
 * of its sensor values. Smoke, CO and heat turn on for sub-command 2, home security turns the
 * motion sensor on for 8, and gas turns the VOC sensor on for 4. Each matching report sends a
 * one-reading list to that sensor's update. Reports of any other alarm type change nothing.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.devices.values.SwitchAttribute;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.zwave.commandclass.AlarmType;
import com.dorlelia.haf.zwave.commandclass.listener.AlarmListener;

import java.util.LinkedList;
import java.util.List;

final class AlarmStateListener implements AlarmListener {
    final DKN1000 node;

    AlarmStateListener(DKN1000 node) {
        this.node = node;
    }

    /**
     * Any sub-command other than the one that means on counts as off. A smoke report with
     * sub-command 0 or 3 therefore clears the smoke sensor instead of being ignored. nodeId and
     * reports are not read.
     */
    @Override
    public final void onAlarm(byte nodeId, AlarmType command, byte subCommand, byte[] reports) {
        List list;
        OnOffState voiceState;
        if (command == AlarmType.Smoke) {
            list = new LinkedList();
            if (subCommand == 2) {
                voiceState = OnOffState.ON;
            } else {
                voiceState = OnOffState.OFF;
            }
            list.add(new Reading(SwitchAttribute.OPER, voiceState));
            this.node.smokeSensor.update(list);
        } else if (command == AlarmType.CO) {
            list = new LinkedList();
            if (subCommand == 2) {
                voiceState = OnOffState.ON;
            } else {
                voiceState = OnOffState.OFF;
            }
            list.add(new Reading(SwitchAttribute.OPER, voiceState));
            this.node.coSensor.update(list);
        } else if (command == AlarmType.Heat) {
            list = new LinkedList();
            if (subCommand == 2) {
                voiceState = OnOffState.ON;
            } else {
                voiceState = OnOffState.OFF;
            }
            list.add(new Reading(SwitchAttribute.OPER, voiceState));
            this.node.heatSensor.update(list);
        } else if (command == AlarmType.HomeSecurity) {
            list = new LinkedList();
            if (subCommand == 8) {
                voiceState = OnOffState.ON;
            } else {
                voiceState = OnOffState.OFF;
            }
            list.add(new Reading(SwitchAttribute.OPER, voiceState));
            this.node.motionSensor.update(list);
        } else if (command == AlarmType.Gas) {
            list = new LinkedList();
            if (subCommand == 4) {
                voiceState = OnOffState.ON;
            } else {
                voiceState = OnOffState.OFF;
            }
            list.add(new Reading(SwitchAttribute.OPER, voiceState));
            this.node.vocSensor.update(list);
        }
    }

    /**
     * Event lists are ignored, so only onAlarm updates the sensors.
     */
    @Override
    public final void onEvents(List notifications) {
    }
}
