package a.a.a.a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Small replacement for the outside crash-report SDK's entry point (not served under this name):
 * starts the kits it is given, keeps the activity on screen for them and logs their failures.
 */
public final class f implements Application.ActivityLifecycleCallbacks {
	private static final f a = new f();
	private static Application b;
	private static Activity d;

	public static void a(Context context, i... kits) {
		Application application = (Application) context.getApplicationContext();
		synchronized (f.class) {
			if (b != application) {
				b = application;
				application.registerActivityLifecycleCallbacks(a);
			}
		}
		for (i kit : kits) {
			kit.a(application);
		}
	}

	/** The logger. */
	public static f c() {
		return a;
	}

	public void a(String tag, String message, Throwable error) {
		Log.e(tag, message, error);
	}

	/** Waits until an activity is on screen and returns it. */
	public static synchronized Activity b() throws InterruptedException {
		while (d == null) {
			f.class.wait();
		}
		return d;
	}

	public void onActivityResumed(Activity activity) {
		synchronized (f.class) {
			d = activity;
			f.class.notifyAll();
		}
	}

	public void onActivityPaused(Activity activity) {
		synchronized (f.class) {
			if (d == activity) {
				d = null;
			}
		}
	}

	public void onActivityCreated(Activity activity, Bundle state) {}
	public void onActivityStarted(Activity activity) {}
	public void onActivityStopped(Activity activity) {}
	public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
	public void onActivityDestroyed(Activity activity) {}
}
