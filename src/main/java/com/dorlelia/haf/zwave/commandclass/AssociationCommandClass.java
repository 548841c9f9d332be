/*
 * Sends Association Set and Get and keeps the latest reported members of each group in a JSON
 * object, which getGroups exposes directly. setParameter reuses ConfigurationCommandClass.setFrame
 * to send a Configuration Set through this handler.
 */
package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * Association (command class 0x85): Set and Get of a group; the reported groups are kept as
 * {"group": [node ids]}. setParameter writes a configuration parameter (0x70) of the same node.
 */
public final class AssociationCommandClass extends CommandHandler {
	/**
	 * Keys are the group number as an unsigned decimal string, so group 0x81 is "129"; values are
	 * arrays of node ids.
	 */
	private final JSONObject groups = new JSONObject();

	public AssociationCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void set(byte group, byte nodeId, ApiCallback callback) {
		request(new byte[] {(byte) 0x85, 0x01, group, nodeId}, -1, callback);
	}

	public final void get(byte group, ApiCallback callback) {
		request(new byte[] {(byte) 0x85, 0x02, group}, 0x03, callback);
	}

	public final void setParameter(byte parameter, byte[] value, ApiCallback callback) {
		request(ConfigurationCommandClass.setFrame(parameter, value), -1, callback);
	}

	public final JSONObject getGroups() {
		return groups;
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		if (b[0] != (byte) 0x85 || b.length < 5 || b[1] != 0x03)
			return super.handleReport(frame);
		JSONArray nodes = new JSONArray();
		// Bytes 3 and 4 are skipped, and every byte from byte 5 on is a member node id read
		// unsigned.
		for (int i = 5; i < b.length; i++)
			nodes.put(b[i] & 0xff);
		try {
			// Each report replaces the group's whole list.
			groups.put(String.valueOf(b[2] & 0xff), nodes);
		} catch (JSONException e) {
			// a numeric key cannot fail
		}
		return new HandleResult(null);
	}
}
