/*
 * A chain step that writes one curtain relay configuration parameter, then hands the step's
 * outcome to the caller's callback through the chain's success and failure hooks.
 */
package com.dorlelia.haf.zwave.node.visionsecurity;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ChainTask;
import com.dorlelia.haf.protocol.TaskChain;

/**
 * Writes one configuration parameter of the curtain relay module, a number of seconds given as
 * text, as a one-byte value.
 */
final class SetConfigCommand extends ChainTask {
    SetConfigCommand(VisionCurtainRelayModule relay, String tag, ConfigParam param, String value, ApiCallback callback) {
        super(tag);
        this.relay = relay;
        this.param = param;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void execute(TaskChain chain, ApiCallback result) {
        // The text is parsed as a decimal integer and cast to a byte, so 30 is sent as 30, 300
        // becomes 44, and text that is not a number throws NumberFormatException.
        relay.relayCommand.setParameter(param.number, new byte[]{(byte) Integer.parseInt(value)}, result);
    }

    final VisionCurtainRelayModule relay;
    final ConfigParam param;
    final String value;
    final ApiCallback callback;

    /** The queue reports the write's result here; it is handed on to the caller's callback. */
    @Override
    public final boolean onSuccess(TaskChain chain) {
        callback.complete();
        return true;
    }

    @Override
    public final boolean onFailure(TaskChain chain, int code) {
        callback.fail(code);
        return false;
    }
}
