package com.calmeto.mops.ui.activitys.home;

import com.calmeto.mops.widget.GetCaptchaButton;

final class TransferPaymentActivity$6 implements GetCaptchaButton.CaptchaListener {
    final TransferPaymentActivity this$0;

    TransferPaymentActivity$6(TransferPaymentActivity this$0) {
        this.this$0 = this$0;
    }
}
