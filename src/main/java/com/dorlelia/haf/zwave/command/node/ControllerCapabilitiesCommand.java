/*
 * Asks the stick for its controller capabilities with function 0x05, expecting a response, and
 * keeps the single flag byte at index 2 that the five bit tests read.
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class ControllerCapabilitiesCommand extends Command
{
    /**
     * Starts at 0, so every test returns false until a response of three or more bytes has been
     * parsed.
     */
    private byte flags;

    public ControllerCapabilitiesCommand()
    {
        setExpectsResponse();
        setFunction((byte) 0x05);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        // Fewer than three bytes finishes without dispatch, and flags keep their last value.
        if ( data.length < 3 )
        {
            finish();
            return;
        }

        flags = data[2];

        // Dispatch runs only after flags is stored, so anything it triggers reads the new bits.
        dispatch(payloadType);
    }

    /**
     * isSecondary, isOnOtherNetwork, isSisPresent, isRealPrimary and isSuc test bits 0..4. Flags
     * of 0x05 give isSecondary and isSisPresent.
     */
    public final boolean isSecondary()
    {
        return (flags & 0x01) != 0;
    }

    public final boolean isOnOtherNetwork()
    {
        return (flags & 0x02) != 0;
    }

    public final boolean isSisPresent()
    {
        return (flags & 0x04) != 0;
    }

    public final boolean isRealPrimary()
    {
        return (flags & 0x08) != 0;
    }

    public final boolean isSuc()
    {
        return (flags & 0x10) != 0;
    }
}
