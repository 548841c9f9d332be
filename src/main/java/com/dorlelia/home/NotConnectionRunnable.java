/*
 * A runnable that calls openNextScreen on the starting-settings activity with the key
 * "NotConnection", running that navigation only when the runnable runs.
 */
package com.dorlelia.home;

final class NotConnectionRunnable implements Runnable {
    final PopupStartingDorleliaSettingActivity activity;

    NotConnectionRunnable(final PopupStartingDorleliaSettingActivity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
        this.activity.openNextScreen("NotConnection");
    }
}
