/*
 * start clears the buffer and asks for offset 0. Each response reaches onChunk through
 * MemoryCommand.onStart. onChunk appends the bytes and asks for the next offset until a terminator
 * or the size cap ends the record. finishRecord then parses the record and reports to the callback
 * given to start. The getters read the parsed object and return empty strings until a record has
 * parsed.
 */
package com.dorlelia.haf.protocol;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.ZwaveController;
import com.dorlelia.haf.zwave.command.Command;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data store of the Z-Wave module: the record its maker wrote at the start of the module's
 * application memory, a JSON object with the module's serial, model and manufacturer and the
 * credentials it signs in to the cloud with, ended by a 0x00 byte or erased memory (0xFF). It is
 * read with MEMORY_GET_BUFFER (0x23) a chunk at a time.
 */
public final class ModuleManager implements ModuleInfo {
	/**
	 * The number of bytes asked for per read. The next offset follows the bytes actually kept, so
	 * a shorter response does no harm.
	 */
	static final int CHUNK = 64;
	/**
	 * The record's size cap: once 1024 bytes are kept, the next byte ends the record, so memory
	 * with no terminator is read no further.
	 */
	static final int MAX_SIZE = 1024;

	final ZwaveController controller;
	private final ByteArrayOutputStream record = new ByteArrayOutputStream();
	/**
	 * Set by start and reported to by finishRecord, or with 104 by MemoryCommand.onAbort.
	 */
	ApiCallback done;
	private JSONObject info = new JSONObject();

	public ModuleManager(ZwaveController controller) {
		this.controller = controller;
	}

	/** Reads the record; fails with 109 when the module holds none this app can use. */
	public final void start(ApiCallback done) {
		this.done = done;
		this.record.reset();
		read(0);
	}

	private void read(int offset) {
		// The offset goes big-endian in two bytes, followed by the length. For example, offset 320
		// sends 0x01, 0x40, 64.
		this.controller.getCommands().send((byte) 0x23, new byte[] {(byte) (offset >> 8), (byte) offset, CHUNK}, false, new MemoryCommand(this));
	}

	/** data is the response [01, 23, bytes...]. */
	final void onChunk(byte[] data) {
		// Starts at 2 to skip the 01 and 23 that head the response.
		for (int i = 2; i < data.length; i++) {
			if (data[i] == 0 || data[i] == (byte) 0xFF || this.record.size() == MAX_SIZE) {
				finishRecord();
				return;
			}
			this.record.write(data[i]);
		}
		// No terminator was found in this chunk. The record's size equals the memory read so far,
		// so it is also the next offset: 64 after a full first chunk.
		read(this.record.size());
	}

	private void finishRecord() {
		try {
			this.info = new JSONObject(this.record.toString("UTF-8"));
			// A record that parses but has no serial also fails, and the parsed object stays for
			// the getters.
			if (!this.info.optString("serial").isEmpty()) {
				this.done.complete();
				return;
			}
		} catch (JSONException | UnsupportedEncodingException e) {
			// Unparsable bytes return the getters to empty strings.
			this.info = new JSONObject();
		}
		this.done.fail(109);
	}

	public final String getName() {
		return getSerial();
	}

	@Override
	public final String getModel() {
		return this.info.optString("model");
	}

	@Override
	public final String getManufacturer() {
		return this.info.optString("manufacturer");
	}

	@Override
	public final String getSerial() {
		return this.info.optString("serial");
	}

	@Override
	public final String getToken() {
		return this.info.optString("token");
	}

	@Override
	public final String getClientId() {
		return this.info.optString("client_id");
	}

	@Override
	public final String getClientSecret() {
		return this.info.optString("client_secret");
	}

	/** MEMORY_GET_BUFFER: [offset MSB, offset LSB, length] -> RES [01, 23, bytes...]. */
	static final class MemoryCommand extends Command {
		final ModuleManager store;
		private byte[] data;

		MemoryCommand(ModuleManager store) {
			setExpectsResponse();
			setFunction((byte) 0x23);
			this.store = store;
		}

		@Override
		public final void parse(byte[] data, PayloadType payloadType) {
			// A response shorter than three bytes carries no memory byte; the command finishes
			// without passing anything to the store.
			if (data.length < 3) {
				finish();
				return;
			}
			this.data = data;
			dispatch(payloadType);
		}

		@Override
		public final void onStart() {
			this.store.onChunk(this.data);
		}

		@Override
		public final void onAbort() {
			// An aborted read fails start with 104, and the bytes kept so far are left unparsed.
			this.store.done.fail(104);
		}
	}
}
