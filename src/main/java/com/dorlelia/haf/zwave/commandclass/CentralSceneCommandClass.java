/*
 * Turns Central Scene supported-scenes and notification reports into CentralSceneListener calls.
 * Without such a listener, the frame goes to the base handler instead of being dropped.
 */
package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;
import com.dorlelia.haf.zwave.commandclass.listener.CentralSceneListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** Central Scene (command class 0x5B): supported scenes and key notifications go to a CentralSceneListener. */
public final class CentralSceneCommandClass extends CommandHandler {
	public CentralSceneCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	public final void getSupported(ApiCallback callback) {
		request(new byte[] {0x5B, 0x01}, 0x02, callback);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		if (b[0] != 0x5B || b.length < 3 || !(listener instanceof CentralSceneListener))
			return super.handleReport(frame);
		CentralSceneListener scenes = (CentralSceneListener) listener;
		if (b[1] == 0x02) {
			// Only a count is reported, so the scenes are numbered from 1: b[2] = 3 gives {1, 2,
			// 3}, and 0 gives an empty array.
			int[] supported = new int[b[2] & 0xff];
			for (int i = 0; i < supported.length; i++)
				supported[i] = i + 1;
			scenes.onSupportedScenes(supported);
		} else if (b[1] == 0x03 && b.length >= 5) {
			try {
				// Byte 2 is not read; the low three bits of byte 3 pick the key attribute, and
				// byte 4, read unsigned, is the scene number.
				scenes.onSceneNotification(KeyAttribute.fromByte((byte) (b[3] & 7)), b[4] & 0xff);
			} catch (IllegalArgumentException e) {
				// a key attribute this code does not know
			}
		}
		return new HandleResult(null);
	}
}
