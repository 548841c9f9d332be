/*
 * Reuses the ZCOMBO behaviour, including command classes, alarm handling and the fetch chain, for
 * the ZSMOKE model, differing in the product id it accepts and the model name it reports.
 */
package com.dorlelia.haf.zwave.node.firstalert;

import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.commandclass.listener.AlarmListener;
import com.dorlelia.haf.zwave.commandclass.listener.BatteryAndBasicListener;
import com.dorlelia.haf.zwave.transport.Transport;

public class ZSMOKE extends ZCOMBO implements AlarmListener, BatteryAndBasicListener {
    public ZSMOKE(byte id, NetworkController controller, Transport transport, Scheduler scheduler) {
        super(id, controller, transport, scheduler);
    }

    public static boolean isSupported(int manufacturer_id, int product_type, int product_id) {
        // Accepts manufacturer 312, product type 1 and product id 1, while ZCOMBO.isSupported
        // requires product id 2.
        if (manufacturer_id != 312 || product_type != 1 || product_id != 1) {
            return false;
        }
        return true;
    }

    @Override
    public final int getComponentCount() {
        return 1;
    }

    @Override
    protected final String getModelName() {
        return "First Alert ZSMOKE";
    }
}
