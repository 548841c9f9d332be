/*
 * Round button view with two stacked localized labels, drawn entirely in onDraw from the state the
 * base class sets up. It adds no setup of its own, so radius, textSize, colorInactive and
 * colorText must come from the base setters before it draws.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorlelia.home.R;

public class AboutDorleliaBtnView extends CircleBtnView {

    public AboutDorleliaBtnView(Context context) {
        super(context);
    }

    public AboutDorleliaBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutDorleliaBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When focused, a full circle in the ring color is overdrawn by a fill circle 2.5*density
        // smaller, leaving a ring; at density 2 the ring is 5 px wide.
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
        // Baselines sit 10*density above and 44*density below the center; at density 1 the two
        // lines are 54 px apart.
        canvas.drawText(context.getResources().getString(R.string.btn_aboutenblink_about), radius, radius - (10.0f * density), paint);
        canvas.drawText(context.getResources().getString(R.string.btn_aboutenblink_dorlelia), radius, radius + (44.0f * density), paint);
    }
}
