/*
 * Notification value for the gas lock's heat alarm; constructing it registers a HeatAlarmListener
 * that updates it.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.devices.values.NotificationValue;

final class GasLockAlarmHook extends NotificationValue {
    final GasLock gasLock;

    public GasLockAlarmHook(GasLock gasLock) {
        this.gasLock = gasLock;
        gasLock.notificationCC.setListener(new HeatAlarmListener(this, gasLock));
    }
}
