/*
 * Keeps an ordered table of product drivers and builds the node with the first one whose static
 * isSupported accepts the three ids. The static block registers each driver as a pair of method
 * references, so adding a product takes one product() line, and its position matters because
 * create() stops at the first match. When no entry matches, create() returns null and NodeFactory
 * falls back to the generic drivers.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.node.aeonlab.DoorWindow;
import com.dorlelia.haf.zwave.node.aeonlab.DoorWindowG2;
import com.dorlelia.haf.zwave.node.aeonlab.HomeEnergyMeter;
import com.dorlelia.haf.zwave.node.aeonlab.SmartEnergySwitch;
import com.dorlelia.haf.zwave.node.aeonlab.SmartEnergySwitchG2;
import com.dorlelia.haf.zwave.node.aeonlab.SmartIlluminator;
import com.dorlelia.haf.zwave.node.aeonlab.ZW100A;
import com.dorlelia.haf.zwave.node.allegion.BE469NX;
import com.dorlelia.haf.zwave.node.amc.SRZ2100;
import com.dorlelia.haf.zwave.node.amc.SRZ6100;
import com.dorlelia.haf.zwave.node.dorlelia.DKN1000;
import com.dorlelia.haf.zwave.node.dorlelia.Diffuser;
import com.dorlelia.haf.zwave.node.dorlelia.GasLock;
import com.dorlelia.haf.zwave.node.dorlelia.PowerStrip;
import com.dorlelia.haf.zwave.node.electronic.ABMHZv2;
import com.dorlelia.haf.zwave.node.everspring.EverspringSM103;
import com.dorlelia.haf.zwave.node.fibaro.FGMS001;
import com.dorlelia.haf.zwave.node.fibaro.FGRM222;
import com.dorlelia.haf.zwave.node.firstalert.ZCOMBO;
import com.dorlelia.haf.zwave.node.firstalert.ZSMOKE;
import com.dorlelia.haf.zwave.node.frostdale.FDN1000;
import com.dorlelia.haf.zwave.node.frostdale.FDN2100;
import com.dorlelia.haf.zwave.node.frostdale.FDN2200;
import com.dorlelia.haf.zwave.node.frostdale.FDN2300;
import com.dorlelia.haf.zwave.node.frostdale.FDN2400;
import com.dorlelia.haf.zwave.node.timevalve.HY1505A;
import com.dorlelia.haf.zwave.node.tronico.TronicoCurtain;
import com.dorlelia.haf.zwave.node.visionsecurity.VisionCurtainRelayModule;
import com.dorlelia.haf.zwave.node.visionsecurity.ZD2102;
import com.dorlelia.haf.zwave.node.visionsecurity.ZD2102vNoti;
import com.dorlelia.haf.zwave.node.visionsecurity.ZP3102;
import com.dorlelia.haf.zwave.node.visionsecurity.ZP3111;
import com.dorlelia.haf.zwave.node.visionsecurity.ZS6301;
import com.dorlelia.haf.zwave.node.visionsecurity.ZT1101;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Chooses the product driver of a node by manufacturer, product type and product id: the first
 * driver in PRODUCTS whose isSupported accepts the ids.
 */
public final class ProductFactory {
	/** A driver's static isSupported(manufacturer, productType, productId). */
	public interface Match {
		/**
		 * Implemented by each driver's static isSupported through a method reference; an exception
		 * thrown from it propagates out of create().
		 */
		boolean isSupported(int manufacturer, int productType, int productId);
	}

	/** A driver's constructor. */
	public interface Driver {
		ZwaveNode create(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler);
	}

	/** {Match, Driver} pairs, tried in order. */
	static final ArrayList PRODUCTS = new ArrayList();

	private ProductFactory() {
	}

	/**
	 * Adds to PRODUCTS, which is declared above the static block so it is already built when these
	 * calls run; the pair is stored as an Object[] that create() casts back, index 0 to Match and
	 * index 1 to Driver.
	 */
	static void product(Match match, Driver driver) {
		PRODUCTS.add(new Object[] {match, driver});
	}

	static {
		// Order is precedence: when two Match functions accept the same ids, the driver on the
		// earlier line is the one built.
		product(DKN1000::isSupported, DKN1000::new);
		product(GasLock::isSupported, GasLock::new);
		product(HY1505A::isSupported, HY1505A::new);
		product(Diffuser::isSupported, Diffuser::new);
		product(PowerStrip::isSupported, PowerStrip::new);
		product(SRZ6100::isSupported, SRZ6100::new);
		product(SRZ2100::isSupported, SRZ2100::new);
		product(EverspringSM103::isSupported, EverspringSM103::new);
		product(FDN1000::isSupported, FDN1000::new);
		product(FDN2100::isSupported, FDN2100::new);
		product(FDN2200::isSupported, FDN2200::new);
		product(FDN2300::isSupported, FDN2300::new);
		product(FDN2400::isSupported, FDN2400::new);
		product(BE469NX::isSupported, BE469NX::new);
		product(ABMHZv2::isSupported, ABMHZv2::new);
		product(TronicoCurtain::isSupported, TronicoCurtain::new);
		product(FGMS001::isSupported, FGMS001::new);
		product(FGRM222::isSupported, FGRM222::new);
		// ZD2102 is tried before ZD2102vNoti, so ids that both accept get ZD2102.
		product(ZD2102::isSupported, ZD2102::new);
		product(ZD2102vNoti::isSupported, ZD2102vNoti::new);
		product(ZP3102::isSupported, ZP3102::new);
		product(ZP3111::isSupported, ZP3111::new);
		product(ZS6301::isSupported, ZS6301::new);
		product(ZT1101::isSupported, ZT1101::new);
		product(VisionCurtainRelayModule::isSupported, VisionCurtainRelayModule::new);
		product(ZCOMBO::isSupported, ZCOMBO::new);
		product(ZSMOKE::isSupported, ZSMOKE::new);
		product(ZW100A::isSupported, ZW100A::new);
		product(SmartIlluminator::isSupported, SmartIlluminator::new);
		// SmartEnergySwitch comes before SmartEnergySwitchG2, and DoorWindow before DoorWindowG2,
		// so a shared match picks the first of each pair.
		product(SmartEnergySwitch::isSupported, SmartEnergySwitch::new);
		product(SmartEnergySwitchG2::isSupported, SmartEnergySwitchG2::new);
		product(HomeEnergyMeter::isSupported, HomeEnergyMeter::new);
		product(DoorWindow::isSupported, DoorWindow::new);
		product(DoorWindowG2::isSupported, DoorWindowG2::new);
	}

	/** The driver for these ids, or null when none supports them. */
	static ZwaveNode create(byte nodeId, NetworkController controller, Transport transport, Scheduler scheduler,
			int manufacturer, int productType, int productId) {
		// Walks PRODUCTS in insertion order and calls at most one constructor; its exceptions are
		// not caught here, and NodeFactory calls this outside its try.
		for (Iterator it = PRODUCTS.iterator(); it.hasNext();) {
			Object[] product = (Object[]) it.next();
			// Each Match sees the raw ints, so NodeFactory's defaults of 0 reach every isSupported
			// when the info lacks ids.
			if (((Match) product[0]).isSupported(manufacturer, productType, productId))
				return ((Driver) product[1]).create(nodeId, controller, transport, scheduler);
		}
		return null;
	}
}
