package com.dorlelia.home;

import android.content.Intent;
import android.view.View;

final class AboutClickListener implements View.OnClickListener
{
    final MainActivity activity;

    AboutClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Opens AboutDorleliaActivity with no extras or flags, so the default launch applies.
     */
    public final void onClick(View v)
    {
        Intent intent = new Intent(activity, AboutDorleliaActivity.class);
        activity.startActivity(intent);
    }
}
