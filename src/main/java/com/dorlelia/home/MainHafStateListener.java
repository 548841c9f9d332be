package com.dorlelia.home;

import com.dorlelia.haf.HafListener;
import com.dorlelia.haf.HafStatus;
import com.dorlelia.haf.Observer;

final class MainHafStateListener extends HafListener
{
    final MainActivity activity;

    private MainHafStateListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Only STARTING triggers extra work, but the buttons are refreshed on every status change.
     */
    @Override
    public final void onStatusChanged(HafStatus status)
    {
        if (status == HafStatus.STARTING)
            MainActivity.onHafStarting(activity);
        activity.updateButtonStates();
    }

    /**
     * Only CONNECTED triggers extra work, but the buttons are refreshed on every change.
     */
    @Override
    public final void onConnectionChanged(Observer observer)
    {
        if (observer == Observer.CONNECTED)
            MainActivity.onHafConnected(activity);
        activity.updateButtonStates();
    }
}
