package com.dorlelia.haf.zwave.command;

import android.os.Handler;

import com.dorlelia.haf.zwave.CommandListener;
import com.dorlelia.haf.zwave.PayloadType;

/**
 * Base for one request/response exchange. Subclasses set the function in their constructor. In parse
 * they either call finish() on input they reject or call dispatch() to run the callbacks.
 */
public abstract class Command
{
    private byte function, callbackId;
    private Object data;
    private boolean callbackIdSet = false, expectsResponse = false;
    private CommandListener listener;
    /**
     * new Handler() binds to the Looper of the constructing thread, so commands must be created on
     * a thread that has one. All posted callbacks run on that thread.
     */
    private Handler handler = new Handler();

    public Command()
    {
    }

    public Command(Object data)
    {
        this();
        this.data = data;
    }

    protected final Object getData()
    {
        return data;
    }

    protected final void setFunction(byte function)
    {
        this.function = function;
    }

    public final void setCallbackId(byte callbackId)
    {
        this.callbackId = callbackId;
        callbackIdSet = true;
    }

    public final void setExpectsResponse()
    {
        expectsResponse = true;
    }

    public final void setListener(CommandListener listener)
    {
        this.listener = listener;
    }

    public final CommandListener getListener()
    {
        return listener;
    }

    public final boolean matchesFunction(byte function)
    {
        return this.function == function;
    }

    /**
     * An unset callback id is 0, so it matches callback id 0.
     */
    public final boolean matchesFunctionAndCallbackId(byte function, byte callbackId)
    {
        return this.function == function && this.callbackId == callbackId;
    }

    public final boolean isCallbackIdSet()
    {
        return callbackIdSet;
    }

    public final boolean isExpectsResponse()
    {
        return expectsResponse;
    }

    public abstract void parse(byte[] data, PayloadType payloadType);

    public void onStart()
    {
    }

    public void onAbort()
    {
    }

    public void onComplete()
    {
    }

    // subclasses override this to give their own timeout
    public int getTimeout()
    {
        return 0;
    }

    public final void scheduleTimeout()
    {
        // the timeout handling runs through the handler
        handler.post(new TimeoutRunnable(this));
    }

    /**
     * Payload types other than RES and REQ post nothing.
     */
    protected final void dispatch(PayloadType payloadType)
    {
        // run the matching callback through the handler
        if ( payloadType == PayloadType.RES )
        {
            handler.post(new ResponseRunnable(this));
        }
        else
        if ( payloadType == PayloadType.REQ )
        {
            handler.post(new RequestRunnable(this));
        }
    }

    /**
     * The listener is told synchronously, before the posted runnable runs.
     */
    public final void finish()
    {
        /* notify the listener that this command has finished */
        if ( getListener() != null )
        {
            getListener().onFinished();
        }

        // posted to the handler, so this is asynchronous
        handler.post(new FinishRunnable(this));
    }
}
