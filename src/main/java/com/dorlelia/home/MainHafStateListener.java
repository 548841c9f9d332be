/*
 * Listener that passes HAF backend events to MainActivity. Every state or connection change
 * refreshes the button states, and two cases add a step: the backend starting, and the connection
 * coming up.
 */
package com.dorlelia.home;

import com.dorlelia.haf.HafServiceListener;
import com.dorlelia.haf.HafStatus;
import com.dorlelia.haf.ConnectionState;

final class MainHafStateListener extends HafServiceListener
{
    final MainActivity activity;

    MainHafStateListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(HafStatus status)
    {
        if (status == HafStatus.STARTING)
            MainActivity.onHafStarting(activity);
        activity.updateButtonStates();
    }

    @Override
    public final void onConnectionStateChanged(ConnectionState observer)
    {
        // On CONNECTED, the install file is written before the buttons refresh; other connection
        // states only refresh the buttons.
        if (observer == ConnectionState.CONNECTED)
            MainActivity.writeInstallFile(activity);
        activity.updateButtonStates();
    }
}
