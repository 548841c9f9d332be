/*
 * Callback for the remote registration of a new Nest device; on success it starts the service's
 * lifecycle listener, which must already be set through setListener.
 */
package com.dorlelia.haf.nest;

import android.os.Handler;

import com.dorlelia.haf.protocol.ApiCallback;

final class RegisterNestTask extends ApiCallback {

  final NestService service;

  RegisterNestTask(final NestService nestService, final Handler handler, String name) {
    super(handler, name, null);
    service = nestService;
  }

  @Override
  public final void onSuccess() {
    service.listener.start();
  }

}
