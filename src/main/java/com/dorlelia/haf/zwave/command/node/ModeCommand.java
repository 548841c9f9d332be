package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class ModeCommand extends Command
{
    private byte mode;

    public ModeCommand()
    {
        setType((byte) 0x48);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        // Only a REQ updates mode. A RES leaves it at its last value, 0 at first.
        if ( payloadType == PayloadType.REQ )
        {
            if ( data.length < 4 )
            {
                finish();
                return;
            }

            mode = data[3];
        }

        dispatch(payloadType);
    }

    public final void onComplete()
    {
        // Modes other than 0x21..0x23 call no handler.
        switch ( mode )
        {
            case 0x21 :
                onSetA();
                break;

            case 0x22 :
                onSetB();
                break;

            case 0x23 :
                onSetC();
                break;
        }
    }

    public void onSetA()
    {
    }

    public void onSetB()
    {
    }

    public void onSetC()
    {
    }
}
