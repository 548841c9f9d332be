/*
 * Sets the SUC node id with function 0x54, caller data and an expected response, then reports a
 * single success or failure. With no callback id, an accepted response is already success;
 * otherwise the action byte of a later REQ decides. An abort is always failure.
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class SetSucNodeIdCommand extends Command
{
    /**
     * Starts at 0, which onComplete counts as failure because it is not 0x05.
     */
    private byte action;

    public SetSucNodeIdCommand(Object data)
    {
        super(data);
        setExpectsResponse();
        setFunction((byte) 0x54);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        // A RES with a nonzero status, or a REQ of four or more bytes, dispatches. Other payload
        // types neither dispatch nor finish.
        if ( payloadType == PayloadType.RES )
        {
            if ( data.length < 3 )
            {
                finish();
                return;
            }

            if ( data[2] == 0 )
            {
                finish();
                return;
            }

            dispatch(payloadType);
        }
        else
        if ( payloadType == PayloadType.REQ )
        {
            if ( data.length < 4 )
            {
                finish();
                return;
            }

            // Stored before dispatch, so onComplete judges this REQ's action.
            action = data[3];

            dispatch(payloadType);
        }
    }

    public final void onStart()
    {
        // Without a callback id, success is reported as soon as the command starts.
        if ( !isCallbackIdSet() )
        {
            onSuccess();
        }
    }

    public final void onComplete()
    {
        // Only action 0x05 is success. Requires a listener; there is no null check here.
        if ( action == (byte) 0x05 )
        {
            onSuccess();
        }
        else
        {
            onFailure();
        }

        // Runs after onSuccess or onFailure, so the listener learns that the command ended only
        // after the outcome has been reported.
        getListener().onFinished();
    }

    public final void onAbort()
    {
        // Both FinishRunnable and TimeoutRunnable end up here, so a rejection and a timeout are
        // both reported as failure.
        onFailure();
    }

    public void onSuccess()
    {
    }

    public void onFailure()
    {
    }
}
