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
        // With no nickname view the whole step is skipped, and highlighted is left unchanged.
        if (itemView.nicknameView != null) {
            itemView.highlighted = hasFocus;
            // Focus wins over connection state. Unfocused text is white when connected and grey
            // otherwise.
            if (hasFocus)
                itemView.nicknameView.setTextColor(Color.BLACK);
            else if (itemView.device.isConnected())
                itemView.nicknameView.setTextColor(Color.WHITE);
            else
                itemView.nicknameView.setTextColor(Color.parseColor("#878787"));
        }
    }
}
