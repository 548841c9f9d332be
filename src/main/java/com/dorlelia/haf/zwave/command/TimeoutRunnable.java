/*
 * Packages a Command's onAbort() call as a Runnable; it has the same effect as FinishRunnable but
 * is a separate type.
 */
package com.dorlelia.haf.zwave.command;

/** Runnable that calls Command.onAbort() once the sender gave up waiting for the command. */
final class TimeoutRunnable implements Runnable
{
    private final Command command;

    TimeoutRunnable(Command command)
    {
        this.command = command;
    }

    public final void run()
    {
        command.onAbort();
    }
}
