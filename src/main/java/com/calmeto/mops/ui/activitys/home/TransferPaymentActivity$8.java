package com.calmeto.mops.ui.activitys.home;

import android.content.Intent;
import android.view.View;

final class TransferPaymentActivity$8 implements View.OnClickListener {
    final TransferPaymentActivity this$0;

    TransferPaymentActivity$8(TransferPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.this$0, TransferByHistoryActivity.class);
        intent.putExtra("type", 4006);
        this.this$0.startActivityForResult(intent, 4006);
    }
}
