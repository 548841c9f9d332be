/*
 * Round button showing one fixed literal label over a disc whose look follows the focused flag.
 * Its size and unfocused colors come from the base setters.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CopyOfDorleliaBtnView extends CircleBtnView {

    public CopyOfDorleliaBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CopyOfDorleliaBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 2.5 px ring width here is in raw pixels, not multiplied by density.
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
        // The baseline is 8 px below the center; with radius 50 the text is drawn at y = 58.
        canvas.drawText("Dorlelia",
                radius,
                radius + 8.0f,
                paint);
    }
}
