/*
 * Command for function 0x44 that expects no response and dispatches any payload by its type
 * without checks.
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public final class NopCommand extends Command
{
	public NopCommand()
	{
		setFunction((byte) 0x44);
	}

	public final void parse(byte[] data, PayloadType payloadType)
	{
        dispatch(payloadType);
    }
}
