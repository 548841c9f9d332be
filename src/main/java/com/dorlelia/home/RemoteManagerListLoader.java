/*
 * When the manager-list request succeeds, builds one ManagerItemView per returned ManagerDevice
 * and lays the views into the activity's list layout in rows of three. When no managers come back,
 * it shows the empty-state layout instead. Each item's icon layout carries its device as its tag
 * and gets a ManagerItemClickListener, so a tap leads to the activity's delete confirmation.
 */
package com.dorlelia.home;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.dorlelia.haf.command.ManagerListCallback;
import com.dorlelia.haf.session.ManagerDevice;

import java.util.Collection;
import java.util.Iterator;

final class RemoteManagerListLoader extends ManagerListCallback {
    final RemoteManagerActivity activity;

    RemoteManagerListLoader(final RemoteManagerActivity activity, final Handler handler, final String s) {
        super(handler, s, null);
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        final Collection managers = this.getResults();
        // An empty result leaves items untouched and only makes the no-manager layout visible.
        if (managers.size() <= 0) {
            this.activity.noManagerLayout.setVisibility(View.VISIBLE);
        } else {
            this.activity.noManagerLayout.setVisibility(View.INVISIBLE);
            final Iterator iterator = managers.iterator();
            while (iterator.hasNext()) {
                final ManagerDevice device = (ManagerDevice) iterator.next();
                final ManagerItemView managerItemView = new ManagerItemView(this.activity.getApplicationContext());
                managerItemView.setDevice(device);
                // The activity's iconLayout field is reassigned on each pass, so after the loop it
                // refers to the last item's icon. Each item keeps its own tag and listener.
                this.activity.iconLayout = (LinearLayout) managerItemView.findViewById(R.id.icon_layout);
                this.activity.iconLayout.setTag(device);
                this.activity.iconLayout.setOnClickListener(new ManagerItemClickListener(this));
                this.activity.items.add(managerItemView);
            }
            // Lay the items out in rows of three
            LinearLayout row = null;
            for (int i = 0; i < this.activity.items.size(); ++i) {
                // A new row starts at indexes 0, 3, 6 and so on, so 7 items give rows of 3, 3 and
                // 1. row is not null at the first addView, because i == 0 always creates a row
                // first.
                if (i % 3 == 0) {
                    row = new LinearLayout(this.activity.getApplicationContext());
                    this.activity.listLayout.addView(row);
                }
                row.addView(this.activity.items.get(i));
            }
        }
    }
}
