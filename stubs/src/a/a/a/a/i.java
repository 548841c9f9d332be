package a.a.a.a;

import android.content.Context;

/**
 * Small replacement for the outside crash-report SDK: the base of the kits that f starts.
 */
public abstract class i {
	private Context a;

	/** The application context the kit was started with. */
	public final Context b() {
		return a;
	}

	final void a(Context context) {
		a = context;
		c();
	}

	/** Starts the kit. */
	protected abstract void c();
}
