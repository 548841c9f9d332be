/*
 * Maps each proprietary curtain command to its one-byte code, and fromCode finds the command for a
 * received code by a linear scan of the values.
 */
package com.dorlelia.haf.zwave.node.tronico;

/**
 * Proprietary commands of the curtain module. A report carries the code of the get request it
 * answers.
 */
enum CurtainCommand {
    SET_TARGET_POSITION(1),
    GET_CURRENT_POSITION(2);

    final byte code;

    CurtainCommand(int code) {
        this.code = (byte) code;
    }

    /** The command with this code, or null. */
    static CurtainCommand fromCode(byte code) {
        for (CurtainCommand command : values())
            if (command.code == code)
                return command;
        return null;
    }
}
