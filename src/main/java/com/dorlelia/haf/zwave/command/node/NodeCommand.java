package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.ZwaveResponse;
import com.dorlelia.haf.zwave.command.Command;

public class NodeCommand extends Command
{
    private byte subcommand;
    private ZwaveResponse route;

    public NodeCommand()
    {
        setType((byte) 0x4d);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        // Index 3 is read unconditionally, so callers must pass at least four bytes.
        subcommand = data[3];

        // Only subcommands 0x03 (a slave) and 0x04 (a controller) carry route data, taken from
        // index 4 to the end. Otherwise route keeps its previous value.
        if ( subcommand == (byte) 0x03 || subcommand == (byte) 0x04 )
        {
            route = new ZwaveResponse(data, 4, data.length - 4);
        }

        dispatch(payloadType);
    }

    public void onComplete()
    {
        // Subcommands not listed call no handler.
        switch ( subcommand )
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

    public void onIdle()
    {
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
