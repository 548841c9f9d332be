package a.a.a.a.a.f;

import a.a.a.a.i;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small replacement for the outside crash-report SDK: the preferences of one kit, stored under
 * the kit's class name.
 */
public class c implements b {
	private final SharedPreferences a;

	public c(i kit) {
		a = kit.b().getSharedPreferences(kit.getClass().getName(), Context.MODE_PRIVATE);
	}

	public SharedPreferences a() {
		return a;
	}

	public SharedPreferences.Editor b() {
		return a.edit();
	}

	public boolean a(SharedPreferences.Editor editor) {
		return editor.commit();
	}
}
