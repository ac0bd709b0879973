/*
 * Starts an external payment plugin activity for a transaction after checking the plugin's signing
 * certificate. Callers first call createTxnInfo with the activity, fill in the returned
 * PluginTxnData, and then call launchPlugin, which reads that state from the singleton. If the
 * plugin is missing, a download screen opens. If the certificate digest differs from the expected
 * constant, a refusal toast is shown. Otherwise the extras for the transaction type go into an
 * explicit intent that is started for a result.
 */
package com.calmeto.mops.plugin;

import android.content.ComponentName;
import android.content.Intent;

import com.calmeto.mops.ui.activitys.mpastxn.DownloadInedxActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

/**
 * 插件启动
 */
public final class UnionPayLauncher {

	private static UnionPayLauncher instance;

	private UnionPayLauncher() {
	}

	/**
	 * Created lazily with no synchronization; the single instance keeps the activity and
	 * transaction data between createTxnInfo and launchPlugin.
	 */
	public static UnionPayLauncher getInstance() {
		if (instance == null) {
			instance = new UnionPayLauncher();
		}
		return instance;
	}

	private BaseActivity activity;
	public PluginTxnData txnInfo;

	/**
	 * Replaces any earlier transaction data; the object returned here is the one launchPlugin
	 * later reads, so the caller must fill in its fields.
	 */
	public final PluginTxnData createTxnInfo(BaseActivity activity) {
		this.activity = activity;
		this.txnInfo = new PluginTxnData();
		return txnInfo;
	}

	public final void launchPlugin() {
		// Does nothing if createTxnInfo was never called.
		if (txnInfo != null) {

			String transType = txnInfo.transType;
			// 判断插件是否已安装
			String sign = PackageSignatures.getSignatureSha1(activity.getApplicationContext(), "com.unionpay.client.mposplugin");
			// An empty digest means the package could not be read, so the user is sent to download
			// the plugin instead.
			if (sign == null || sign.equals("")) {
				activity.startActivity(new Intent(activity, DownloadInedxActivity.class));
				return;
			} else if (!"23137B5BE6AEF6682B41E6536F08367E0949A1CC".equals(sign)) {
				// 插件签名与官方签名不符
				ToastUtils.show(activity, "您的银联魔方收款插件并非官方发布，拒绝交易");
				return;
			}
			ComponentName componetName = new ComponentName("com.unionpay.client.mposplugin", "com.unionpay.client.MPosPluginActivity");
			Intent mpos = new Intent();
			mpos.setComponent(componetName);
			mpos.setAction("android.intent.action.VIEW");

			mpos.putExtra("transType", transType);
			// Sale, Void and OrdQuery also send the order id and amount, and amount must be
			// non-null because toString is called on it; Query sends only the merchant id; any
			// other type shows an error toast and returns.
			if ("Sale".equals(transType)) {
				mpos.putExtra("merchantID", txnInfo.merchantId);
				mpos.putExtra("transOrdId", txnInfo.transOrdId);
				mpos.putExtra("amount", txnInfo.amount.toString());
			} else if ("Query".equals(transType)) {
				mpos.putExtra("merchantID", txnInfo.merchantId);
			} else if ("Void".equals(transType)) {
				mpos.putExtra("merchantID", txnInfo.merchantId);
				mpos.putExtra("transOrdId", txnInfo.transOrdId);
				mpos.putExtra("amount", txnInfo.amount.toString());
			} else if ("OrdQuery".equals(transType)) {
				mpos.putExtra("merchantID", txnInfo.merchantId);
				mpos.putExtra("transOrdId", txnInfo.transOrdId);
				mpos.putExtra("amount", txnInfo.amount.toString());
				mpos.putExtra("QueTransType", txnInfo.queryTransType);
			} else {
				ToastUtils.show(activity, "非法交易请求");
				return;
			}
			// The calling activity receives 888 as the request code in its result callback.
			activity.startActivityForResult(mpos, 888);
		}
	}
}
