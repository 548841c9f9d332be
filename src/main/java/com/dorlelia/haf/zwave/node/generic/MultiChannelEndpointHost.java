/*
 * Gives each endpoint of a multi channel node access to the node's transport, scheduler and
 * command classes, reading them from the node on every call rather than caching them.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command2.CommandHandler;
import com.dorlelia.haf.zwave.node.NodeBase;
import com.dorlelia.haf.zwave.transport.Transport;

/**
 * The multi channel node as its endpoints see it. Built before the node's constructor body runs,
 * so it reads the node's fields only when asked.
 */
final class MultiChannelEndpointHost implements EndpointHost {
    MultiChannelEndpointHost(GenericMultiChannel node) {
        this.node = node;
    }

    @Override
    public final NodeBase getNode() {
        return node;
    }

    @Override
    public final Transport getTransport() {
        return node.getTransport();
    }

    @Override
    public final Scheduler getScheduler() {
        return node.getScheduler();
    }

    @Override
    public final void addCommandClass(CommandHandler commandClass, int endpoint) {
        // The endpoint index is cast to one byte, so only 0 to 255 keep their value; the class is
        // linked before the node registers it.
        commandClass.linkTo(node.multiChannelCommandClass, (byte) endpoint);
        node.addCommandClass(commandClass);
    }

    final GenericMultiChannel node;
}
