/*
 * Receives Scene Activation Set frames (0x2B 0x01) from one node and passes their scene byte to
 * the listener when it implements SceneActivationListener; the class sends nothing itself.
 */
package com.dorlelia.haf.zwave.commandclass;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.command2.Frame;
import com.dorlelia.haf.zwave.command2.HandleResult;
import com.dorlelia.haf.zwave.commandclass.listener.SceneActivationListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

/** Scene Activation (command class 0x2B): scene sets from the node go to a SceneActivationListener. */
public final class SceneActivationCommandClass extends CommandHandler {
	public SceneActivationCommandClass(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
	}

	@Override
	public final HandleResult handleReport(Frame frame) {
		byte[] b = frame.getBytes();
		// Frames of another class or command, or shorter than three bytes, go to the base handler;
		// a matched frame counts as handled even when no listener takes it.
		if (b[0] != 0x2B || b.length < 3 || b[1] != 0x01)
			return super.handleReport(frame);
		if (listener instanceof SceneActivationListener)
			((SceneActivationListener) listener).onSceneActivation(b[2]);
		return new HandleResult(null);
	}
}
