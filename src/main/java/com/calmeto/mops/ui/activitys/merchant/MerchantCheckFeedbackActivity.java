/*
 * Collects an inspection feedback report and posts it. The merchant field loads merchants on
 * creation, and its listener records the chosen item; if none is chosen, the submit handler falls
 * back to the default item of that view. The date picker and rating bar only update the check date
 * text and the score field. The submit handler sends the inspector name, remark, score, party id
 * and session user name as request id 0, and closes the screen on success.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.ComprehensiveServiceRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.comprehensive.MerchantCheckFeedBackRequest;
import com.calmeto.mops.manager.response.MerchantRelationShipItem;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.MerchantQueryTextView;
import com.calmeto.mops.widget.RatingBarView;

import java.util.Calendar;

/**
 * 巡检反馈提交界面
 */
public class MerchantCheckFeedbackActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private Button submitButton;
    private LinearLayout queryLayout;
    private LinearLayout checkDateLayout;
    private TextView checkDateView;
    private EditText contactEdit;
    private TextView reportNameView;
    private EditText phoneEdit;
    private EditText reportContentEdit;
    private MerchantQueryTextView merchantCodeView;
    private ComprehensiveServiceRequests requestFactory;
    private RatingBarView starView;
    private String userName;
    private String inspectorName;
    private String remark;
    /**
     * Stays null until the rating bar reports a change, so an unrated report is sent with a null
     * score.
     */
    String score;
    String partyId;//商户partyId
    /**
     * True until the user picks a merchant; while it is true, submit uses the default item of the
     * merchant view.
     */
    Boolean useDefaultItem = true;
    MerchantRelationShipItem selectedItem;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantcheckfeedback);
        userName = UserSession.getInstance().getUserName();
        topBarManager.setTitle(R.string.check_feedback);

        reportNameView = (TextView) findViewById(R.id.tv_reportname);
        checkDateView = (TextView) findViewById(R.id.tv_checkdate);
        contactEdit = (EditText) findViewById(R.id.edt_contact);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        reportContentEdit = (EditText) findViewById(R.id.edt_reportcontent);
        merchantCodeView = (MerchantQueryTextView) findViewById(R.id.tv_merchantcode);
        // Starts the merchant lookup for the field with the given title and type code.
        merchantCodeView.queryMerchants(this, "商户信息", "12");
        merchantCodeView.setMerchantInfoListener(new MerchantQueryTextView.MerchantInfoListener() {

            @Override
            public void onMerchantSelected(final MerchantRelationShipItem item) {
                partyId = item.getPartyId();
                selectedItem = item;
                // Clearing the flag keeps submit from replacing the picked merchant with the
                // default one.
                useDefaultItem = false;
            }
        });
        queryLayout = (LinearLayout) findViewById(R.id.ll_query);
        // The query layout shares onClick, where only the submit button id is handled, so taps on
        // it do nothing there.
        queryLayout.setOnClickListener(this);
        checkDateLayout = (LinearLayout) findViewById(R.id.ll_checkdate);
        checkDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today's date and reports back through onDateSet.
                DatePickerDialog dpd = DatePickerDialog.newInstance(MerchantCheckFeedbackActivity.this, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH));
                dpd.setAccentColor(getResources().getColor(R.color.color_main_blue));
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        starView = (RatingBarView) findViewById(R.id.starView);
        starView.setOnRatingListener(new RatingBarView.OnRatingListener() {

            @Override
            public void onRatingChanged(final int index) {
                // The index reported by the rating bar is stored as text.
                score = String.valueOf(index);
            }
        });
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        requestFactory = new ComprehensiveServiceRequests();
    }

    @Override
    public final void onSuccess(final int requestId, final BaseResp resp) {
        // Only the feedback request is sent from this screen, so any success closes it.
        ToastUtils.show(this, "提交成功");
        finish();
    }

    @Override
    public final void onFailure(final int requestId, final String error) {
        ToastUtils.show(this, error);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                inspectorName = contactEdit.getText().toString();
                remark = reportContentEdit.getText().toString();

                // Without a manual pick the default merchant is used; if that is also null,
                // partyId keeps any earlier value or stays null.
                if (useDefaultItem) {
                    selectedItem = merchantCodeView.getDefaultItem();
                }
                if (selectedItem != null) {
                    partyId = selectedItem.getPartyId();
                }
                // Only inspector name and remark are required. Score, partyId and the chosen check
                // date are not checked, and the date is not part of the request.
                if (!ObjectUtils.isEmpty(inspectorName) && !ObjectUtils.isEmpty(remark)) {
                    MerchantCheckFeedBackRequest feedback = new MerchantCheckFeedBackRequest();
                    feedback.setInspectorName(inspectorName);
                    feedback.setRemark(remark);
                    feedback.setScore(score);
                    feedback.setPartyId(partyId);
                    feedback.setUserName(userName);
                    BaseRequest request = requestFactory.createRequest("patrol/add", feedback);
                    requestManager.sendRequest(0, request);
                } else {
                    ToastUtils.show(this, "输入信息不可为空");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDateSet(final DatePickerDialog view, final int year, final int monthOfYear, final int dayOfMonth) {
        // monthOfYear is zero-based, hence the plus one. The parts are not zero-padded, so the
        // fifth day of the first month shows as year-1-5.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        checkDateView.setText(date);
    }
}
