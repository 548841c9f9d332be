/*
 * Round button with one localized label and only the two attribute-set constructors. It draws from
 * base-class state and depends on the base setters for radius, text size and unfocused colors.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorlelia.home.R;

public class ReplaceBtnView extends CircleBtnView {

    public ReplaceBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplaceBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ring plus fill when focused, a single colorInactive disc otherwise; the ring width
        // scales with density.
        if (focused) {
            paint.setColor(colorFocusRing);
            canvas.drawCircle(radius, radius, radius, paint);
            paint.setColor(colorFocusFill);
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
        // Centered label whose baseline is 16*density below the center; for radius 60 at density 1
        // it is drawn at y = 76.
        canvas.drawText(context.getResources().getString(R.string.btn_replace),
                        radius,
                        radius + (16.0f * density),
                        paint);
    }
}
