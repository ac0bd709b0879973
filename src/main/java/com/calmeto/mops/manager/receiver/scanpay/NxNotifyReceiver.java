/*
 * Reacts to a pushed collection result for the SkCodeActivity given at construction. Each
 * broadcast's PushMessage is logged and its content is parsed as a ScanPayNotifyMsg. Only the
 * RECV_RET content type is acted on. A successful transaction opens NxNotifyResultActivity with
 * the message and closes the code screen. Any other outcome calls onConfirm on the screen instead.
 */
package com.calmeto.mops.manager.receiver.scanpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.GsonBuilder;
import com.calmeto.mops.manager.model.qrcode.ScanPayNotifyMsg;
import com.calmeto.mops.manager.receiver.PushMessage;
import com.calmeto.mops.ui.activitys.nx.SkCodeActivity;
import com.calmeto.mops.ui.activitys.scanpay.NxNotifyResultActivity;
import com.calmeto.mops.util.Logger;

public final class NxNotifyReceiver
  extends BroadcastReceiver
{
  public SkCodeActivity skCodeActivity;
  
  public NxNotifyReceiver(SkCodeActivity activity)
  {
    this.skCodeActivity = activity;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // The PushMessage is looked up under its class name, the same key the other push receivers
    // use.
    PushMessage pushMessage = (PushMessage)intent.getExtras().getSerializable(PushMessage.class.getName());
    Logger.log(getClass(), pushMessage.toString());
    // The same fourteen-digit date pattern is used as in the other push receivers, so the message
    // JSON must use that format.
    ScanPayNotifyMsg notifyMsg = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create().fromJson(pushMessage.content, ScanPayNotifyMsg.class);
    if ("RECV_RET".equals(pushMessage.contentType))
    {
      SkCodeActivity localSkCodeActivity = this.skCodeActivity;
      // isTxnSuccess decides between leaving the screen and calling its onConfirm.
      if (notifyMsg.isTxnSuccess())
      {
        Intent resultIntent = new Intent(localSkCodeActivity, NxNotifyResultActivity.class);
        // The result screen gets the whole parsed message under the DATA_BEAN key.
        resultIntent.putExtra("DATA_BEAN", notifyMsg);
        localSkCodeActivity.startActivity(resultIntent);
        // finish runs after startActivity, so the code screen is not left on the back stack under
        // the result.
        localSkCodeActivity.finish();
        return;
      }
      localSkCodeActivity.onConfirm();
    }
  }
}
