package com.dorlelia.haf.serial;

import java.util.LinkedList;

/**
 * Factory interface for lists.
 */
public interface ListSource {

    /**
     * Instantiate a new list
     * 
     * @return the new list
     */
    public abstract LinkedList newList();

}
