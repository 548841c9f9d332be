package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.devices.values.Reading;
import com.dorlelia.haf.devices.values.TimerField;
import com.dorlelia.haf.util.ByteUtils;
import com.dorlelia.haf.zwave.commandclass.listener.ConfigurationListener;

import java.util.Collections;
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
  
  RemainingReportHandler(RemainingTimeController paramRemainingTimeController, Diffuser paramDiffuser)
  {
    this.controller = paramRemainingTimeController;
    this.diffuser = paramDiffuser;
  }
  
  /**
   * Any other parameter, or a payload not exactly 4 bytes long, is ignored with no update.
   */
  @Override
  public final void onReport(byte paramByte, byte[] paramArrayOfByte)
  {
    // Parameter 3 carries the remaining time as a 4-byte value.
    if ((paramByte == 3) && (paramArrayOfByte.length == 4))
    {
      // All four bytes, starting at offset 0, are decoded into one int.
      int i = ByteUtils.toInt(paramArrayOfByte, 0, 4);
      LinkedList localLinkedList = new LinkedList();
      Reading[] arrayOfReading = new Reading[1];
      TimerField localRemainingTimeKey = TimerField.VALUE;
      Integer localInteger = Integer.valueOf(i);
      arrayOfReading[0] = new Reading(localRemainingTimeKey, localInteger);
      Collections.addAll(localLinkedList, arrayOfReading);
      RemainingTimeController localRemainingTimeController = this.controller;
      // The controller always receives a list holding exactly one reading.
      localRemainingTimeController.update(localLinkedList);
    }
  }
}
