/*
 * Base of the endpoints of a multi channel node. Subclasses build their command classes in the
 * constructor and register them through add; createDevices then makes the component and fetch
 * reads the values. The list of added classes lets a security key set on the endpoint reach each
 * of them.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.Value;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.command2.CommandHandler;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * One endpoint (1..n) of a multi channel node, as its element of the node's "multi" list
 * describes it. Its command classes reach it through the node's multi channel class, and it makes
 * one component.
 */
abstract class Endpoint {
    final EndpointHost node;
    final int index;
    /**
     * Filled only by add, in order of registration.
     */
    private final LinkedList commandClasses = new LinkedList();

    Endpoint(EndpointHost node, JSONObject info, int index) {
        this.node = node;
        this.index = index;
    }

    /** Listens to a command class of this endpoint and adds it to the node. */
    final void add(CommandHandler commandClass, Object listener) {
        // The listener is set before the class is handed to the node, so the class is never
        // registered without one.
        commandClass.setListener(listener);
        node.addCommandClass(commandClass, index);
        commandClasses.add(commandClass);
    }

    /** Publishes one reading into a value source. */
    static void publish(Value value, Object key, Object reading) {
        LinkedList readings = new LinkedList();
        readings.add(new Reading(key, reading));
        value.update(readings);
    }

    final void setSecurityKey(AesKey key) {
        // Only classes already added get the key; a class added afterwards does not receive it.
        for (Iterator it = commandClasses.iterator(); it.hasNext();)
            ((CommandHandler) it.next()).setSecurityKey(key);
    }

    /** Makes the endpoint's component with componentIds[0] as its id. */
    abstract void createDevices(ZwaveDevice device, int[] componentIds);

    /** Reads the endpoint's values. */
    abstract void fetch(ApiCallback callback);
}
