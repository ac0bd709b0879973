package com.calmeto.mops.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/**
 * Starts the UnionPay payment app for a transaction number. The result comes back to the
 * activity's onActivityResult under request code 3002 with the extra "pay_result" (success,
 * fail or cancel).
 */
public final class UnionPayHelper {

    public static final int REQUEST_CODE = 3002;

    private static final String PAY_PACKAGE = "com.unionpay.uppay";

    private UnionPayHelper() {
    }

    public static void startUnionPay(Activity activity, String tn) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(PAY_PACKAGE, "com.unionpay.uppay.PayActivity"));
        intent.putExtra("tn", tn);
        intent.putExtra("mode", "00");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtils.show(activity, "请先安装银联支付控件");
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
