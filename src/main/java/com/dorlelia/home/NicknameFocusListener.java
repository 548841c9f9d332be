/*
 * Focus handler for a ManagerItemView nickname field. It stores the focus state in mHighlighted
 * and sets the text colour: black while focused, otherwise white or grey depending on the device's
 * connection state.
 */
package com.dorlelia.home;

import android.graphics.Color;
import android.view.View;

final class NicknameFocusListener implements View.OnFocusChangeListener
{
    final ManagerItemView itemView;

    NicknameFocusListener(ManagerItemView itemView)
    {
        this.itemView = itemView;
    }

    public final void onFocusChange(View v, boolean hasFocus)
    {
        // With no nickname view, nothing changes, not even mHighlighted.
        if (itemView.mNickname != null) {
            itemView.mHighlighted = hasFocus;
            if (hasFocus)
                itemView.mNickname.setTextColor(Color.BLACK);
            else if (itemView.mDevice.isConnected())
                itemView.mNickname.setTextColor(Color.WHITE);
            else
                itemView.mNickname.setTextColor(Color.parseColor("#878787"));
        }
    }
}
