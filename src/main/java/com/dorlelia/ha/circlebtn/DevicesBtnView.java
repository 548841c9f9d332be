/*
 * Round button with one localized label, drawn from base-class state: a ring and fill when
 * focused, a plain disc otherwise. It has no setup of its own, so radius, textSize and unfocused
 * colors must be set through the base setters first.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorlelia.home.R;

public class DevicesBtnView extends CircleBtnView {

    public DevicesBtnView(Context context) {
        super(context);
    }

    public DevicesBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DevicesBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focused) {
            paint.setColor(colorFocusRing);
            canvas.drawCircle(radius, radius, radius, paint);
            paint.setColor(colorFocusFill);
            // The inner disc is 2.5*density smaller, giving a 5 px ring at density 2.
            canvas.drawCircle(radius, radius, radius - (2.5f * density), paint);
        } else {
            paint.setColor(colorInactive);
            canvas.drawCircle(radius, radius, radius, paint);
        }

        if (focused) {
            paint.setColor(colorTextFocused);
        } else {
            paint.setColor(colorText);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setTypeface(fontLight);
        // Text color was picked above from the focused flag. The baseline sits 16*density below
        // the center, so at density 1.5 it is 24 px down.
        canvas.drawText(context.getResources().getString(R.string.btn_devices),
                        radius,
                        radius + (16.0f * density),
                        paint);
    }
}
