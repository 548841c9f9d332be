/*
 * Round button with two localized lines drawn above and below the center, styled by the focused
 * flag from the base class. Nothing is set up here, so the base setters must supply radius,
 * textSize and unfocused colors.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorlelia.home.R;

public class JoinBtnView extends CircleBtnView {

    public JoinBtnView(Context context) {
        super(context);
    }

    public JoinBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JoinBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focused) {
            paint.setColor(colorFocusRing);
            canvas.drawCircle(radius, radius, radius, paint);
            paint.setColor(colorFocusFill);
            canvas.drawCircle(radius, radius, radius - (2.5f * density), paint);
        } else {
            paint.setColor(colorInactive);
            canvas.drawCircle(radius, radius, radius, paint);
        }

        // Text takes colorTextFocused while focused and colorText otherwise.
        if (focused) {
            paint.setColor(colorTextFocused);
        } else {
            paint.setColor(colorText);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setTypeface(fontLight);
        // Baselines sit 6*density above and 46*density below the center; at density 2 the lines
        // land at radius-12 and radius+92, 104 px apart.
        canvas.drawText(context.getResources().getString(R.string.btn_joinleave_join),
                        radius,
                        radius - (6.0f * density),
                        paint);
        canvas.drawText(context.getResources().getString(R.string.btn_joinleave_leave),
                        radius,
                        radius + (46.0f * density),
                        paint);
    }
}
