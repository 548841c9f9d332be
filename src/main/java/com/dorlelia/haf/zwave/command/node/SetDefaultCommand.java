/*
 * Sends function 0x42 with caller data and dispatches every payload it gets without reading it; it
 * does not call setExpectsResponse.
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class SetDefaultCommand extends Command
{
    public SetDefaultCommand(Object data)
    {
        super(data);
        setFunction((byte) 0x42);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        // The payload is dispatched unchecked; the constructor data stays available through
        // getData().
        dispatch(payloadType);
    }
}
