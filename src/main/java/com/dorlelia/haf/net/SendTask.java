/*
 * Writes one JSON object as a single newline-terminated line and flushes at once, matching the
 * one-message-per-line framing that ConnectionThread reads; write errors are ignored.
 */
package com.dorlelia.haf.net;

import java.io.IOException;

import org.json.JSONObject;

final class SendTask implements Runnable {

    final ConnectionThread connection;
    final JSONObject message;

    SendTask(ConnectionThread connection, JSONObject message) {
        this.connection = connection;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            connection.writer.write(message.toString());
            connection.writer.newLine();
            connection.writer.flush();
        } catch (IOException e) {
        }
    }
}
