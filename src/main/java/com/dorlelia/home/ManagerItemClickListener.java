/*
 * Handles a tap on a manager icon by passing the tapped view to showDeleteConfirm. The loader set
 * that view's tag to the item's ManagerDevice.
 */
package com.dorlelia.home;

import android.view.View;

final class ManagerItemClickListener implements View.OnClickListener {
    final RemoteManagerListLoader owner;

    ManagerItemClickListener(final RemoteManagerListLoader owner) {
        super();
        this.owner = owner;
    }

    public final void onClick(final View view) {
        this.owner.activity.showDeleteConfirm(view);
    }
}
