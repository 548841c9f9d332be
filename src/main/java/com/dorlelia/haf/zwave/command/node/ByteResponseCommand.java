/*
 * Handles function 0x45: a RES of at least three bytes with nonzero data[2] is dispatched, a REQ
 * of at least four bytes stores data[3] as the value, and short or zero-status replies end through
 * finish().
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class ByteResponseCommand extends Command
{
	private byte value = 0;

    public ByteResponseCommand()
	{
        setExpectsResponse();
        setFunction((byte) 0x45);
    }
	
	public final void parse(byte[] data, PayloadType payloadType)
	{
        if ( payloadType == PayloadType.RES )
        {
            if ( data.length < 3 )
            {
                finish();
                return;
            }

            if ( data[2] == 0 )
            {
                finish();
                return;
            }
        }
        else
        if ( payloadType == PayloadType.REQ )
        {
            if ( data.length < 4 )
            {
                finish();
                return;
            }

            value = data[3];
        }

        // Payload types other than RES and REQ arrive here without any length check.
        dispatch(payloadType);
    }

    protected final byte getValue()
    {
        return value;
    }
}
