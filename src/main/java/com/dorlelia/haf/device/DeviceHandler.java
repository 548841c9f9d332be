/*
 * Lets a handler claim devices by type string and react when they are loaded or removed.
 */
package com.dorlelia.haf.device;

import org.json.JSONObject;

public interface DeviceHandler {

    void onDeviceRemoved(Device device);

    void onDeviceLoaded(JSONObject jdevice);

    boolean handlesType(String type);

}
