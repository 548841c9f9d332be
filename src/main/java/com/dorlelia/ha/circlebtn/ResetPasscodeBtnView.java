/*
 * Round button with two stacked localized lines, drawn from base-class state with a ring and fill
 * while focused. Nothing is initialized here, so size and unfocused colors come from the base
 * setters.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorlelia.home.R;

public class ResetPasscodeBtnView extends CircleBtnView {

    public ResetPasscodeBtnView(Context context) {
        super(context);
    }

    public ResetPasscodeBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResetPasscodeBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the outer colorFocusRing circle, then a colorFocusFill circle 2.5*density smaller;
        // unfocused uses one colorInactive circle.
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
        // Strings come from the view's own resources. Baselines sit 10*density above and
        // 36*density below the center, 46 px apart at density 1.
        canvas.drawText(getResources().getString(R.string.reset_passcode_title_reset),
                        radius,
                        radius - (10.0f * density),
                        paint);
        canvas.drawText(getResources().getString(R.string.reset_passcode_title_passcode),
                        radius,
                        radius + (36.0f * density),
                        paint);
    }
}
