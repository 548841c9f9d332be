/*
 * Exposes the diffuser's remaining time as a timer value backed by configuration parameter 3. The
 * constructor installs a RemainingReportHandler on configCC, so parameter 3 reports come back here
 * as readings. getRemaining and setRemaining each send a request with its own fresh callback,
 * outside any chain.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import android.os.Handler;

import com.dorlelia.haf.devices.values.TimerValue;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.util.ByteUtils;

final class RemainingTimeController
  extends TimerValue
{
  final Diffuser diffuser;
  
  public RemainingTimeController(Diffuser diffuser)
  {
    this.diffuser = diffuser;
    this.diffuser.configCC.setListener(new RemainingReportHandler(this, diffuser));
  }
  
  @Override
  public final void getRemaining()
  {
    this.diffuser.configCC.get((byte)3, new ApiCallback(new Handler(), "get remaining", null));
  }
  
  @Override
  public final void setRemaining(int seconds)
  {
    this.diffuser.configCC.set((byte) 3, ByteUtils.toBytes(seconds), new ApiCallback(new Handler(), "set remaining", null));
  }
}
