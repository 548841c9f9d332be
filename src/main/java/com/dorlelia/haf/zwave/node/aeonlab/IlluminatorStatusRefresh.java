/*
 * Runnable that only calls the node's refresh when run. Whoever schedules it sets the delay, so it
 * holds no timing of its own.
 */
package com.dorlelia.haf.zwave.node.aeonlab;

/**
 * Reads the Smart Illuminator's switch state again, a little after the node announced itself
 * (for example after its button was pressed).
 */
final class IlluminatorStatusRefresh implements Runnable {
    IlluminatorStatusRefresh(SmartIlluminator node) {
        this.node = node;
    }

    @Override
    public final void run() {
        node.refresh();
    }

    final SmartIlluminator node;
}
