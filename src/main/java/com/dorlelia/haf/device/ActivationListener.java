package com.dorlelia.haf.device;

/**
 * Receives start and stop notifications.
 */
public interface ActivationListener {

    void onStart();

    void onStop();

}
