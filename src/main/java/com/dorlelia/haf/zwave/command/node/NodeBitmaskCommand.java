/*
 * Turns the reply to function 0x80 into a list of node ids by reading 29 bitmask bytes from
 * data[2] onward, then dispatches it; replies shorter than 31 bytes end through finish().
 */
package com.dorlelia.haf.zwave.command.node;

import android.util.Log;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

import java.util.LinkedList;
import java.util.List;

public class NodeBitmaskCommand extends Command
{
	private LinkedList nodes;
    
	public NodeBitmaskCommand()
	{
        setExpectsResponse();
		setFunction((byte) 0x80);
	}

	public final void parse(byte[] data, PayloadType payloadType)
	{
        if ( data.length < 31 )
        {
            Log.e("haf", getClass().getName() + ": no data received");
            finish();
            return;
        }

        nodes = new LinkedList();

        for( int i = 0; i < 29; i++ )
        {
            for ( int j = 0; j < 8; j++ )
            {
                // Bit j of data[i + 2] marks node 8*i+j+1, so data[2] = 0x05 gives nodes 1 and 3.
                if ( (data[i + 2] & (1 << j)) != 0 )
                {
                    nodes.add((8 * i) + j + 1);
                }
            }
        }

        dispatch(payloadType);
    }

    protected final List getNodes()
    {
        return nodes;
    }
}
