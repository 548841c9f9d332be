/*
 * Round title badge: a ring around an inner disc with one or two lines of black text, drawn the
 * same way whatever the focused flag is. Its private setup runs after the base setup, so it can
 * scale radius and text size by the density already read.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class SubTitleCircleView extends CircleBtnView {

    private int colorRing;
    private int colorInner;

    private String title = "";
    private String subtitle = "";
    private boolean singleLine;

    public SubTitleCircleView(Context context) {
        super(context);
        initView();
    }

    public SubTitleCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SubTitleCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        colorRing = Color.parseColor("#92ff00");
        colorInner = Color.parseColor("#ffffff");
        colorText = Color.parseColor("#000000");
        singleLine = false;

        // At density 2: radius 168 px and text 70 px; the inner disc is 158 px because the ring is
        // 5*density wide.
        radius = 84 * density;
        textSize = 35.0f * density;
    }

    /**
     * Switches to the one-line layout; nothing in this class sets singleLine back to false.
     */
    public final void setSingleTitle(String text) {
        singleLine = true;
        title = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
            paint.setColor(colorRing);
            canvas.drawCircle(radius, radius, radius, paint);
            paint.setColor(colorInner);
            canvas.drawCircle(radius, radius, radius - (5.0f * density), paint);

        paint.setColor(colorText);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setTypeface(fontRegular);

        // One line sits 14*density below the center; two lines sit 6*density above and 46*density
        // below.
        if (singleLine) {
            canvas.drawText(title,
                    radius,
                    radius + (14.0f * density),
                    paint);
        } else {
            canvas.drawText(title,
                    radius,
                    radius - (6.0f * density),
                    paint);
            canvas.drawText(subtitle,
                    radius,
                    radius + (46.0f * density),
                    paint);
        }
    }
}
