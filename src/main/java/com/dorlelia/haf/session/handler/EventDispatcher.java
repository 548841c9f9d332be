/*
 * Keeps handlers in registration order and, for each message, calls every handler whose category
 * and name equal the message's "category" and "name" string fields.
 */
package com.dorlelia.haf.session.handler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Hands each message pushed by the message server to the handlers registered for its
 * "category" and "name".
 */
public final class EventDispatcher {
    private final ArrayList<CommandHandler> handlers = new ArrayList<CommandHandler>();

    public final void addCommandHandler(CommandHandler handler) {
        this.handlers.add(handler);
    }

    public final void dispatch(JSONObject message) {
        for (CommandHandler handler : this.handlers) {
            // Every match is called in turn, so two handlers registered for the same pair both
            // receive the message.
            if (handler.getCategory().equals(message.optString("category"))
                    && handler.getName().equals(message.optString("name")))
                handler.handle(message);
        }
    }
}
