package com.calmeto.mops.ui.activitys.home;

import android.view.View;

import com.calmeto.mops.widget.address.DialogHelper;

final class TransferPaymentActivity$2 implements View.OnClickListener {
    final DialogHelper val$dialog;
    final TransferPaymentActivity this$0;

    TransferPaymentActivity$2(TransferPaymentActivity this$0, DialogHelper dialogHelper) {
        this.this$0 = this$0;
        this.val$dialog = dialogHelper;
    }

    @Override
    public final void onClick(View v) {
        this.this$0.cardNoEdit.setText("");
        this.val$dialog.dismissAll();
    }
}
