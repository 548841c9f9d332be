/*
 * ApiCallback that carries one extra value: a password stored by setPassword and read back by
 * getPasscode, which is null until it is set.
 */
package com.dorlelia.haf.command;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

/**
 * Callback of a password reset; holds the new password.
 */
public class CommandCallback extends ApiCallback {
    private String password;

    public CommandCallback(Handler handler, String name, Object[] args) {
        super(handler, name, args);
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getPasscode() {
        return this.password;
    }
}
