/*
 * Packages a Command's onStart() call as a Runnable, so the start can run on whichever thread
 * executes it.
 */
package com.dorlelia.haf.zwave.command;

/** Runnable that calls Command.onStart() when the response to the command was accepted. */
final class ResponseRunnable implements Runnable
{
    private final Command command;

    ResponseRunnable(Command command)
    {
        this.command = command;
    }

    public final void run()
    {
        command.onStart();
    }
}
