/*
 * Always builds a new HafManager, so each call gives a separate backend.
 */
package com.dorlelia.haf.protocol;

import java.io.IOException;

/** Creates the backend the service runs. */
public final class BackendFactory {
	public final Backend create() throws IOException {
		return new HafManager();
	}
}
