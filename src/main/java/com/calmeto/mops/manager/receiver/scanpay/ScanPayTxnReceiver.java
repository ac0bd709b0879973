/*
 * Passes every pushed scan-pay notification to one of two result screens. Each constructor fills
 * only its own activity field and leaves the other null. onReceive parses the PushMessage content
 * into a ScanPayNotifyMsg no matter what its content type is. It then calls handleNotify on
 * ScanPayTxnResultActivity or showNotify on NxScanPayTxnResultActivity, whichever is set.
 */
package com.calmeto.mops.manager.receiver.scanpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calmeto.mops.manager.model.qrcode.ScanPayNotifyMsg;
import com.calmeto.mops.manager.receiver.PushMessage;
import com.calmeto.mops.ui.activitys.scanpay.NxScanPayTxnResultActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanPayTxnResultActivity;
import com.calmeto.mops.util.Logger;

public final class ScanPayTxnReceiver
  extends BroadcastReceiver
{
  /**
   * This is set only by the NxScanPayTxnResultActivity constructor and is null otherwise.
   */
  private NxScanPayTxnResultActivity nxScanPayTxnActivity;
  /**
   * This is set only by the ScanPayTxnResultActivity constructor. It is checked first in
   * onReceive.
   */
  private ScanPayTxnResultActivity scanPayTxnActivity;
  
  public ScanPayTxnReceiver(ScanPayTxnResultActivity activity)
  {
    this.scanPayTxnActivity = activity;
  }
  
  public ScanPayTxnReceiver(NxScanPayTxnResultActivity activity)
  {
    this.nxScanPayTxnActivity = activity;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    PushMessage pushMessage = (PushMessage)intent.getExtras().getSerializable(PushMessage.class.getName());
    // A new Gson instance is built on every broadcast. It reads dates as fourteen digits with no
    // separators.
    Gson gson = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create();
    Logger.log(getClass(), "pushMsg.getContent():" + pushMessage.content);
    ScanPayNotifyMsg notifyMsg = gson.fromJson(pushMessage.content, ScanPayNotifyMsg.class);
    // Each constructor sets just one field, so at most one of these branches can run for a given
    // receiver.
    if (this.scanPayTxnActivity != null)
    {
      this.scanPayTxnActivity.handleNotify(notifyMsg);
      return;
    }
    if (this.nxScanPayTxnActivity != null)
    {
      this.nxScanPayTxnActivity.showNotify(notifyMsg);
      return;
    }
  }
}
