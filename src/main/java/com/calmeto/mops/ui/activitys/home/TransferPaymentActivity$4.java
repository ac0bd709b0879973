package com.calmeto.mops.ui.activitys.home;

import android.view.View;

final class TransferPaymentActivity$4 implements View.OnClickListener {
    final TransferPaymentActivity this$0;

    TransferPaymentActivity$4(TransferPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        this.this$0.setResult(0xBBA);
        this.this$0.finish();
    }
}
