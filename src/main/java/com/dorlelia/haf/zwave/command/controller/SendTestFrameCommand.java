/*
 * Handles function 0xBE in two steps: a RES must be three bytes with a nonzero status at data[2],
 * and a REQ must be four bytes whose data[3] is kept as the value. Either check failing ends the
 * command through finish(). getTimeout returns 2000 in place of the base 0.
 */
package com.dorlelia.haf.zwave.command.controller;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class SendTestFrameCommand extends Command
{
	private byte value = 0;
    
	public SendTestFrameCommand()
	{
        setExpectsResponse();
		setFunction((byte) 0xBE);
	}
	
	public final void parse(byte[] data, PayloadType payloadType)
	{
        if ( payloadType == PayloadType.RES )
        {
            if ( data.length != 3 || data[2] == 0 )
            {
                finish();
                return;
            }
        }
        else
        {
            if ( data.length != 4 )
            {
                finish();
                return;
            }

            value = data[3];
        }

        dispatch(payloadType);
    }

    protected final byte getValue()
    {
        return value;
    }

    public final int getTimeout()
    {
        return 2000;
    }
}
