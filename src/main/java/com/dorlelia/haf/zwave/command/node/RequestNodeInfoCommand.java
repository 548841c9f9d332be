/*
 * Asks the stick to request a node's information with function 0x60, expecting a response. The
 * class keeps no state of its own, and its only check is the status byte at index 2.
 */
package com.dorlelia.haf.zwave.command.node;

import android.util.Log;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class RequestNodeInfoCommand extends Command
{
	public RequestNodeInfoCommand()
	{
        setExpectsResponse();
		setFunction((byte) 0x60);
	}

	public final void parse(byte[] data, PayloadType payloadType)
	{
        if ( data.length < 3 )
        {
            // The log tag is "haf" and the message starts with the runtime class name, so a
            // subclass is logged under its own name.
            Log.e("haf", getClass().getName() + ": no data received");
            finish();
            return;
        }

        // A zero status ends the command without any callback. Only a nonzero status is
        // dispatched, for either payload type.
        if ( data[2] == 0 )
        {
            finish();
            return;
        }

        dispatch(payloadType);
    }
}
