package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.TimerField;
import com.dorlelia.haf.util.ByteUtils;
import com.dorlelia.haf.zwave.commandclass.listener.ConfigurationListener;

import java.util.LinkedList;

/**
 * Turns configuration reports for parameter 3 into a TimerField.VALUE reading on the
 * controller.
 */
final class RemainingReportHandler
  implements ConfigurationListener
{
  final RemainingTimeController controller;
  final Diffuser diffuser;
  
  RemainingReportHandler(RemainingTimeController controller, Diffuser diffuser)
  {
    this.controller = controller;
    this.diffuser = diffuser;
  }
  
  /**
   * Any other parameter, or a payload not exactly 4 bytes long, is ignored with no update.
   */
  @Override
  public final void onReport(byte parameter, byte[] value)
  {
    // Parameter 3 carries the remaining time as a 4-byte value.
    if ((parameter == 3) && (value.length == 4))
    {
      // All four bytes, starting at offset 0, are decoded into one int.
      int remaining = ByteUtils.toInt(value, 0, 4);
      LinkedList list = new LinkedList();
      list.add(new Reading(TimerField.VALUE, Integer.valueOf(remaining)));
      // The controller always receives a list holding exactly one reading.
      this.controller.update(list);
    }
  }
}
