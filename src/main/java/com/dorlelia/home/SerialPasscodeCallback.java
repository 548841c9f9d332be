/*
 * Command callback for PopupInitPasscodeActivity: once the command succeeds, it reads the passcode
 * from the callback itself and shows it in serialPasscodeView.
 */
package com.dorlelia.home;

import android.os.Handler;
import com.dorlelia.haf.command.CommandCallback;

final class SerialPasscodeCallback extends CommandCallback
{
    final PopupInitPasscodeActivity activity;

    SerialPasscodeCallback(PopupInitPasscodeActivity activity, Handler handler, String tag)
    {
        super(handler, tag, null);
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        String serialPasscode = this.getPasscode();
        activity.serialPasscodeView.setText(serialPasscode);
    }
}
