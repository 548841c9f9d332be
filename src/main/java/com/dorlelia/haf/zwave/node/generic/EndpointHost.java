/*
 * Supplies an endpoint with its node, transport and scheduler, which the constructors of its
 * command classes take, and a way to register those classes with the node.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.node.NodeBase;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * What an endpoint of a multi channel node needs from its node to build its command classes.
 */
interface EndpointHost {
    NodeBase getNode();

    Transport getTransport();

    Scheduler getScheduler();

    /** Adds a command class of the endpoint to the node, addressed to it through the node's multi channel class. */
    void addCommandClass(CommandHandler commandClass, int endpoint);
}
