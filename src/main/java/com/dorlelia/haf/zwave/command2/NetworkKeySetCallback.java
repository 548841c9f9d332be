package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class NetworkKeySetCallback extends ChainTask {
	NetworkKeySetCallback(SecurityCommandHandler securitycommandhandler, String s) {
		super(s);
		owner = securitycommandhandler;
	}

	@Override
	public final void execute(TaskChain taskchain, ApiCallback apicallback) {
		TemporaryKeyRequest temporarykeyrequest = new TemporaryKeyRequest(owner, apicallback);
		temporarykeyrequest.setTimeout(10000).setRetries(1);
		temporarykeyrequest.setOption("waitReport", Integer.valueOf(CommandHandler.reportKey((byte)-104, (byte)7)));
		temporarykeyrequest.enqueue();
	}

	final SecurityCommandHandler owner;
}
