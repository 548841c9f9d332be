/*
 * Owns the one Firebase root that every Nest device shares, and the credentials kept in config
 * under access_token. The constructor registers the set_nest_auth and register_nest command
 * handlers, which reach config, the registry and authenticate through package fields. authenticate
 * signs the root in, and NestAuthListener then sets authorized from the callback. As a device
 * handler it rebuilds saved devices of type nest from their JSON, registers them and subscribes
 * them to updates, and it unsubscribes them when they are removed.
 */
package com.dorlelia.haf.nest;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.DeviceHandler;
import com.dorlelia.haf.device.DeviceManager;
import com.dorlelia.haf.device.Lifecycle;
import com.dorlelia.haf.nest.thermostat.ThermostatDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.session.handler.EventDispatcher;
import com.firebase.client.Firebase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NestService implements DeviceHandler {
  JSONObject config;
  private final String type = "nest";
  private final String name = "nest";
  /**
   * Set only from NestAuthListener callbacks, so it lags behind auth() until the server answers.
   */
  boolean authorized;
  private Firebase root;
  DeviceManager registry;
  Lifecycle listener;

  public final JSONObject getConfig() {
    return config;
  }

  public NestService(EventDispatcher dispatcher, JSONObject initialConfig) {
    config = initialConfig;
    authorized = false;
    // Every device gets this root, so the auth state set through it applies to all their
    // subscriptions. The setting haf.nest.url points it elsewhere (the loopback stand-in).
    String url = System.getProperty("haf.nest.url", "https://developer-api.nest.com");
    // Firebase allows unauth() on a host outside firebaseio.com only once an authentication server
    // is set; Nest takes its token on the root itself.
    if (!Firebase.getDefaultConfig().isFrozen()) {
      Firebase.getDefaultConfig().setAuthenticationServer(url);
    }
    root = new Firebase(url);

    dispatcher.addCommandHandler(new SetNestAuthHandler(this));
    dispatcher.addCommandHandler(new RegisterNestHandler(this));
  }

  public final void handleTask(final ApiCallback task) {
    authenticate();
    task.complete();
  }

  public final void disconnect() {
    root.unauth();
  }

  private String getAccessToken() {
    if (config != null) {
      return config.optString("access_token", null);
    }
    return null;
  }

  /**
   * Without a token nothing happens. When already authorized, the root is signed out first, so the
   * token now in config replaces the previous sign-in.
   */
  final void authenticate() {
    if (getAccessToken() != null) {
      // update Nest system with new credentials
      if (authorized) {
        root.unauth();
      }
      root.auth(getAccessToken(), new NestAuthListener(this));
    }
  }

  public final void setRegistry(DeviceManager deviceRegistry) {
    registry = deviceRegistry;
  }

  public final void setListener(Lifecycle deviceListener) {
    listener = deviceListener;
  }

  final NestDevice createDevice(String nestType) {
    if (nestType.equals(ThermostatDevice.NEST_TYPE)) {
      return new ThermostatDevice(root);
    } else {
      return new ThermostatDevice(root);
    }
  }

  @Override
  public final boolean handlesType(String deviceType) {
    return type.equals(deviceType);
  }

  /**
   * The keys match those toJson writes. Any missing key aborts before addDevice, so a broken
   * record leaves no device registered. The device id must be set before subscribe, which builds
   * its path from it. attach must run before subscribe, because the data listener writes into the
   * components that attach creates.
   */
  @Override
  public final void onDeviceLoaded(JSONObject deviceConfig) {
    try {
      NestDevice nestDevice = createDevice(deviceConfig
          .getString("nestDeviceType"));
      nestDevice.setDeviceId(deviceConfig.getString("nestDeviceId"));
      nestDevice.setStructureId(deviceConfig.getString("nestStructureId"));
      int id = deviceConfig.getInt("id");
      com.dorlelia.haf.device.NestDevice haDevice = new com.dorlelia.haf.device.NestDevice(id, nestDevice);

      JSONArray cids = deviceConfig.getJSONArray("cids");
      nestDevice.attach(haDevice, cids);

      registry.addDevice(haDevice);
      nestDevice.subscribe();

    } catch (IllegalArgumentException e) {
      // ignore illegal config data
    } catch (JSONException e) {
      // ignore illegal config data
    }
  }

  @Override
  public final void onDeviceRemoved(Device nestDevice) {
    ((com.dorlelia.haf.device.NestDevice) nestDevice).getNest().unsubscribe();
    registry.removeDevice(nestDevice);
  }
}
