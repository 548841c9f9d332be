/*
 * Requests a neighbor update with function 0x48 and reports its progress. Each REQ callback
 * carries a status at index 3, and onComplete turns it into the started, done or failed hook.
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class NeighborUpdateCommand extends Command
{
    private byte status;

    public NeighborUpdateCommand()
    {
        setFunction((byte) 0x48);
    }

    public final void parse(byte[] data, PayloadType payloadType)
    {
        // Only a REQ updates status. A RES leaves it at its last value, 0 at first.
        if ( payloadType == PayloadType.REQ )
        {
            // A REQ shorter than four bytes ends the command instead of dispatching with an old
            // status.
            if ( data.length < 4 )
            {
                finish();
                return;
            }

            status = data[3];
        }

        dispatch(payloadType);
    }

    /**
     * onComplete is final here, so subclasses can customize only the three hooks.
     */
    public final void onComplete()
    {
        // Modes other than 0x21..0x23 call no handler.
        switch ( status )
        {
            case 0x21 :
                onUpdateStarted();
                break;

            case 0x22 :
                onUpdateDone();
                break;

            case 0x23 :
                onUpdateFailed();
                break;
        }
    }

    public void onUpdateStarted()
    {
    }

    public void onUpdateDone()
    {
    }

    public void onUpdateFailed()
    {
    }
}
