/*
 * Runs function 0x63 as a RES check followed by REQ outcomes in data[3]. Outcome 0x03 calls
 * onReplace and waits; 0x04 calls onReplaced and notifies the listener; anything else reports
 * onError(action << 8) and notifies it. resume() and a 0x03 outcome meet through the waiting and
 * resumed flags: whichever comes second reports onError(5), notifies the listener and calls
 * onFinish. A failed RES keeps its status for onAbort.
 */
package com.dorlelia.haf.zwave.command.node;

import com.dorlelia.haf.zwave.PayloadType;
import com.dorlelia.haf.zwave.command.Command;

public class ReplaceFailedNodeCommand extends Command
{
    private boolean waiting = false, resumed = false;
    private byte action, error;
    
	public ReplaceFailedNodeCommand()
	{
        setExpectsResponse();
        setFunction((byte) 0x63);
	}

    public final void parse(byte[] data, PayloadType payloadType)
    {
        if ( payloadType == PayloadType.RES )
        {
            if ( data.length != 3 )
            {
                finish();
                return;
            }

            if ( data[2] != 0 )
            {
                error = data[2];
                finish();
                return;
            }
        }
        else
        {
            if ( data.length != 4 )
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

    public void onError(int error)
    {
    }

    public void onReplaced()
    {
    }

    public void onReplace()
    {
    }

    public void onFinish()
    {
    }

    public final void onComplete()
    {
        switch ( action )
        {
            case 0x03 :
                waiting = true;
                onReplace();
                if ( resumed )
                {
                    onError(5);
                    getListener().onFinished();
                    onFinish();
                }
                break;

            case 0x04 :
                onReplaced();
                getListener().onFinished();
                break;

            default :
                onError(action << 8);
                getListener().onFinished();
                break;
        }
    }

    public final int getTimeout()
    {
        return 65000;
    }

    /**
     * Before a 0x03 outcome arrives this only sets resumed, so onComplete does the reporting once
     * that outcome comes.
     */
    public final void resume()
    {
        if ( waiting )
        {
            onError(5);
            getListener().onFinished();
            waiting = false;
            onFinish();
        }

        resumed = true;
    }
}
