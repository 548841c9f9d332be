/*
 * A SwitchValue that sends user-requested on/off and level changes to the node's motorCC. It
 * lowers levels above 36 by one, which SwitchLevelListener adds back on reports.
 */
package com.dorlelia.haf.zwave.node.electronic;

import android.os.Handler;

import com.dorlelia.haf.devices.values.SwitchValue;
import com.dorlelia.haf.devices.values.state.OnOffState;
import com.dorlelia.haf.protocol.ApiCallback;

final class SwitchLevelSetter extends SwitchValue {
  private final ABMHZv2 node;

  private SwitchLevelSetter(ABMHZv2 node) {
    this.node = node;
  }

  /**
   * The byte argument is ignored; construction is the same as the private constructor.
   */
  SwitchLevelSetter(ABMHZv2 node, byte unused) {
    this(node);
  }

  @Override
  public void setSwitch(OnOffState oper, int level) {
    // OFF always sends 0 whatever the level. Otherwise the level is cast to a byte, so 50 becomes
    // 50 and is then sent as 49, while 36 is sent unchanged.
    byte newLevel = oper == OnOffState.OFF ? 0 : (byte) level;
    
    // User levels above 36 are sent one lower to the device.
    if (newLevel > 36) {
      newLevel--;
    }
    // new Handler() binds to the calling thread's Looper, so this method must be called on a
    // thread that has one.
    node.motorCC.set(newLevel, new ApiCallback(new Handler(), "set swtich", null));
  }
}
