/*
 * Popup query form with a merchant picker, a query-type picker and a date range. Mode 0 offers
 * bizTypes as choices and any other mode offers requestTypes. On search the listener gets the two
 * dates and the merchant's partyId. In mode 0 it also gets the picked position plus one as text;
 * otherwise it gets a query code chosen by position. Dismissing also calls
 * DialogManager.dismissDialog.
 */
package com.calmeto.mops.widget.address;

import android.app.Activity;
import android.view.View;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.MerchantRelationShipItem;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.DateChooseView;
import com.calmeto.mops.widget.MerchantQueryTextView;

public final class ComprehensiveQueryDialog extends PopupBase implements View.OnClickListener {
    /**
     * Assigned in init, which PopupBase runs before this class's field initializers. These view
     * fields therefore have no initializer, since one would overwrite them.
     */
    public MerchantQueryTextView merchantCode;
    private MerchantQueryTextView queryType;
    public DateChooseView dateChooser;

    public String[] bizTypes = {"机具维修", "耗材领用", "账户信息变更", "其他信息变更"};
    public String[] requestTypes = {"查询请求", "调单请求", "退单通知", "发起退款"};

    /**
     * -1 until the picker reports a position.
     */
    private int selectedType = -1;
    private String queryCode;
    /**
     * Null until a merchant is chosen; it is passed to onQuery as it is.
     */
    private String partyId;

    public QueryListener listener;

    public int mode;

    public ComprehensiveQueryDialog(Activity activity, String from, String to, int mode) {
        super(activity, R.layout.comprehensiveservicequery_dialog);

        this.mode = mode;

        // Usable here because init already assigned the view inside super.
        merchantCode.queryMerchants(activity, "商户信息", "12");
        if (this.mode == 0) {
            queryType.setChoices(activity, "检索类型", bizTypes);
        } else {
            queryType.setChoices(activity, "检索类型", requestTypes);
        }
        queryType.setOnSelectedListener(new MerchantQueryTextView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                selectedType = position;
            }
        });

        merchantCode.setMerchantInfoListener(new MerchantQueryTextView.MerchantInfoListener() {
            @Override
            public void onMerchantSelected(MerchantRelationShipItem info) {
                partyId = info.getPartyId();
            }
        });

        if (!ObjectUtils.isEmpty(from)) {
            dateChooser.setFrom_Date(from);
        }
        if (!ObjectUtils.isEmpty(to)) {
            dateChooser.setTo_date(to);
        }
    }

    @Override
    final void init() {
        merchantCode = (MerchantQueryTextView) findView(R.id.tv_merchantcode);
        queryType = (MerchantQueryTextView) findView(R.id.tv_querytype);
        dateChooser = (DateChooseView) findView(R.id.dcv);
        findView(R.id.btn_search).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                if (listener != null) {
                    String begin = dateChooser.getFrom_Date();
                    String end = dateChooser.getTo_date();
                    // Shifts the position by one: 2 becomes "3", and with nothing picked, -1
                    // becomes "0".
                    String type = (selectedType + 1) + "";
                    int mode = this.mode;
                    String code = partyId;


                    // Only positions 0 to 3 get a code; -1 maps to an empty string.
                    if (selectedType == 0) {
                        queryCode = "OSS-ERROR-Q";
                    } else if (selectedType == 1) {
                        queryCode = "OSS-ERROR-A";
                    } else if (selectedType == 2) {
                        queryCode = "OSS-ERROR-C";
                    } else if (selectedType == 3) {
                        queryCode = "OSS-ERROR-R";
                    } else {
                        queryCode = "";
                    }


                    // Mode 0 sends the numeric type and any other mode the query code. mode is
                    // read from the public field, so changing it after construction switches this
                    // branch without changing the picker's choices.
                    if (mode == 0) {
                        listener.onQuery(begin, end, type, code);
                    } else {
                        listener.onQuery(begin, end, queryCode, code);
                    }
                    // Dismisses only when a listener is set; without one the search button does
                    // nothing.
                    this.dismiss();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogManager.dismissDialog();
    }

    public interface QueryListener {
        void onQuery(String begin, String end, String value, String partyId);
    }

}
