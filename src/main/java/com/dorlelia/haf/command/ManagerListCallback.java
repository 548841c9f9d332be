/*
 * ApiCallback that carries a raw LinkedList. The list starts empty, setManagers replaces it whole,
 * and getResults returns that same list rather than a copy.
 */
package com.dorlelia.haf.command;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

import java.util.LinkedList;

/**
 * Callback of a manager list request; holds the ManagerDevice list.
 */
public class ManagerListCallback extends ApiCallback {
    private LinkedList managers = new LinkedList();

    public ManagerListCallback(Handler handler, String name, Object[] args) {
        super(handler, name, args);
    }

    public final void setManagers(LinkedList managers) {
        this.managers = managers;
    }

    public final LinkedList getResults() {
        return this.managers;
    }
}
