/*
 * A ListSource that offers no serial ports; UsbListSource is the one that lists USB drivers.
 */
package com.dorlelia.haf.serial;

import java.util.LinkedList;

/**
 * Each call returns a new, empty list; none is shared between callers.
 */
public final class DefaultListSource implements ListSource {

    @Override
    public final LinkedList newList() {
        return new LinkedList();
    }

}
