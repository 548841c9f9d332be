package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

final class SchemeGetCallback extends ChainTask {
	SchemeGetCallback(SecurityCommandHandler securitycommandhandler, String s) {
		super(s);
		owner = securitycommandhandler;
	}

	@Override
	public final void execute(TaskChain taskchain, ApiCallback apicallback) {
		NetworkKeyGetRequest networkkeygetrequest = new NetworkKeyGetRequest(owner, apicallback);
		networkkeygetrequest.setTimeout(10000).setRetries(1);
		networkkeygetrequest.setOption("waitReport", Integer.valueOf(CommandHandler.reportKey((byte)-104, (byte)5)));
		networkkeygetrequest.enqueue();
	}

	final SecurityCommandHandler owner;
}
