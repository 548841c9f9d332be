package com.dorlelia.haf.zwave.node.dorlelia;

import android.os.Handler;

import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;

/**
 * Switch capability for the diffuser. On/off and level both go to dimmerCC as a single byte.
 */
final class DiffuserSwitchController
  extends SwitchValue
{
  final Diffuser diffuser;
  
  private DiffuserSwitchController(Diffuser diffuser)
  {
    this.diffuser = diffuser;
  }
  
  // Package-visible entry point for the owning node; the byte is unused.
  DiffuserSwitchController(Diffuser diffuser, byte unused)
  {
    this(diffuser);
  }
  
  @Override
  public final void setSwitch(OnOffState state, int level)
  {
    // OFF always sends 0 and ignores the level argument. Any other state sends the level.
    byte b;
    if (state == OnOffState.OFF) {
      b = 0;
    } else {
      // The cast keeps only the low 8 bits, so levels above 127 turn negative (200 gives -56) and
      // are not shifted below.
      b = (byte)level;
    }
    // Levels above 36 are shifted down by one.
    if (b > 36) {
      // Example: 37 becomes 36, so 36 and 37 send the same value. 36 itself is unchanged.
      b = (byte)(b - 1);
    }
    // new Handler() binds to the calling thread's Looper, so this must be called from a thread
    // that has one.
    this.diffuser.dimmerCC.set(b, new ApiCallback(new Handler(), "set swtich", null));
  }
}
