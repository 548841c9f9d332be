package com.dorlelia.haf.device;

/**
 * Receives activation notifications; onDeactivated is sent when a device is removed.
 */
public interface ActivationListener {

    void onActivated();

    void onDeactivated();

}
