package com.calmeto.mops.ui.activitys.home;

import android.content.Intent;
import android.view.View;

import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.ui.activitys.CommonWebActivity;

final class TransferPaymentActivity$10 implements View.OnClickListener {
    final TransferPaymentActivity this$0;

    TransferPaymentActivity$10(TransferPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.this$0, CommonWebActivity.class);
        intent.putExtra("ACTIVITY_TITLE", "转账说明");
        intent.putExtra("VALUE", ApiUrlConfig.getInstance().transferInstructionsUrl);
        this.this$0.startActivity(intent);
    }
}
