package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class DataTransferCommand extends Command
{
    private byte action, argument;
    private byte[] buffer;

    public DataTransferCommand()
    {
        setType((byte) 0x50);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        // Indices up to 5 are read, so six bytes are the minimum.
        if ( data.length < 6 )
        {
            finish();
            return;
        }

        action = data[3];
        argument = data[4];

        // data[5] sets the buffer size, and the new array is all zero. When data[5] is 0, buffer
        // keeps its last value, null at first.
        if ( data[5] != 0 )
        {
            buffer = new byte[data[5] & 0xff];
        }

        dispatch(payloadType);
    }

    public final void onComplete()
    {
        // Only actions 0x01, 0x06 and 0x07 reach a handler.
        switch (action)
        {
            case 0x01 :
                onTypeOne(argument);
                break;

            case 0x06 :
                onTypeSix(argument);
                break;

            case 0x07 :
                onTypeSeven();
                break;
        }
    }

    public void onTypeOne(byte argument)
    {
    }

    public void onTypeSix(byte argument)
    {
    }

    public void onTypeSeven()
    {
    }

    public void onTypeUnused()
    {
    }

    protected final byte[] getBuffer()
    {
        return buffer;
    }

    public final int getTimeout()
    {
        return 20000;
    }
}
