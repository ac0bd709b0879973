/*
 * Bridges a payment-code push broadcast to the PaymentCodeActivity passed to the constructor.
 * onReceive takes the PushMessage out of the intent extras and parses its JSON content into a
 * PaycodeNotifyMsg. It then chooses by content type: for MSG_PWD it stores the message on the
 * activity and shows the password dialog, and for MSG_RET it stores it and moves to the
 * transaction result. Any other content type is parsed and then dropped.
 */
package com.calmeto.mops.manager.receiver.paycode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.GsonBuilder;
import com.calmeto.mops.manager.model.qrcode.PaycodeNotifyMsg;
import com.calmeto.mops.manager.receiver.PushMessage;
import com.calmeto.mops.ui.activitys.paycode.PaymentCodeActivity;

public final class PaymentCodeReceiver
  extends BroadcastReceiver
{
  private PaymentCodeActivity paymentCodeActivity;
  
  public PaymentCodeReceiver(PaymentCodeActivity activity)
  {
    this.paymentCodeActivity = activity;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // The intent must carry the PushMessage under the fully qualified name of the PushMessage
    // class, because that is the key used here.
    PushMessage pushMessage = (PushMessage)intent.getExtras().getSerializable(PushMessage.class.getName());
    // Dates inside the JSON are read as fourteen digits with no separators: year, month, day,
    // hour, minute and second. Parsing runs before the type check, so even ignored messages are
    // parsed.
    PaycodeNotifyMsg notifyMsg = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create().fromJson(pushMessage.content, PaycodeNotifyMsg.class);
    if ("MSG_PWD".equals(pushMessage.contentType))
    {
      // The message is set on the activity before the dialog call so that the dialog can read
      // notifyMsg.
      this.paymentCodeActivity.notifyMsg = notifyMsg;
      this.paymentCodeActivity.showPasswordDialog();
      return;
    }
    if ("MSG_RET".equals(pushMessage.contentType))
    {
      // As in the password branch, the field is filled first so that goToTxnResult sees the
      // current message.
      this.paymentCodeActivity.notifyMsg = notifyMsg;
      this.paymentCodeActivity.goToTxnResult();
      return;
    }
  }
}
