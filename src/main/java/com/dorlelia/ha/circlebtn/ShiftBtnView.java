/*
 * Round button showing one localized label. It only overrides onDraw, using the base-class paint,
 * fonts, density and focused flag, so radius, textSize and unfocused colors must come from the
 * base setters.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorlelia.home.R;

public class ShiftBtnView extends CircleBtnView {

    public ShiftBtnView(Context context) {
        super(context);
    }

    public ShiftBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShiftBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Focused: a ring 2.5*density wide in colorFocusRing around a colorFocusFill disc;
        // unfocused: a plain colorInactive disc of full radius.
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
        // The baseline is 16*density below the center; at density 2 that is 32 px.
        canvas.drawText(context.getResources().getString(R.string.btn_shift),
                        radius,
                        radius + (16.0f * density),
                        paint);
    }
}
