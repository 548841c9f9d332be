/*
 * Small back button that draws a ring, an inner disc, an icon that depends on focus, and a label,
 * using fixed pixel sizes rather than density-scaled ones. Its private setup runs after the base
 * setup, overrides radius, text size and colors, and registers key and touch listeners built
 * around this view.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorlelia.home.R;

public class BackBtnView extends CircleBtnView {

    /**
     * Target icon size in pixels; the bitmap is scaled to the int-truncated values, so 19.5
     * becomes 19.
     */
    private float iconWidth, iconHeight;
    private Bitmap icon;

    public BackBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    public BackBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        iconWidth = 27f;
        iconHeight = 19.5f;

        icon = loadScaledIcon(R.drawable.icon_back);
        // Not scaled by density: the button is 59.5 px across unless setRadius changes it.
        radius = 29.75f;
        textSize = 12.5f;

        colorInactive = Color.parseColor("#b0b0b0");
        colorText = Color.parseColor("#ffffff");
        colorTextFocused = Color.parseColor("#000000");

        colorFocusFill = Color.parseColor("#bfee80");
        colorFocusRing = Color.parseColor("#525252");

        setOnKeyListener(new BackBtnKeyListener( this ));
        setOnTouchListener(new BackBtnTouchListener( this ));
    }

    /**
     * Decodes the drawable at its resource size and returns a filtered copy scaled to iconWidth by
     * iconHeight.
     */
    private Bitmap loadScaledIcon(int resId) {
        Bitmap original = BitmapFactory.decodeResource(context.getResources(), resId);
        return Bitmap.createScaledBitmap(original, (int)iconWidth, (int)iconHeight, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focused) {
            paint.setColor(colorFocusRing);
            canvas.drawCircle(radius, radius, radius, paint);
            paint.setColor(colorFocusFill);
            canvas.drawCircle(radius, radius, radius - 2.5f, paint);
        } else {
            // Unfocused keeps the same 2.5 px ring in colorFocusRing but fills the inside with
            // colorInactive.
            paint.setColor(colorFocusRing);
            canvas.drawCircle(radius, radius, radius, paint);
            paint.setColor(colorInactive);
            canvas.drawCircle(radius, radius, radius - 2.5f, paint);
        }

        if (focused) {
            paint.setColor(colorTextFocused);
        } else {
            paint.setColor(colorText);
        }

        // Picks the focused or normal icon for this draw, decoding and scaling it afresh.
        if (focused) {
            icon = loadScaledIcon(R.drawable.icon_back_on);
        } else {
            icon = loadScaledIcon(R.drawable.icon_back);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setTypeface(fontRegular);

        // With radius 29.75 the icon's top-left is at (14.75, 13.75), so the 27x19 icon ends at y
        // = 32.75, above the label baseline at 43.75.
        canvas.drawBitmap(icon, radius - 15.0f, radius - 16.0f, null);
        canvas.drawText(context.getResources().getString(R.string.btn_back),
                        radius,
                        radius + 14.0f,
                        paint);
    }

}
