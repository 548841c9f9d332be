/*
 * Runs function 0x61 in two phases: a three-byte RES must carry status 0, else the status is kept
 * as error and the command finishes, then a four-byte REQ gives the outcome in data[3]. Outcome
 * 0x01 calls onRemoved and any other calls onError; onAbort reports the stored error.
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class RemoveFailedNodeCommand extends Command
{
    private byte action, error;

    public RemoveFailedNodeCommand()
    {
        this(null);
    }

    public RemoveFailedNodeCommand(Object data)
    {
        super(data);
        setExpectsResponse();
        setFunction((byte) 0x61);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        if ( payloadType == PayloadType.RES )
        {
            if (data.length != 3)
            {
                finish();
                return;
            }

            if (data[2] != 0)
            {
                error = data[2];
                finish();
                return;
            }
        }
        else
        {
            if (data.length != 4)
            {
                finish();
                return;
            }

            action = data[3];
        }

        dispatch(payloadType);
    }

    public final void onAbort()
    {
        onError(error);
    }

    public void onRemoved()
    {
    }

    public final void onComplete()
    {
        if ( action == (byte) 0x01 )
        {
            onRemoved();
        }
        else
        {
            // Shifting puts the outcome in the high byte, so outcome 0x02 gives 0x200 = 512, apart
            // from the low-byte RES status that onAbort reports.
            onError(action << 8);
        }

        getListener().onFinished();
    }

    public void onError(int error)
    {
    }

    public final int getTimeout()
    {
        return 65000;
    }
}
