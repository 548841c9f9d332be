/*
 * Builds the message popup with a "msg" extra, checks that its text view shows that message, and
 * checks that a single touch-down on the background layout finishes the activity.
 */
package com.dorlelia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagePopupActivityTest {

	@Test
	public void showsTheMessageAndATouchClosesIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePopupActivity.class)
				.putExtra("msg", "stick not found");
		MessagePopupActivity activity = Robolectric.buildActivity(MessagePopupActivity.class, intent).setup().get();

		assertEquals("stick not found", ((TextView) activity.findViewById(R.id.txt_msg)).getText().toString());
		// The event has down and event time 0, action down at (1, 1) and meta state 0; no up event
		// follows.
		activity.findViewById(R.id.bglayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(activity.isFinishing());
	}
}
