package com.calmeto.mops.ui.activitys.home;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

final class TransferPaymentActivity$9 implements View.OnClickListener {
    final TransferPaymentActivity this$0;

    TransferPaymentActivity$9(TransferPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        this.this$0.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 4005);
    }
}
