/*
 * Decodes configuration reports from the gas lock's timeout command class. A 4-byte parameter 3
 * report becomes a timer reading on RemainingTimeHandler. A 4-byte parameter 1 report is stored on
 * the lock as timeoutSeconds.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.TimerField;
import com.dorlelia.haf.util.ByteUtils;
import com.dorlelia.haf.zwave.commandclass.listener.ConfigurationListener;

import java.util.LinkedList;
import java.util.List;

final class RemainingTimeReportListener implements ConfigurationListener {
    final GasLock gasLock;
    final RemainingTimeHandler handler;

    RemainingTimeReportListener(RemainingTimeHandler remainingTimeHandler, GasLock gasLock) {
        this.handler = remainingTimeHandler;
        this.gasLock = gasLock;
    }

    @Override
    public final void onReport(byte type, byte[] data) {
        List list;
        // Reports of any other length or parameter are ignored; a 2-byte parameter 3 report, for
        // example, changes nothing.
        if (type == 3 && data.length == 4) {
            int value = ByteUtils.toInt(data, 0, 4);
            list = new LinkedList();
            list.add(new Reading(TimerField.VALUE, Integer.valueOf(value)));
            this.handler.update(list);
        } else if (type == 1 && data.length == 4) {
            // Parameter 1 is stored as the lock's timeout; the timer value stays parameter 3's.
            int timeout = ByteUtils.toInt(data, 0, 4);
            this.handler.gasLock.timeoutSeconds = timeout;
        }
    }
}
