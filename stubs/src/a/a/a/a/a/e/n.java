package a.a.a.a.a.e;

import java.io.InputStream;

/**
 * Small replacement for the outside crash-report SDK: one report to send.
 */
public interface n {
	InputStream a();

	String b();
}
