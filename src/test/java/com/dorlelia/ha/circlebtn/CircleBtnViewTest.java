/*
 * Exercises the custom buttons under Robolectric. A centre-key press on an inflated
 * OkCancelBtnView changes its focus fill while held and clicks the button on release. A stream of
 * touch moves must not block the main thread.
 */
package com.dorlelia.ha.circlebtn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleBtnViewTest {

	@Test
	public void centreKeyPressesTheInflatedButtonAndClicksIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(com.dorlelia.home.R.layout.popup_done_activity);
		OkCancelBtnView view = activity.findViewById(com.dorlelia.home.R.id.btn_done);
		final boolean[] clicked = new boolean[1];
		// The view is made focusable and clickable and given a size by hand, so it can take focus
		// and a key press without the activity being drawn.
		view.setFocusableInTouchMode(true);
		view.setClickable(true);
		view.layout(0, 0, 100, 100);
		view.requestFocus();
		view.setOnClickListener(v -> clicked[0] = true);

		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(Color.parseColor("#92ff00"), view.colorFocusFill);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(Color.parseColor("#bfee80"), view.colorFocusFill);
		assertTrue(clicked[0]);
	}

	@Test
	public void dragAcrossAButtonDoesNotHoldTheMainThread() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (View view : new View[] {new OkCancelBtnView(activity), new BackBtnView(activity, null)}) {
			long start = SystemClock.uptimeMillis();
			for (int i = 0; i < 10; i++)
				view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_MOVE, 5, i, 0));
			// Robolectric's clock moves only when code sleeps or idles the looper, so an unchanged
			// uptime after ten moves shows that no touch handler waited.
			assertEquals(start, SystemClock.uptimeMillis());
		}
	}
}
