package com.calmeto.mops.ui.activitys.home;

import android.view.View;

final class TransferPaymentActivity$7 implements View.OnFocusChangeListener {
    final TransferPaymentActivity this$0;

    TransferPaymentActivity$7(TransferPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        if (!view.hasFocus() && this.this$0.cardNoEdit.getText().toString().length() > 15) {
            TransferPaymentActivity.requestCardBin(this.this$0, this.this$0.cardNoEdit.getText().toString());
        }
    }
}
