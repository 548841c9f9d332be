/*
 * Base for handlers that EventDispatcher selects by comparing getCategory and getName with a
 * message's own fields.
 */
package com.dorlelia.haf.session.handler;

import org.json.JSONObject;

/**
 * Handles the pushed messages of one category and name; handle gets the whole message.
 */
public abstract class CommandHandler {

    public abstract String getCategory();

    public abstract String getName();

    public abstract void handle(JSONObject message);
}
