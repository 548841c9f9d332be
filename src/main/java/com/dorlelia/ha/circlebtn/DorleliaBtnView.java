/*
 * Draws a round button carrying one localized string resource and relies wholly on the base class
 * for paint, fonts, density and focus state. Its constructors add nothing, so size and unfocused
 * colors come from the base setters.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorlelia.home.R;

public class DorleliaBtnView extends CircleBtnView {

    public DorleliaBtnView(Context context) {
        super(context);
    }

    public DorleliaBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DorleliaBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Focused draws two concentric circles, so a colorFocusRing band 2.5*density wide
        // surrounds the colorFocusFill disc; unfocused draws only colorInactive.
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
        // Text is centered on x = radius with its baseline 16*density lower; for radius 100 at
        // density 2 that is y = 132.
        canvas.drawText(context.getResources().getString(R.string.btn_dorlelia),
                        radius,
                        radius + (16.0f * density),
                        paint);
    }
}
