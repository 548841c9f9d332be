package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.capability.value.OnOffValue;
import com.dorlelia.haf.capability.value.Value;

final class DiffuserIdleListener
  extends OnOffValue
{
  final Diffuser diffuser;
  
  public DiffuserIdleListener(Diffuser paramDiffuser)
  {
    this.diffuser = paramDiffuser;
  }
  
  @Override
  public final void onSwitchEvent(Value.VoiceState paramVoiceState) {}
}
