package a.a.a.a.a.f;

import android.content.SharedPreferences;

/**
 * Small replacement for the outside crash-report SDK: a kit's stored preferences.
 */
public interface b {
	SharedPreferences.Editor b();

	boolean a(SharedPreferences.Editor editor);
}
