/*
 * Reads one status byte from a three-byte reply to function 0xba; other lengths are logged and end
 * through finish(), otherwise data[2] is stored and dispatched.
 */
package com.dorlelia.haf.zwave.command.controller;

import android.util.Log;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class StatusByteCommand extends Command
{
	private byte value = 0;
	
	public StatusByteCommand()
	{
        setExpectsResponse();
		setFunction((byte) 0xba);
	}

	public final void parse(byte[] data, PayloadType payloadType)
	{
        if ( data.length != 3 )
        {
            Log.e("haf", getClass().getName() + ": invalid format");
            finish();
            return;
        }

        value = data[2];

        dispatch(payloadType);
    }

    /**
     * Stays 0 until a valid three-byte reply has been parsed.
     */
    public final byte getValue()
    {
        return value;
    }
}
