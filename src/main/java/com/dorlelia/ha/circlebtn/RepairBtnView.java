/*
 * Round button drawing a single localized label over a disc whose colors follow the base class's
 * focused flag. All state, fonts and paint come from the base, and radius, textSize and unfocused
 * colors need the base setters.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorlelia.home.R;

public class RepairBtnView extends CircleBtnView {

    public RepairBtnView(Context context) {
        super(context);
    }

    public RepairBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RepairBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Focused draws two circles: the second, 2.5*density smaller, leaves a thin ring, which is
        // 7.5 px at density 3.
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
        // Drawn with the light font, centered at x = radius with the baseline 16*density below the
        // center.
        canvas.drawText(context.getResources().getString(R.string.btn_repair),
                        radius,
                        radius + (16.0f * density),
                        paint);
    }
}
