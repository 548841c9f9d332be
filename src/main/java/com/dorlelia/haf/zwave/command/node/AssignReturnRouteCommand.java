/*
 * Runs function 0x46 in two phases: a three-byte RES whose status at data[2] is 0 or 1 lets the
 * command go on, and a four-byte REQ carries the outcome in data[3]. onComplete maps outcome 0 to
 * onSuccess and anything else to onFailure, then notifies the listener; an abort also reports
 * onFailure.
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class AssignReturnRouteCommand extends Command
{
    private byte action, error;

    public AssignReturnRouteCommand()
    {
        setExpectsResponse();
        setFunction((byte) 0x46);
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

            if (data[2] > 1)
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
        onFailure();
    }

    public final void onComplete()
    {
        if ( action == (byte) 0x00 )
        {
            onSuccess();
        }
        else
        {
            onFailure();
        }

        // getListener() is used without a null check, so a listener must be set before this runs.
        getListener().onFinished();
    }

    public void onSuccess()
    {
    }

    public void onFailure()
    {
    }
}
