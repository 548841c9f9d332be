/*
 * Decodes a 36-byte reply to function 0x02 into library type, library version and a list of node
 * ids, then dispatches it by payload type; any other length ends the command through finish()
 * instead.
 */
package com.dorlelia.haf.zwave.command.controller;

import android.util.Log;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public class NodeListCommand extends Command
{
	private LinkedList nodeIds;
	private byte libraryType, libraryVersion;

	public NodeListCommand(Object data)
	{
		super(data);
		setExpectsResponse();
		setFunction((byte) 0x02);
	}

	public final void parse(byte[] data, PayloadType payloadType)
	{
		// parse node list
        if ( data.length != 36 )
        {
            Log.e("haf", getClass().getName() + ": invalid data format");
            finish();
            return;
        }

        // payload starts beyond the 2nd byte
        ByteBuffer payloadBuffer = ByteBuffer.allocate(34);
        // Copies data[2] through data[35], 34 bytes; flip() then sets position 0 and limit 34 so
        // the reads below start at data[2].
        payloadBuffer.put(data, 2, 34);
        ((Buffer) payloadBuffer).flip();

        libraryType = payloadBuffer.get();
        libraryVersion = payloadBuffer.get();

        byte controllerType = payloadBuffer.get();
        if ( controllerType != 0x1d )
        {
            new StringBuilder().append(getClass().getName()).append(": not controller ").append(controllerType);
        }

        // create a list of node ids
        nodeIds = new LinkedList();

        // Each of the 29 bitmask bytes covers eight nodes: bit j of byte i means node 8*i+j+1, so
        // byte 1 bit 2 gives node 11, and ids run from 1 to 232.
        for ( int i = 0; i < 29; i++ )
        {
            int byteDescriptor = payloadBuffer.get() & 0xff;
            for ( int j = 0; j < 8; j++ )
            {
                if ( (byteDescriptor & (1 << j)) != 0 )
                {
                    nodeIds.add((8 * i) + j + 1);
                }
            }
        }
        dispatch(payloadType);
    }

    /**
     * Null until a valid 36-byte reply has been parsed.
     */
    public final LinkedList getNodeIds()
    {
        return nodeIds;
    }
}
