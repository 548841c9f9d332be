/*
 * Reads a node status reply to function 0x41 of at least eight bytes: it sets a primary or
 * secondary flag from data[2] and data[3] and copies three class bytes from data[5] to data[7]
 * before dispatching. Shorter replies end through finish().
 */
package com.dorlelia.haf.zwave.command.node;

import android.util.Log;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class NodeStatusCommand extends Command
{
	private byte basicClass, genericClass, specificClass;
    private boolean primary = false;
    private boolean secondary = false;
	
	public NodeStatusCommand(Object data)
	{
		super(data);
        setExpectsResponse();
		setFunction((byte) 0x41);
	}

	public final void parse(byte[] data, PayloadType payloadType)
	{
        if ( data.length < 8 )
        {
            Log.e("haf", getClass().getName() + ": no data received");
            finish();
            return;
        }

        // Primary wins: the data[3] & 0x60 test runs only when bit 0x80 of data[2] is clear, so
        // one parse sets at most one flag.
        if ( (data[2] & 0x80) != 0 )
        {
            primary = true;
        }
        else
        if ( (data[3] & 0x60) != 0 )
        {
            secondary = true;
        }

        // grab next 3 bytes 
        basicClass = data[5];
        genericClass = data[6];
        specificClass = data[7];

        dispatch(payloadType);
    }

    public final boolean isPrimary()
    {
        return primary;
    }

    public final boolean isSecondary()
    {
        return secondary;
    }
}
