/*
 * Command for function 0x5e that expects no response and dispatches any payload by its type,
 * unchecked.
 */
package com.dorlelia.haf.zwave.command.controller;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public final class AckCommand extends Command
{
    public AckCommand()
    {
        setFunction((byte) 0x5e);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        dispatch(payloadType);
    }
}
