/*
 * Builds a ZwaveNode for a node by consulting ProductFactory first and the GENERIC table second.
 * Only the generic driver runs inside the try, so only its UnsupportedOperationException becomes
 * null.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.node.generic.GenericMultiChannel;
import com.dorlelia.haf.zwave.node.generic.GenericMultilevelSensor;
import com.dorlelia.haf.zwave.node.generic.GenericMultilevelSwitch;
import com.dorlelia.haf.zwave.node.generic.GenericNotification;
import com.dorlelia.haf.zwave.node.generic.GenericRemoteSwitch;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Chooses the driver of a node from its info: the product driver of its ids ("manufacturer",
 * "producttype", "productid"), else the generic driver of its generic device class (a node with
 * "multi" endpoints takes MULTI_CHANNEL). A generic driver that finds the node lacks what it
 * needs throws UnsupportedOperationException; then, as when none fits, the result is null.
 */
public final class NodeFactory {
	/** A generic driver's constructor. */
	public interface Driver {
		ZwaveNode create(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler, JSONObject info);
	}

	/** Generic drivers by generic device class. */
	static final HashMap GENERIC = new HashMap();

	/** Key in GENERIC of the driver of nodes with multi channel endpoints. */
	static final int MULTI_CHANNEL = -1;

	static {
		// GENERIC is declared above this block, so it already exists when these puts run; keys are
		// class values 0..255 plus MULTI_CHANNEL, which at -1 never equals a masked class byte.
		GENERIC.put(Integer.valueOf(MULTI_CHANNEL), (Driver) GenericMultiChannel::new);
		GENERIC.put(Integer.valueOf(0x07), (Driver) GenericNotification::new);
		GENERIC.put(Integer.valueOf(0x11), (Driver) GenericMultilevelSwitch::new);
		GENERIC.put(Integer.valueOf(0x12), (Driver) GenericRemoteSwitch::new);
		GENERIC.put(Integer.valueOf(0x21), (Driver) GenericMultilevelSensor::new);
	}

	private NodeFactory() {
	}

	static ZwaveNode create(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler,
			byte genericClass, JSONObject info) {
		// optInt gives 0 for a missing id, so a node without product info is still offered to
		// every Match as (0, 0, 0).
		ZwaveNode node = ProductFactory.create(nodeId, controller, transport, scheduler,
				info.optInt("manufacturer", 0), info.optInt("producttype", 0), info.optInt("productid", 0));
		if (node != null)
			return node;
		Driver driver = info.has("multi") ? (Driver) GENERIC.get(Integer.valueOf(MULTI_CHANNEL)) : null;
		// The mask below turns a byte such as (byte) 0x80, which is -128, into 128, so it can
		// equal an Integer key.
		if (driver == null)
			driver = (Driver) GENERIC.get(Integer.valueOf(genericClass & 0xff));
		try {
			return driver != null ? driver.create(nodeId, controller, transport, scheduler, info) : null;
		} catch (UnsupportedOperationException e) {
			return null;
		}
	}
}
