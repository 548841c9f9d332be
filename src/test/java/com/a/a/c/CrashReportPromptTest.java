/*
 * Checks crash reporting across simulated restarts. A crash stored in one run is offered in a
 * dialog on the next, and the positive button both sends it and turns on sending without asking
 * for later crashes. Each start() stands for a new process, and crash() feeds an exception to
 * whatever default handler start() left installed.
 */
package com.a.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.a.a.a.a.e.m;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.dorlelia.home.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashReportPromptTest {
	private final Application application = RuntimeEnvironment.getApplication();

	/** A new process: the kit started as SettingApplication starts it. */
	private void start() {
		// Clearing the default handler first makes each start() begin as a fresh process would,
		// with no handler left from the previous start.
		Thread.setDefaultUncaughtExceptionHandler(null);
		a.a.a.a.f.a(application, new com.a.a.a_2());
	}

	private static void crash(String text) {
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(text));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 500 rounds of queued main-looper work, each followed by a 10 ms sleep. The
		// final assert fails the test if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void storedReportIsOfferedAndAlwaysSendSendsWithoutAsking() throws Exception {
		m.a.clear();
		start();
		crash("first crash");
		start();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		for (int button : new int[] {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			assertEquals(View.VISIBLE, dialog.getButton(button).getVisibility());
		}
		// Nothing is recorded in m.a before a button is chosen, even though the dialog is already
		// showing.
		assertTrue(m.a.isEmpty());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> m.a.size() == 1);
		assertFalse(dialog.isShowing());
		assertTrue(application.getSharedPreferences(h.class.getName(), 0).getBoolean("always_send_reports_opt_in", false));
		assertTrue(new String(m.a.values().iterator().next()).contains("first crash"));

		crash("second crash");
		start();
		waitFor(() -> m.a.size() == 2);
		// The latest dialog is still the first one, so the second report went out without a new
		// prompt.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
