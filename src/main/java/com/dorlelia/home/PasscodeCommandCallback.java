package com.dorlelia.home;

import android.os.Handler;
import com.dorlelia.haf.command.CommandCallback;

final class PasscodeCommandCallback extends CommandCallback
{
    final NewPasscodeActivity activity;

    PasscodeCommandCallback(NewPasscodeActivity activity, Handler handler, String tag)
    {
        super(handler, tag, null);
        this.activity = activity;
    }

    /**
     * Runs only on success; the view shows the passcode this callback received.
     */
    @Override
    public final void onSuccess()
    {
        // The flag is set before showing the passcode, so a reconnect after success skips the
        // request.
        activity.passcodeSaved = true;
        activity.passcodeValueView.setText(this.getPasscode());
    }
}
