package com.calmeto.mops.ui.activitys.home;

import com.calmeto.mops.widget.address.BankCardSelectDialog;

final class TransferPaymentActivity$11 implements BankCardSelectDialog.SelectListener {
    final TransferPaymentActivity this$0;

    TransferPaymentActivity$11(TransferPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onSelect(int position) {
        this.this$0.selectBankCard(position);
    }
}
