/*
 * Large round button with one or two caller-set labels. Its private setup runs after the base
 * setup, so it can scale radius and text size by the density the base already read, and it
 * registers key and touch listeners built around this view. The setters store text, size or
 * typeface and call invalidate so the next frame shows them. onDraw chooses a one-line or two-line
 * layout depending on whether the second label is empty.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class OkCancelBtnView extends CircleBtnView {

    private String firstLabel = "";
    private String secondLabel = "";
    private Typeface typeface;

    public OkCancelBtnView(Context context) {
        super(context);
        initView();
    }

    public OkCancelBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OkCancelBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // At density 2 the circle has a 183 px radius and the text is 90 px.
        this.radius = 91.5f * this.density;
        this.textSize = 45.0f * this.density;
        this.colorInactive = Color.parseColor("#989898");
        this.colorText = Color.parseColor("#000000");
        this.colorFocusFill = Color.parseColor("#bfee80");
        this.typeface = fontRegular;

        setOnKeyListener(new OkCancelKeyListener( this ));
        setOnTouchListener(new OkCancelTouchListener( this ));
    }

    /**
     * Replaces only the first label; a second label set earlier stays, which keeps the two-line
     * layout.
     */
    public final void setText(String text) {
        firstLabel = text;
        invalidate();
    }

    public final void setLabels(String first, String second) {
        firstLabel = first;
        secondLabel = second;
        invalidate();
    }

    public final void setLabelTextSize(float s) {
        textSize = s;
        invalidate();
    }

    public final void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // There is no ring here: the whole disc is colorFocusFill when focused and colorInactive
        // otherwise, and text always uses colorText.
        if (focused) {
            paint.setColor(colorFocusFill);
            canvas.drawCircle(radius, radius, radius, paint);
        } else {
            paint.setColor(colorInactive);
            canvas.drawCircle(radius, radius, radius, paint);
        }

        paint.setColor(colorText);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);

        if (secondLabel.isEmpty()) {
            canvas.drawText(firstLabel,
                    radius,
                    radius + (16.0f * density),
                    paint);
        } else {
            canvas.drawText(firstLabel,
                    radius,
                    radius - (10.0f * density),
                    paint);
            canvas.drawText(secondLabel,
                    radius,
                    radius + (34.0f * density),
                    paint);
        }
    }
}
