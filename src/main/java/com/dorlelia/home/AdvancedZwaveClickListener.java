/*
 * Click handler that opens AdvancedZwaveActivity from MainActivity with a plain explicit intent;
 * it sets no extras or flags, so the default launch applies.
 */
package com.dorlelia.home;

import android.content.Intent;
import android.view.View;

final class AdvancedZwaveClickListener implements View.OnClickListener
{
    final MainActivity activity;

    AdvancedZwaveClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(activity, AdvancedZwaveActivity.class);
        activity.startActivity(intent);
    }
}
