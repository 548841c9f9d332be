/*
 * A Runnable for ZT1101 that clears the node's holdActive flag, a field it shares with the code
 * handling held reports.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

/**
 * Runs when no further held report came within the timeout: the hold is over, so the next held
 * report starts a new hold.
 */
final class HoldTimeoutTask implements Runnable {
    HoldTimeoutTask(ZT1101 node) {
        this.node = node;
    }

    @Override
    public final void run() {
        node.holdActive = false;
    }

    final ZT1101 node;
}
