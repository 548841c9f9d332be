/*
 * Drives node removal with function 0x4b. parse records the action byte at index 3 and, on action
 * 0x06, the node information after it, then dispatches. onComplete maps actions 0x01, 0x02, 0x06
 * and 0x07 to overridable hooks. The optional constructor data is passed on to Command's
 * constructor.
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.ZwaveResponse;
import com.dorlelia.haf.zwave.command.Command;

public class RemoveNodeCommand extends Command
{
    /**
     * Holds the action byte of the last parsed payload; onComplete switches on it.
     */
    private byte action;
    /**
     * Holds the node information from the last action 0x06, and is null before one arrives.
     */
    private ZwaveResponse nodeInfo;

    public RemoveNodeCommand()
    {
        // Same as passing null data.
        this(null);
    }

    public RemoveNodeCommand(Object data)
    {
        super(data);
        setFunction((byte) 0x4b);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        // Index 3 is read unconditionally, so callers must pass at least four bytes.
        action = data[3];

        // Only action 0x06 carries node information, taken from index 4 to the end.
        if ( action == (byte) 0x06 )
        {
            // For example, data of 12 bytes gives 8 bytes of node information, with the node id
            // first.
            nodeInfo = new ZwaveResponse(data, 4, data.length - 4);
        }

        dispatch(payloadType);
    }

    public final void onComplete()
    {
        // Actions not listed call no handler.
        switch ( action )
        {
            case 0x01 :
                onReady();
                break;

            case 0x02 :
                onNodeFound();
                break;

            case 0x06 :
                onDone();
                break;

            case 0x07 :
                onFailed();
                break;
        }
    }

    protected final ZwaveResponse getNodeInfo()
    {
        return nodeInfo;
    }

    public void onReady()
    {
    }

    public void onNodeFound()
    {
    }

    public void onDone()
    {
    }

    public void onFailed()
    {
    }

    /**
     * onComplete never calls this, because no action maps to it.
     */
    public void onQuery()
    {
    }
}
