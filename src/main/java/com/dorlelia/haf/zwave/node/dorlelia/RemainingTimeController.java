package com.dorlelia.haf.zwave.node.dorlelia;

import android.os.Handler;

import com.dorlelia.haf.devices.values.TimerValue;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.util.ByteUtils;

final class RemainingTimeController
  extends TimerValue
{
  final Diffuser diffuser;
  
  public RemainingTimeController(Diffuser paramDiffuser)
  {
    this.diffuser = paramDiffuser;
    // The report handler is installed here, before any get can be sent, so replies to getRemaining
    // reach RemainingReportHandler.
    this.diffuser.lightCC.setListener(new RemainingReportHandler(this, paramDiffuser));
  }
  
  @Override
  public final void getRemaining()
  {
    // Only parameter 3 is requested. The reading is published later, when RemainingReportHandler
    // receives the report.
    this.diffuser.lightCC.get((byte)3, new ApiCallback(new Handler(), "get remaining", null));
  }
  
  @Override
  public final void setRemaining(int paramInt)
  {
    byte b = 3;
    // Written to the same parameter 3 that RemainingReportHandler reads back.
    byte[] arrayOfByte = ByteUtils.toBytes(paramInt);
    this.diffuser.lightCC.set((byte)b, arrayOfByte, new ApiCallback(new Handler(), "set remaining", null));
  }
}
