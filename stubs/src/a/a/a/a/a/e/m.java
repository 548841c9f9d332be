package a.a.a.a.a.e;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the crash-report service behind the outside SDK (not rebuilt): it keeps each
 * report it is sent, by name.
 */
public final class m {
	public static final Map<String, byte[]> a = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

	public static void a(n report) throws IOException {
		try (InputStream in = report.a()) {
			a.put(report.b(), in.readAllBytes());
		}
	}
}
