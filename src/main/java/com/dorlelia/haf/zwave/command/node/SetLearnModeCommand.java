/*
 * Runs learn mode with function 0x50. Each callback of six or more bytes gives an action at index
 * 3, a node id at index 4 and a buffer size at index 5. onComplete turns the action into the
 * started, done or failed hook, passing the node id. getTimeout returns a fixed 20000.
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class SetLearnModeCommand extends Command
{
    /**
     * Both come from the last accepted callback, and onComplete reads both.
     */
    private byte action, nodeId;
    private byte[] buffer;

    public SetLearnModeCommand()
    {
        setFunction((byte) 0x50);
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
        nodeId = data[4];

        // data[5] sets the buffer size, and the new array is all zero. When data[5] is 0, buffer
        // keeps its last value, null at first.
        if ( data[5] != 0 )
        {
            // The mask reads the size as unsigned, so a data[5] of 0xC8 gives 200 bytes, not -56.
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
                onLearnStarted(nodeId);
                break;

            case 0x06 :
                onLearnDone(nodeId);
                break;

            case 0x07 :
                onLearnFailed();
                break;
        }
    }

    public void onLearnStarted(byte nodeId)
    {
    }

    public void onLearnDone(byte nodeId)
    {
    }

    public void onLearnFailed()
    {
    }

    /**
     * Empty here; it does something only if a subclass overrides it.
     */
    public void cancel()
    {
    }

    /**
     * Returns a zero-filled array sized by the last nonzero data[5]; nothing in this class writes
     * into it.
     */
    protected final byte[] getBuffer()
    {
        return buffer;
    }

    public final int getTimeout()
    {
        return 20000;
    }
}
