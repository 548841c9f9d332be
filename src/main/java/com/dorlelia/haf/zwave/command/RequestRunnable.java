package com.dorlelia.haf.zwave.command;

/** Runnable that calls Command.onComplete() when posted to the handler. */
final class RequestRunnable implements Runnable
{
    private final Command command;

    RequestRunnable(Command command)
    {
        this.command = command;
    }

    /**
     * Runs on the handler's thread, after parse has returned.
     */
    public final void run()
    {
        command.onComplete();
    }
}
