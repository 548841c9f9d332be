/*
 * Handles set_nest_auth by replacing the whole service config with the message params, starting
 * the lifecycle listener and signing in with the access_token those params carry; without params
 * the old config stays and nothing else runs.
 */
package com.dorlelia.haf.nest;

import com.dorlelia.haf.session.handler.CommandHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class SetNestAuthHandler extends CommandHandler {
  final NestService service;

  SetNestAuthHandler(final NestService nestService) {
    super();
    service = nestService;
  }

  @Override
  public final String getCategory() {
    return "command";
  }

  @Override
  public final String getName() {
    return "set_nest_auth";
  }

  @Override
  public final void handle(final JSONObject message) {
    try {
      // Keep the new Nest config
      JSONObject nestConfig = message.getJSONObject("params");
      service.config = nestConfig;
      service.listener.start();
      // authenticate with the new access token
      service.authenticate();
    } catch (JSONException e) {
    } catch (IllegalArgumentException e) {
    }
  }

}
