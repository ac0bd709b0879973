/*
 * Renders the detail screen for one transaction passed in the intent as a serialized
 * QueryLifePayResponse. onCreate picks one of two layouts from the transaction type. For type
 * "C03" it inflates the traffic layout and sends a "traffic/detail" request keyed by the
 * transaction id, and onSuccess writes the reply into that layout. For any other type it fills the
 * general layout at once from the passed object, including a barcode of the voucher number. The
 * views onSuccess looks up exist only after the "C03" branch has run.
 */
package com.calmeto.mops.ui.activitys.account.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.VipPermApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.OrderDetailParam;
import com.calmeto.mops.manager.response.order.QueryLifePayResponse;
import com.calmeto.mops.manager.response.order.TxnTraffic;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.widget.BarcodeEncoder;

public class OrderDetailActivity extends BaseActivity {
    /**
     * Transaction read from the "DATA_BEAN" extra in onCreate; the general layout is filled from
     * it, and for traffic transactions only its id is used.
     */
    private QueryLifePayResponse payResponse;

    /**
     * Request id given to sendRequest for the traffic detail query; onSuccess does not compare it,
     * and this screen sends only that one request.
     */
    private final int queryType = 1;

    private TextView discountView;
    private TextView amountView;
    private TextView totalView;

    private ImageView barcodeView;

    private TextView barcodeTextView;

    /**
     * Barcode bitmap width in pixels, set in onCreate before any barcode is drawn; the bitmap
     * height is derived as a fifth of it.
     */
    private int barcodeWidth = 0;

    private Bitmap barcodeBitmap;

    private boolean showBill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "STATUS" extra counts as true, which selects the first of the two titles
        // below.
        showBill = getIntent().getBooleanExtra("STATUS",true);

        /*
         * 获取条形码宽度
         */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer math multiplies before dividing: a 1080-pixel-wide display gives 1080 * 5 / 6 =
        // 900, and the barcode below becomes 900 by 180.
        barcodeWidth = dm.widthPixels * 5 / 6;

        topBarManager.setTitle(showBill ? "流水详情" : "账单详情");


        payResponse = (QueryLifePayResponse) getIntent().getSerializableExtra("DATA_BEAN");
        // With no transaction only a message is shown; no layout is inflated and no request is
        // sent.
        if (ObjectUtils.isEmpty(payResponse)) {
            showMessage("无数据");
        } else {
            // The null-or-empty check comes first so equalsIgnoreCase is never called on a missing
            // type; case is ignored, so "c03" also matches.
            if (!ObjectUtils.isEmpty(payResponse.getTxnType()) && payResponse.getTxnType().equalsIgnoreCase("C03")) {
                setContentView(R.layout.activity_order_detail);

                OrderDetailParam param = new OrderDetailParam();
                param.txnId = payResponse.getTxnId();
                // The reply arrives in onSuccess, which fills the views of the layout inflated
                // just above.
                requestManager.sendRequest(queryType, new VipPermApi().createRequest("traffic/detail",
                        param));
            } else {
                setContentView(R.layout.activity_orderdetail);
                discountView = (TextView) findViewById(R.id.tv_discountAmoney);
                amountView = (TextView) findViewById(R.id.tv_txnAmt);
                totalView = (TextView) findViewById(R.id.tv_totalAmount);

                // Amounts are joined to the yuan suffix as they come, without any number
                // formatting.
                amountView.setText(payResponse.getTxnAmt() + "元");
                discountView.setText(payResponse.discountAmount + "元");
                totalView.setText(payResponse.totalAmount + "元");

                // The merchant row is made visible only when a name exists; otherwise it keeps its
                // layout default.
                if (!ObjectUtils.isEmpty(payResponse.mchtName)) {
                    findViewById(R.id.layout_mcht).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_jfzh)).setText(payResponse.mchtName);
                }

                ((TextView) findViewById(R.id.tv_goodsDesc)).setText(payResponse.getGoodsDesc());
                ((TextView) findViewById(R.id.tv_kh)).setText(payResponse.getDisplayCardNo());
                ((TextView) findViewById(R.id.tv_jysj)).setText(DateUtil.formatDateTime(payResponse.getTxnTime()));
                ((TextView) findViewById(R.id.tv_kh)).setText(payResponse.getDisplayCardNo());

                barcodeView = (ImageView) findViewById(R.id.pay_code_barcode);
                barcodeTextView = (TextView) findViewById(R.id.pay_code_barcode_text);
                // With a voucher number the barcode block is shown, and that number is both the
                // caption and the encoded content, sized barcodeWidth by barcodeWidth / 5; without
                // one the block is hidden.
                if (StringUtil.isNotEmpty(payResponse.getVoucherNum())) {
                    ((LinearLayout) findViewById(R.id.ll_barcode)).setVisibility(View.VISIBLE);
                    String barcodeData = payResponse.getVoucherNum();
                    barcodeTextView.setText(barcodeData);
                    barcodeBitmap = BarcodeEncoder.encode(barcodeData, barcodeWidth, barcodeWidth / 5);
                    barcodeView.setImageBitmap(barcodeBitmap);
                } else {
                    ((LinearLayout) findViewById(R.id.ll_barcode)).setVisibility(View.GONE);
                }

                TextView statusView = (TextView) findViewById(R.id.tv_jyzt);
                statusView.setText(payResponse.getTxnFlagMessage());
                // Status colour ignores case: "s" gives blue, "f" gives red, and any other
                // non-empty flag gives color_6; an empty flag leaves the layout's default colour.
                if (!ObjectUtils.isEmpty(payResponse.getTxnFlag())) {
                    if (payResponse.getTxnFlag().equalsIgnoreCase("s")) {
                        statusView.setTextColor(getResources().getColor(R.color.blue));
                    } else if (payResponse.getTxnFlag().equalsIgnoreCase("f")) {
                        statusView.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        statusView.setTextColor(getResources().getColor(R.color.color_6));
                    }
                }

                ((TextView) findViewById(R.id.tv_jylx)).setText(payResponse.getTxnTypeMessage());
                ((TextView) findViewById(R.id.tv_ddh)).setText(payResponse.getTxnId());
            }
        }
    }

    @Override
    public final void onSuccess(int requestId,
                                BaseResp resp) {
        // Converts the raw reply into a TxnTraffic; a null result returns at once and leaves the
        // traffic layout unfilled.
        TxnTraffic trafficBean = BaseRequestFactory.parseResponse(resp,
                TxnTraffic.class);
        // The payment time shown next comes from the intent's "txnTime" extra, not from the reply.
        if (trafficBean == null) return;

        ((TextView) findViewById(R.id.tv_jfsj)).setText(getIntent().getStringExtra("txnTime"));

        ((TextView) findViewById(R.id.tv_decision_no)).setText(trafficBean.getTvDecisionNo());
        ((TextView) findViewById(R.id.tv_xh)).setText(trafficBean.getTvSn());
        ((TextView) findViewById(R.id.tv_zfzh)).setText(trafficBean.getCardNo());
        ((TextView) findViewById(R.id.tv_zfje)).setText(trafficBean.getTvAmt() + "元");
        ((TextView) findViewById(R.id.tv_status)).setText(trafficBean.statusMessage);
        ((TextView) findViewById(R.id.tv_jsr)).setText(trafficBean.getTvParty());
        ((TextView) findViewById(R.id.tv_jszh)).setText(trafficBean.getDriverLic());
        // A decision number shows its row and hides the plate and vehicle-type rows; without one,
        // plate and vehicle type are filled and the decision row is hidden.
        if(!ObjectUtils.isEmpty(trafficBean.getTvDecisionNo())){
            findViewById(R.id.ll_decision_no).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_cphm).setVisibility(View.GONE);
            findViewById(R.id.layout_cllx).setVisibility(View.GONE);
        }else{
            ((TextView) findViewById(R.id.tv_cphm)).setText(trafficBean.getLicPlate());
            ((TextView) findViewById(R.id.tv_cllx)).setText(trafficBean.getLicClassMessage());
            findViewById(R.id.ll_decision_no).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_wzsj)).setText(DateUtil.formatDateTime(trafficBean.getTvTime()));
        ((TextView) findViewById(R.id.tv_wzdd)).setText(trafficBean.getTvAddress());
        ((TextView) findViewById(R.id.tv_wznr)).setText(trafficBean.getTvBehavior());
        ((TextView) findViewById(R.id.tv_kfqk)).setText(trafficBean.getTvScore());
        ((TextView) findViewById(R.id.tv_fkje)).setText(trafficBean.getTvFineAmt() + "元");
        ((TextView) findViewById(R.id.tv_znj)).setText(trafficBean.getTvLateFee() + "元");
        ((TextView) findViewById(R.id.tv_fxjgmc)).setText(trafficBean.getTvDisOrgName());

    }

    /**
     * A failed traffic request shows nothing, so the traffic layout keeps its default text.
     */
    @Override
    public final void onFailure(int requestId, String message) {
    }
}
