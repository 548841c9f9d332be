/*
 * Click handler on the manual repair screen that starts PopupLoadingActivity with its "action"
 * extra set to "Repair".
 */
package com.dorlelia.home;

import android.content.Intent;
import android.view.View;

final class RepairClickListener implements View.OnClickListener
{
    final ManualRepairActivity activity;

    RepairClickListener(ManualRepairActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        // Show the loading popup for the repair action
        Intent intent = new Intent(activity, PopupLoadingActivity.class);
        intent.putExtra("action", "Repair");
        // SINGLE_TOP reuses the popup when it is already at the top of the task, so a second tap
        // does not stack another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
