/*
 * Reads the SUC node id from the stick with function 0x56, expecting a response, and keeps byte 2
 * of the reply for getValue().
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class GetSucNodeIdCommand extends Command
{
	private byte value = 0;
	
	public GetSucNodeIdCommand()
	{
        setExpectsResponse();
		setFunction((byte) 0x56);
	}

	public final void parse(byte[] data, PayloadType payloadType)
	{
        // Short input finishes without dispatch, and value keeps its last value (0 at first).
        if ( data.length < 3 )
        {
            finish();
            return;
        }

        // Stored before dispatch, so handlers that call getValue() see this reply.
        value = data[2];

        dispatch(payloadType);
    }

    public final byte getValue()
    {
        return value;
    }
}
