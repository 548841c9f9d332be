/*
 * Routes an incoming frame's command to the node it addresses: the payload holds the node id at
 * byte 3, the command length at byte 4 and the command bytes from byte 5 on. handleFrame searches
 * the manager's registered nodes, then its nodes still being probed, then its secondary controller
 * node, and hands the first match a Frame over those command bytes.
 */
package com.dorlelia.haf.zwave;

import android.os.Handler;
import android.util.Log;

import com.dorlelia.haf.buffer.Hex;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import java.util.Iterator;

final class ApplicationCommandHandler	extends FrameHandler {

	final ZwaveNodeManager manager;

	ApplicationCommandHandler(ZwaveNodeManager manager, Handler handler) {
		super(handler, (byte) 4);
		this.manager = manager;
	}

	/**
	 * Handles received frame
	 * @param frame the frame received
	 */
	@Override
	public final void handleFrame(final ZwaveFrame frame) {
		try {
			final byte[] data = frame.getPayload();
			// The length byte must equal the bytes left after the five-byte header; a 9-byte
			// payload passes only when data[4] is 4.
			if (data.length - 5 != data[4]) {
				String.format("invalid command length (%d,%d)", data.length, data[4]);
			}
			else {
				for (Iterator it = this.manager.nodes.iterator(); it.hasNext();) {
					final ZwaveNode node = (ZwaveNode) it.next();
					if (node.getNodeId() == data[3]) {
						final Frame update = new Frame(data, 5, data[4]);
						node.handleCommand(update);
						// Returning here keeps a matched command from also reaching a probing node
						// or the controller.
						return;
					}
				}
				
				for (Iterator it = this.manager.probingNodes.iterator(); it.hasNext();) {
					final ZwaveNode node = (ZwaveNode) it.next();
					if (node.getNodeId() == data[3]) {
						final Frame update = new Frame(data, 5, data[4]);
						node.handleCommand(update);
						return;
					}
				}
				
				if (this.manager.controllerNode != null && this.manager.controllerNode.getNodeId() == data[3]) {
					final Frame update = new Frame(data, 5, data[4]);
					this.manager.controllerNode.handleCommand(update);
				}
				else {
					String.format("ApplicationCommand: No such node = %d", data[3]);
				}
			}
		}
		catch (Exception e) {
			// Any exception, such as a payload shorter than five bytes, is logged with the whole
			// frame in hex and goes no further.
			Log.e("haf", "ZwaveFrame Error: " + Hex.toHex(frame.toBytes()), e);
		}
	}
}
