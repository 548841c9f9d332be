/*
 * Draws a round button labeled with the users string. When focused, it paints a ring-colored disc
 * with a fill disc inset by 2.5 dp on top; unfocused, it paints one disc in the inactive color.
 * Every size comes from the base view's radius, density and text size.
 */
package com.dorlelia.ha.circlebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dorlelia.home.R;

public class UsersBtnView extends CircleBtnView {
	
	public UsersBtnView(Context context) {	    
		super(context);
	}
	
	public UsersBtnView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public UsersBtnView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	@Override
    protected void onDraw(Canvas canvas) {
	  
	    if (focused) {
	        paint.setColor(colorFocusRing);
	        // Centering at (radius, radius) fits the disc into the square of side 2 × radius
	        // anchored at the view's top-left corner.
	        canvas.drawCircle(radius, radius, radius, paint);
	        paint.setColor(colorFocusFill);
	        // Painting the smaller fill over the full circle leaves a 2.5 dp ring; with density 2
	        // the fill radius is radius − 5 px.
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
      // With CENTER alignment, x is the label's middle; the baseline sits 16 dp below the circle's
      // center.
      canvas.drawText(context.getResources().getString(R.string.btn_users), radius, radius + 16 * density, paint);
	}
}
