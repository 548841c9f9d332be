package com.dorlelia.haf.session;

/**
 * Refreshes ServiceClient, then re-posts itself to keep the cycle going.
 */
final class PeriodicRunnable implements Runnable {
    final CloudClient owner;

    PeriodicRunnable(CloudClient client) {
        owner = client;
    }

    @Override
    public final void run() {

        // Get new data
        ServiceClient.refresh();

        // Schedule next call
        owner.schedulePeriodicTask();
    }
}
