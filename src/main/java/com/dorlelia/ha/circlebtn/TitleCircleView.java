/*
 * Large round title display with a thin outer band around a disc in the focus-fill color, drawing
 * one or two lines of black light-weight text with a separate size for each line. Its private
 * setup runs after the base setup and scales radius and sizes by density. The setters store new
 * text or sizes and call invalidate. The focused flag plays no part in drawing.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class TitleCircleView extends CircleBtnView {

    private int colorOuter;
    private int colorInner;

    private String title = "";
    private String subtitle = "";
    private boolean singleLine;

    private float titleTextSize;
    private float subtitleTextSize;

    public TitleCircleView(Context context) {
        super(context);
        initView();
    }

    public TitleCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        colorOuter = Color.parseColor("#75cd00");
        colorInner = Color.parseColor("#92ff00");
        colorText = Color.parseColor("#000000");
        singleLine = false;

        // At density 2: radius 302 px, and both line sizes 100 px.
        radius = 151 * density;
        textSize = 50.0f * density;

        titleTextSize = 50.0f * density;
        subtitleTextSize = 50.0f * density;
    }

    public final void setSingleTitle(String text) {
        singleLine = true;
        title = text;
        invalidate();
    }

    /**
     * Leaves singleLine as it is, so after setSingleTitle the subtitle is not drawn.
     */
    public final void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        invalidate();
    }

    /**
     * Both arguments must be non-null, because they are unboxed into float fields.
     */
    public final void setTextSizes(Float titleTextSize, Float subtitleTextSize) {
        this.titleTextSize = titleTextSize;
        this.subtitleTextSize = subtitleTextSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(colorOuter);
        canvas.drawCircle(radius, radius, radius, paint);
        // The inner disc uses the inherited colorFocusFill, drawn 2.5*density inside the
        // colorOuter circle.
        paint.setColor(colorFocusFill);
        canvas.drawCircle(radius, radius, radius - (2.5f * density), paint);

        paint.setColor(colorText);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(fontLight);

        if (singleLine) {
            paint.setTextSize(titleTextSize);
            canvas.drawText(title,
                    radius,
                    radius + (16.0f * density),
                    paint);
        } else {
            // The title baseline is 12*density above the center and the subtitle 46*density below;
            // each line sets its own text size before drawing.
            paint.setTextSize(titleTextSize);
            canvas.drawText(title,
                    radius,
                    radius - (12.0f * density),
                    paint);

            paint.setTextSize(subtitleTextSize);
            canvas.drawText(subtitle,
                    radius,
                    radius + (46.0f * density),
                    paint);
        }

    }

}
