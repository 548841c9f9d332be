/*
 * Draws a round button with two text lines, the advanced string and the Z-wave string. Focus picks
 * the same disc scheme as the users button: a ring-colored disc with a fill inset by 2.5 dp, or a
 * single inactive disc. The text color also follows the focused flag.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorlelia.home.R;

public class ZwaveBtnView extends CircleBtnView {

	public ZwaveBtnView(Context context) {
		super(context);
	}
	
	public ZwaveBtnView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public ZwaveBtnView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
	   
	    if (focused) {
	        paint.setColor(colorFocusRing);
	        canvas.drawCircle(radius, radius, radius, paint);
	        paint.setColor(colorFocusFill);
	        canvas.drawCircle(radius, radius, radius - 2.5f * density, paint);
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
	    // Baselines sit 10 dp above and 44 dp below the center, so they are 54 dp apart; with
	    // density 2 that is 108 px. CENTER alignment keeps both lines centered on x = radius.
	    canvas.drawText(context.getResources().getString(R.string.btn_advaced), radius, radius - 10 * density, paint);
	    canvas.drawText(context.getResources().getString(R.string.btn_zwave), radius, radius + 44 * density, paint);
	}
}
