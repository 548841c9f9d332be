/*
 * Runs a controller change with function 0x4d. parse stores the status byte at index 3 and, for
 * node statuses, the node information after it, then dispatches. onComplete maps the status to one
 * of the empty hooks that subclasses override. The constructor does not call setExpectsResponse.
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.ZwaveResponse;
import com.dorlelia.haf.zwave.command.Command;

public class ControllerChangeCommand extends Command
{
    /**
     * Holds the last status byte seen; onComplete switches on it.
     */
    private byte status;
    /**
     * Holds the node information from the last status 0x03 or 0x04, and is null until one arrives.
     */
    private ZwaveResponse nodeInfo;

    public ControllerChangeCommand()
    {
        setFunction((byte) 0x4d);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        // Index 3 is read unconditionally, so callers must pass at least four bytes.
        status = data[3];

        // Only statuses 0x03 (a slave) and 0x04 (a controller) carry node information, taken from
        // index 4 to the end. Otherwise nodeInfo keeps its previous value.
        if ( status == (byte) 0x03 || status == (byte) 0x04 )
        {
            // For example, data of 10 bytes gives a 6-byte ZwaveResponse whose node id is data[4].
            nodeInfo = new ZwaveResponse(data, 4, data.length - 4);
        }

        dispatch(payloadType);
    }

    public void onComplete()
    {
        // Statuses not listed call no handler.
        switch ( status )
        {
            case 0x01 :
                onReady();
                break;

            case 0x02 :
                onNodeFound();
                break;

            // Slave and controller statuses share one hook, and status itself has no getter, so a
            // subclass cannot tell them apart from here.
            case 0x03 :
            case 0x04 :
                onAddingNode();
                break;

            case 0x05 :
                onProtocolDone();
                break;

            case 0x06 :
                onDone();
                break;

            case 0x07 :
                onFailed();
                break;
        }
    }

    /**
     * Null until a status 0x03 or 0x04 has been parsed; after a later status it still holds the
     * earlier information.
     */
    protected final ZwaveResponse getNodeInfo()
    {
        return nodeInfo;
    }

    /**
     * onComplete never calls this, because no status maps to it.
     */
    public void onIdle()
    {
    }

    public void onReady()
    {
    }

    public void onNodeFound()
    {
    }

    public void onAddingNode()
    {
    }

    public void onProtocolDone()
    {
    }

    public void onDone()
    {
    }

    public void onFailed()
    {
    }
}
