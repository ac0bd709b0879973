/*
 * Shows the invoice passed in the "invoice_info" extra: its type label, its title, and its QR
 * code, rendered as a bitmap sized from the screen width.
 */
package com.calmeto.mops.ui.activitys.invoice;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.google.zxing.WriterException;
import com.calmeto.mops.util.widget.QrCodeGenerator;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.invoice.InvoiceInfo;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

/**
 * 二维码信息显示
 * 
 */
public class InvoiceStatusDisplayActivity extends BaseActivity {
	private TextView typeView;
    private TextView nameView;
	private LinearLayout mctLayout;
    private LinearLayout qrLayout;
	private ImageView qrImage;
	private InvoiceInfo invoiceInfo;
	private QrCodeGenerator qrEncoder;
    /**
     * Sizes in pixels, derived once from the display width in onCreate.
     */
    private int containerWidth, qrSize, qrMargin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoicestatus);

        if (getIntent() != null) {
            invoiceInfo = (InvoiceInfo) getIntent().getSerializableExtra("invoice_info");
        }
		qrEncoder = new QrCodeGenerator(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer arithmetic on the display width: for a 1080-pixel screen, containerWidth is 900,
        // qrSize is 540, and qrMargin is 540 / 16 = 33 after truncation.
        containerWidth = dm.widthPixels * 5 / 6;
        qrSize = dm.widthPixels * 1 / 2;
        qrMargin = qrSize / 16;
		topBarManager.setTitle("发票管家");

		typeView = (TextView) findViewById(R.id.tv_type);
        nameView = (TextView) findViewById(R.id.tv_name);
		mctLayout = (LinearLayout) findViewById(R.id.ll_mct);
        qrLayout = (LinearLayout) findViewById(R.id.ll_codebitmap);

        qrImage = (ImageView) findViewById(R.id.iv_code);

        // With no extra, the views keep the contents defined by the layout.
        if (invoiceInfo != null) {
            // Type 0 gets the first label; every other value, not only 1, gets the second.
            if (invoiceInfo.getType() == 0) {
                typeView.setText("个人");
            } else {
                typeView.setText("单位");
            }
            nameView.setText(invoiceInfo.getTitle());
            String txtCode = invoiceInfo.getQrCode();

            try {
                qrLayout.setVisibility(View.VISIBLE);
                // generateQrWithIcon fills qrEncoder.qrBitmap as a side effect, and that field is
                // read on the next line. A WriterException leaves the image unset while the
                // container is already visible.
                qrEncoder.generateQrWithIcon(txtCode, qrSize, qrMargin);
                qrImage.setImageBitmap(qrEncoder.qrBitmap);
            } catch (WriterException e) {
            }


        }

	}

	@Override
	public final void onSuccess(int requestCode, BaseResp response) {

	}

	@Override
	public final void onFailure(int requestCode, String failureMessage) {

        // Any request failure is only shown as a toast.
        ToastUtils.show(this, failureMessage);
	}

}
