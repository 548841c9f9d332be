/*
 * Round button with one localized label. It has only the attribute-set constructors, so it cannot
 * be built from a Context alone. It adds no setup, leaving radius, textSize and unfocused colors
 * to the base setters.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorlelia.home.R;

public class RemoveBtnView extends CircleBtnView {

    public RemoveBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoveBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While focused, the colorFocusFill disc is drawn 2.5*density inside the colorFocusRing
        // circle; otherwise one colorInactive disc fills the circle.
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
        // The baseline is 16*density below the center, e.g. 16 px lower at density 1.
        canvas.drawText(context.getResources().getString(R.string.btn_remove),
                        radius,
                        radius + (16.0f * density),
                        paint);
    }
}
