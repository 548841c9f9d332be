/*
 * Keeps one TCP connection to the owner's address and port alive on its own thread, and reconnects
 * five seconds after any failure or closed stream until running is cleared. Each received line is
 * parsed as a JSON object and handed to the owner's handleMessage on this thread. Outgoing
 * messages are written by SendTask on a separate HandlerThread, whose Handler run() creates before
 * the first connect. NetDevice reads socket and handler and clears running from other threads.
 */
package com.dorlelia.haf.net;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

final class ConnectionThread extends Thread {

    /**
     * Volatile because NetDevice.stop() clears it from another thread, and both the reconnect loop
     * and the read loop check it.
     */
    volatile boolean running;
    Socket socket;
    BufferedWriter writer;
    HandlerThread handlerThread;
    Handler handler;
    final NetDevice owner;

    ConnectionThread(NetDevice owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        running = true;
        // Writes go through this looper, so they leave the caller's thread and run one after
        // another.
        handlerThread = new HandlerThread("net device send thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        while (running) {
            try {
                socket = new Socket(owner.address, owner.port);
                owner.connected = true;
                writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                readMessages(new BufferedReader(new InputStreamReader(socket.getInputStream())));
            } catch (IOException exception) {
                if (owner.connected) {
                    owner.connected = false;
                }

                // Skips the wait once stop() has cleared running; the interrupt from stop() also
                // cuts a sleep that has already started short.
                if (running) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
            } finally {
                // connected is cleared and the socket closed whenever an attempt ends, whether it
                // failed or the stream closed.
                if (owner.connected) {
                    owner.connected = false;
                }
                Socket ended = socket;
                if (ended != null) {
                    try {
                        ended.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    private void readMessages(BufferedReader reader) throws IOException {
        String line;
        while (running) {
            line = reader.readLine();
            if (line != null) {
                try {
                    JSONObject message = new JSONObject(line);
                    owner.handleMessage(message);
                } catch (JSONException e) {
                    // continue
                }
            } else {
                // End of stream is turned into an exception, so run() treats a closed connection
                // like a failed one and retries.
                throw new IOException("close connection");
            }
        }
    }
}
