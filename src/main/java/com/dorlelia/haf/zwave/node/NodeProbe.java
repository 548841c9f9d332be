/*
 * Interviews a newly included node into the JSON info record. The constructor records ids and the
 * class list; probe runs the optional S0 exchange and then has the inner Interview handler send
 * its queries. Each query raises outstanding and each answer or failure lowers it in answered.
 * Some reports send further queries, so the probe ends only when all of them have settled, and it
 * succeeds only if a manufacturer report arrived. probe must set done before any query can settle.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.ZwaveController;
import com.dorlelia.haf.zwave.ZwaveResponse;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;
import com.dorlelia.haf.zwave.transport.Transport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interview of a node just included: from its node information ("nodeid", "gtype", "ccs"), S0 key
 * exchange and secure command classes ("sccs", or "security_failed"), then manufacturer ids,
 * versions, multi channel endpoints ("multi"), sensor types and scales ("sensors", "sscale") and
 * notification types ("notifications"). It succeeds once the manufacturer ids are known.
 */
public final class NodeProbe extends ZwaveNode {
	private final ZwaveResponse response;
	private final Interview interview = new Interview();
	/**
	 * markProbed clears this flag so that probe skips the S0 exchange.
	 */
	private boolean keyExchange = true;
	/**
	 * The number of queries still awaiting an answer or a failure; answered finishes the probe
	 * when it reaches zero.
	 */
	private int outstanding;
	private ApiCallback done;

	public NodeProbe(ZwaveResponse response, NetworkController controller, Transport transport, Scheduler scheduler, ZwaveController devices) {
		super(response.getNodeId(), controller, transport, scheduler);
		this.response = response;
		JSONArray classes = new JSONArray();
		for (byte commandClass : response.getCommandClasses()) {
			// Copying stops at the first 0xEF byte, so later classes are not listed in ccs; bytes
			// are stored unsigned, for example 0x98 as 152.
			if (commandClass == (byte) 0xEF)
				break;
			classes.put(commandClass & 0xff);
		}
		put(info, "type", "zwave");
		put(info, "nodeid", Integer.valueOf(nodeId & 0xff));
		put(info, "gtype", Integer.valueOf(response.getGenericClass() & 0xff));
		put(info, "ccs", classes);
		addCommandClass(interview);
	}

	private static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			// non-null values cannot fail
		}
	}

	public final ZwaveResponse getResponse() {
		return response;
	}

	private boolean supports(int commandClass) {
		JSONArray classes = info.optJSONArray("ccs");
		// Compares the unsigned values as ccs stores them; the constructor always sets ccs.
		for (int i = 0; i < classes.length(); i++)
			if (classes.optInt(i) == commandClass)
				return true;
		return false;
	}

	@Override
	public final boolean needsNetworkKey() {
		return supports(0x98);
	}

	/** Forgets the node's S0 outcome before it is probed again. */
	public final void clearSecurity() {
		info.remove("security_failed");
		info.remove("sccs");
	}

	/** The node is already secured: no key exchange. */
	public final void markProbed() {
		keyExchange = false;
		put(info, "probed", Boolean.TRUE);
	}

	public final void probe(ApiCallback callback) {
		done = callback;
		// Goes straight to the interview when the node does not list 0x98, was marked probed, or
		// no network key exists. Otherwise keys are set up first and the secure classes are read
		// into sccs; a failure at either step sets security_failed and still runs the interview.
		if (!needsNetworkKey() || !keyExchange || getNetworkKey() == null) {
			interview();
			return;
		}
		getSecurityHandler().setupNodeKeys(new ApiCallback(null, "node keys", null) {
			@Override
			public void onSuccess() {
				getSecurityHandler().requestCommandsSupported(new ApiCallback(null, "secure classes", null) {
					@Override
					public void onSuccess() {
						JSONArray secure = new JSONArray();
						for (Iterator it = getSecurityHandler().getSupportedCommands().iterator(); it.hasNext();)
							secure.put(it.next());
						put(info, "sccs", secure);
						interview();
					}

					@Override
					public void onFailure(int code) {
						securityFailed();
					}
				});
			}

			@Override
			public void onFailure(int code) {
				securityFailed();
			}
		});
	}

	private void securityFailed() {
		put(info, "security_failed", Boolean.TRUE);
		interview();
	}

	private void interview() {
		// The 0x72 query is always sent; the version, multi channel, sensor and notification
		// queries are sent only when ccs lists their class.
		interview.ask(new byte[] {0x72, 0x04}, 0x05);
		if (supports(0x86))
			interview.ask(new byte[] {(byte) 0x86, 0x11}, 0x12);
		if (supports(0x60))
			interview.ask(new byte[] {0x60, 0x07}, 0x08);
		if (supports(0x31))
			interview.ask(new byte[] {0x31, 0x01}, 0x02);
		if (supports(0x71))
			interview.ask(new byte[] {0x71, 0x07}, 0x08);
	}

	private void answered() {
		// Returns until every query has settled, including queries that reports added later.
		if (--outstanding > 0)
			return;
		// Without a manufacturer report the probe fails with 104, whatever else answered.
		if (!info.has("manufacturer")) {
			done.fail(104);
			return;
		}
		// The inclusion time is stamped in UTC.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		put(info, "included_at", format.format(new Date()));
		put(info, "probed", Boolean.TRUE);
		done.complete();
	}

	/** Sends the interview's queries and keeps what the node reports. */
	private final class Interview extends CommandHandler {
		Interview() {
			super(NodeProbe.this.transport, NodeProbe.this.scheduler, NodeProbe.this.nodeId, false, NodeProbe.this);
		}

		void ask(byte[] query, int report) {
			// Counted before the request is sent; success and failure both settle the same query.
			outstanding++;
			request(query, report, new ApiCallback(null, "probe", null) {
				@Override
				public void onSuccess() {
					answered();
				}

				@Override
				public void onFailure(int code) {
					answered();
				}
			});
		}

		/**
		 * Turns a bitmask into numbers: bit n of the i-th byte after from gives i*8+n+first. For
		 * sensors first is 1, so 0x05 at b[2] yields 1 and 3; notification types start at 0.
		 */
		private JSONArray types(byte[] b, int from, int first) {
			JSONArray types = new JSONArray();
			for (int i = from; i < b.length; i++)
				for (int bit = 0; bit < 8; bit++)
					if ((b[i] & 1 << bit) != 0)
						types.put((i - from) * 8 + bit + first);
			return types;
		}

		@Override
		public final HandleResult handleReport(Frame frame) {
			byte[] b = frame.getBytes();
			int key = reportKey(frame.getCommandClass(), frame.getCommand());
			if (key == 0x7205 && b.length >= 8) {
				// Each id is a big-endian unsigned 16-bit value: bytes 01 02 give 258.
				put(info, "manufacturer", Integer.valueOf((b[2] & 0xff) << 8 | b[3] & 0xff));
				put(info, "producttype", Integer.valueOf((b[4] & 0xff) << 8 | b[5] & 0xff));
				put(info, "productid", Integer.valueOf((b[6] & 0xff) << 8 | b[7] & 0xff));
			} else if (key == 0x8612 && b.length >= 7) {
				// Versions read as major.minor from bytes 3-4 and 5-6; byte 2 is not stored.
				put(info, "zlibversion", (b[3] & 0xff) + "." + (b[4] & 0xff));
				put(info, "fwversion", (b[5] & 0xff) + "." + (b[6] & 0xff));
			} else if (key == 0x6008 && b.length >= 4) {
				// The endpoint count is the low 7 bits of b[3]; each endpoint 1..n is then asked
				// for its classes, and each answer is appended to multi.
				put(info, "multi", new JSONArray());
				for (int endpoint = 1; endpoint <= (b[3] & 0x7f); endpoint++)
					ask(new byte[] {0x60, 0x09, (byte) endpoint}, 0x0A);
			} else if (key == 0x600A && b.length >= 4) {
				JSONObject endpoint = new JSONObject();
				JSONArray classes = new JSONArray();
				// Endpoint classes start at b[5]; b[3] is the endpoint's generic type, and b[4] is
				// not stored.
				for (int i = 5; i < b.length; i++)
					classes.put(b[i] & 0xff);
				put(endpoint, "gtype", Integer.valueOf(b[3] & 0xff));
				put(endpoint, "ccs", classes);
				info.optJSONArray("multi").put(endpoint);
			} else if (key == 0x3102) {
				JSONArray sensors = types(b, 2, 1);
				put(info, "sensors", sensors);
				put(info, "sscale", new JSONObject());
				for (int i = 0; i < sensors.length(); i++)
					ask(new byte[] {0x31, 0x03, (byte) sensors.optInt(i)}, 0x06);
			} else if (key == 0x3106 && b.length >= 4) {
				// Scales are keyed by sensor type as a string and keep only the low 4 bits of
				// b[3].
				put(info.optJSONObject("sscale"), String.valueOf(b[2] & 0xff), Integer.valueOf(b[3] & 0x0f));
			} else if (key == 0x7108 && b.length >= 3) {
				put(info, "notifications", types(b, 3, 0));
			} else
				return super.handleReport(frame);
			return new HandleResult(null);
		}
	}
}
