package com.calmeto.mops.ui.activitys.home;

import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.common.location.LocationManager;

final class TransferPaymentActivity$1 implements LocationManager.LocationCallback {
    final TransferPaymentActivity this$0;

    TransferPaymentActivity$1(TransferPaymentActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onLocationReceived(LocationInfo locationInfo) {
        if (locationInfo != null) {
            this.this$0.location = locationInfo;
        }
    }
}
