/*
 * Packages a Command's onAbort() call as a Runnable that holds only that command.
 */
package com.dorlelia.haf.zwave.command;

/** Runnable that calls Command.onAbort() after the command rejected what it got. */
final class FinishRunnable implements Runnable
{
    private final Command command;

    FinishRunnable(Command command)
    {
        this.command = command;
    }

    public final void run()
    {
        command.onAbort();
    }
}
