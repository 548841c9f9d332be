package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.ZwaveResponse;
import com.dorlelia.haf.zwave.command.Command;

public class AddNodeCommand extends Command
{
    private byte status;
    private ZwaveResponse route;

    public AddNodeCommand()
    {
        setType((byte) 0x4a);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        if ( data.length < 4 )
        {
            finish();
            return;
        }

        status = data[3];

        // A slave (0x03) or a controller (0x04) being added carries its node information from
        // index 4: node id, length, basic, generic and specific class, command classes.
        if ( (status == (byte) 0x03 || status == (byte) 0x04) && data.length > 5 )
        {
            route = new ZwaveResponse(data, 4, data.length - 4);
        }

        dispatch(payloadType);
    }

    public void onComplete()
    {
        switch ( status )
        {
            case 0x01 :
                onStarted();
                break;

            case 0x02 :
                onStop();
                break;

            case 0x03 :
            case 0x04 :
                onAssign();
                break;

            case 0x05 :
                onClear();
                break;

            case 0x06 :
                onReset();
                break;

            case 0x07 :
                onQuery();
                break;
        }
    }

    protected final ZwaveResponse getRoute()
    {
        return route;
    }

    public void onStarted()
    {
    }

    public void onStop()
    {
    }

    public void onAssign()
    {
    }

    public void onClear()
    {
    }

    public void onReset()
    {
    }

    public void onQuery()
    {
    }
}
