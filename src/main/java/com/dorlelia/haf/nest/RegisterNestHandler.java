/*
 * Handles the register_nest command by building a Nest device from params.nest and giving it a
 * fresh device id and two fresh component ids from the registry. It then names the device, adds it
 * to the registry, registers it remotely and subscribes it to Nest updates.
 */
package com.dorlelia.haf.nest;

import android.os.Handler;

import com.dorlelia.haf.session.handler.CommandHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterNestHandler extends CommandHandler {

  final NestService service;

  RegisterNestHandler(final NestService nestService) {
    super();
    service = nestService;
  }

  @Override
  public final String getCategory() {
    return "command";
  }

  @Override
  public final String getName() {
    return "register_nest";
  }

  @Override
  public final void handle(final JSONObject message) {

    try {
      // A missing params or nest object throws JSONException, and nothing is allocated or
      // registered. Missing type or id fields become empty strings instead.
      JSONObject params = message.getJSONObject("params");
      JSONObject nestDevice = params.getJSONObject("nest");
      NestDevice nestDeviceInterface = service.createDevice(nestDevice
          .optString("type"));

      nestDeviceInterface.setDeviceId(nestDevice.optString("nest_device_id"));
      nestDeviceInterface.setStructureId(nestDevice.optString("structure_id"));

      // allocate the device id and the component ids
      int did = service.registry.nextDeviceId();
      int cid_1 = service.registry.nextComponentId();
      int cid_2 = service.registry.nextComponentId();
      final int[] componentIds = { cid_1, cid_2 };

      com.dorlelia.haf.device.NestDevice haDevice = new com.dorlelia.haf.device.NestDevice(did, nestDeviceInterface);
      // component number is nest device type dependent
      nestDeviceInterface.attach(haDevice, componentIds);

      String name = nestDevice.optString("name", "no name");
      String description = nestDevice.optString("description", "no location");
      haDevice.setName(name);
      haDevice.setDescription(description);

      service.registry.addDevice(haDevice);
      haDevice
          .registerDevice(new RegisterNestTask(service, new Handler(), "register nest"));
      nestDeviceInterface.subscribe();
    } catch (JSONException e) {
    } catch (IllegalArgumentException e) {
    }
  }
}
