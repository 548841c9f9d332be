/*
 * Loads the whole stream as one JSON object and answers name lookups by a formatted hex key.
 */
package com.dorlelia.haf.catalog;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names of Z-Wave manufacturers, read from a JSON object that maps the manufacturer id (four-digit
 * lower-case hex) to its name.
 */
public final class ManufacturerCatalog {
	private JSONObject names = new JSONObject();

	/**
	 * Replaces the catalog with the given one. A stream that is not such an object throws
	 * IOException and leaves the catalog as it was.
	 */
	public final void load(final InputStream in) throws IOException {
		try {
			this.names = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (final JSONException | NoSuchElementException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The manufacturer's name, "" when the catalog does not know it.
	 */
	public final String getName(final int code) {
		// Code 0x86 becomes the key 0x0086, while a code above 0xffff gets more digits, for
		// example 0x10000.
		return this.names.optString(String.format("0x%04x", code));
	}
}
