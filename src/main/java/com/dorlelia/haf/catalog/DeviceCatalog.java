/*
 * Parses the whole stream as one JSON object and looks products up by a formatted key. When the
 * exact product is missing, it falls back to an entry for the same manufacturer and type that
 * matches any product id.
 */
package com.dorlelia.haf.catalog;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names and descriptions of the Z-Wave products the node drivers support, read from a JSON object
 * that maps "manufacturer:product type:product id" (four-digit lower-case hex, "*" for any product
 * id) to [name, description].
 */
public final class DeviceCatalog {
	private JSONObject entries = new JSONObject();

	/**
	 * Replaces the catalog with the given one. A stream that is not such an object throws
	 * IOException and leaves the catalog as it was.
	 */
	public final void load(final InputStream in) throws IOException {
		try {
			// The \\A delimiter makes next return the whole stream as one token; an empty stream
			// throws NoSuchElementException, which is rethrown as IOException.
			this.entries = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (final JSONException | NoSuchElementException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Gives (name, description) of the product, ("", "") when the catalog has no entry for it.
	 */
	public final Pair<String, String> find(final int manufacturer, final int type, final int id) {
		// Manufacturer 0x86, type 2 and id 0x64 give the key 0x0086:0x0002:0x0064, then
		// 0x0086:0x0002:* if that key is missing.
		final String product = String.format("0x%04x:0x%04x:", manufacturer, type);
		JSONArray entry = this.entries.optJSONArray(product + String.format("0x%04x", id));
		if (entry == null) {
			entry = this.entries.optJSONArray(product + "*");
		}
		// optString gives empty text for a missing element, so a one-element entry yields an empty
		// description.
		return entry == null ? new Pair<String, String>("", "")
				: new Pair<String, String>(entry.optString(0), entry.optString(1));
	}
}
