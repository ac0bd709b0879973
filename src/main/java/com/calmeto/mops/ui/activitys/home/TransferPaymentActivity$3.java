package com.calmeto.mops.ui.activitys.home;

import android.content.Intent;
import android.view.View;

import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.widget.address.DialogHelper;

final class TransferPaymentActivity$3 implements View.OnClickListener {
    final DialogHelper val$dialog;
    final TransferPaymentActivity this$0;

    TransferPaymentActivity$3(TransferPaymentActivity this$0, DialogHelper dialogHelper) {
        this.this$0 = this$0;
        this.val$dialog = dialogHelper;
    }

    @Override
    public final void onClick(View v) {
        if (this.this$0.passwordDialog.realNameAuth) {
            this.this$0.startActivityForResult(new Intent(this.this$0, IdNoActivity.class), 23);
            return;
        }
        Intent i = new Intent(this.this$0, TxnPwdSetActivity.class);
        i.putExtra("forgotPwd", true);
        this.this$0.startActivityForResult(i, 4003);
        this.val$dialog.dismissAll();
    }
}
