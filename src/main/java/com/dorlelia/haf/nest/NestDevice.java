/*
 * Binds one Nest cloud device, addressed by its device and structure ids, to a home automation
 * device whose components the subclass builds in attach. toJson writes the record that
 * NestService.onDeviceLoaded reads back, using the same keys, so a device can be rebuilt on load.
 * The JSONArray form of attach turns the saved cids into the int array the subclass expects.
 */
package com.dorlelia.haf.nest;

import com.dorlelia.haf.device.Component;
import com.dorlelia.haf.protocol.ApiCallback;
import com.firebase.client.Firebase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for a Nest cloud device that is bound to a home automation
 * device and its components.
 */
public abstract class NestDevice {
  private String deviceId;
  private String structureId;
  public com.dorlelia.haf.device.NestDevice device;
  public Firebase firebase;

  public NestDevice(Firebase firebase) {
    this.firebase = firebase;
  }

  /**
   * Needs attach to have run first, since it reads device. cids lists the component ids in the
   * order getComponents returns them.
   */
  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("id", device.getId());
      json.put("type", "nest");
      json.put("nestDeviceType", getDeviceType());
      json.put("nestDeviceId", deviceId);
      json.put("nestStructureId", structureId);

      JSONArray jarray = new JSONArray();
      for (Component component : device.getComponents()) {
        jarray.put(component.getComponentId());
      }
      json.put("cids", jarray);
    } catch (JSONException e) {

    }
    return json;
  }

  public abstract void runTask(final ApiCallback task);

  public abstract void subscribe();

  public abstract void unsubscribe();

  public abstract String getDeviceType();

  public abstract boolean isOnline();

  public abstract String getVersion();

  public void attach(com.dorlelia.haf.device.NestDevice haDevice, int[] componentIds) {
    device = haDevice;
  }

  /**
   * optInt gives 0 for an entry that is not a number, so a cids array [4, "x"] becomes {4, 0}.
   */
  public final void attach(com.dorlelia.haf.device.NestDevice haDevice, JSONArray jarray) {
    int[] componentIds = new int[jarray.length()];
    for (int i = 0; i < jarray.length(); i++) {
      componentIds[i] = jarray.optInt(i);
    }
    attach(haDevice, componentIds);
  }

  public final String getDeviceId() {
    return deviceId;
  }

  public final String getStructureId() {
    return structureId;
  }

  public final void setDeviceId(String nestDeviceId) {
    deviceId = nestDeviceId;
  }

  public final void setStructureId(String nestStructureId) {
    structureId = nestStructureId;
  }
}
