/*
 * Round button that draws two fixed literal labels at pixel offsets that are not scaled by
 * density. It has no setup of its own, so its size and unfocused colors come from the base
 * setters.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CopyOfAdvancedBtnView extends CircleBtnView {

    public CopyOfAdvancedBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CopyOfAdvancedBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Focused: a 2.5 px ring in colorFocusRing around a colorFocusFill disc; unfocused: one
        // plain colorInactive disc.
        if (focused) {
            paint.setColor(colorFocusRing);
            canvas.drawCircle(radius, radius, radius, paint);
            paint.setColor(colorFocusFill);
            canvas.drawCircle(radius, radius, radius - 2.5f, paint);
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
        // Baselines sit 5 px above and 25 px below the center, 30 px apart whatever the text size.
        canvas.drawText("Advanced",
                radius,
                radius - 5.0f,
                paint);
        canvas.drawText("Z-Wave",
                radius,
                radius + 25.0f,
                paint);
    }
}
