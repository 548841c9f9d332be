package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.ZwaveResponse;
import com.dorlelia.haf.zwave.command.Command;

public class NodeOperationCommand extends Command
{
    private byte action;
    private ZwaveResponse route;

    public NodeOperationCommand()
    {
        this(null);
    }

    public NodeOperationCommand(Object data)
    {
        super(data);
        setType((byte) 0x4b);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        // Index 3 is read unconditionally, so callers must pass at least four bytes.
        action = data[3];

        // Only action 0x06 carries route data, taken from index 4 to the end.
        if ( action == (byte) 0x06 )
        {
            route = new ZwaveResponse(data, 4, data.length - 4);
        }

        dispatch(payloadType);
    }

    public final void onComplete()
    {
        // Actions not listed call no handler.
        switch ( action )
        {
            case 0x01 :
                onStarted();
                break;

            case 0x02 :
                onStop();
                break;

            case 0x06 :
                onAssign();
                break;

            case 0x07 :
                onClear();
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

    public void onQuery()
    {
    }
}
