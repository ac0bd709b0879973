/*
 * Collects a roaming WiFi booking form and submits it to the vip/wifiBooking endpoint. onCreate
 * binds the views and resolves the numeric user id from the session uid, sending users without one
 * to login. Taps on the date, time and address fields open pickers that write their choice back
 * into those views. The confirm button then reads every view, validates the fields in a fixed
 * order and, only if all checks pass, builds a WifiBookingParam and sends it. A successful
 * response shows a toast and closes the screen, and a failure shows the error text.
 */
package com.calmeto.mops.ui.activitys.member;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.calmeto.mops.manager.api.VipApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.member.WifiBookingParam;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * wifi预定页面
 *
 */
public class WifiBookingActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private EditText               contactEdit;            // 联系人
    private EditText               phoneEdit;              // 电话
    private TextView               getDateView;            // 收货日期
    private TextView               getTimeView;            // 收货时间
    private TextView               departDateView;         // 出发日期
    private TextView               returnDateView;         // 返回日期
    private EditText               bookingDaysEdit;        // 预定天数
    private EditText               bookingNumEdit;         // 预定数量
    private EditText               destinationEdit;        // 目的地
    TextView                       getAddressView;         // 收货地址
    private EditText               remarksEdit;            // 备注
    private TextView               okButton;               // 确定

    /**
     * One picker instance serves the receiving, departure and return dates. The tag passed when
     * showing it decides which view onDateSet fills.
     */
    private DatePickerDialog       datePicker;             // 日期控件
    /**
     * Both list dialogs are built on first use and then reused. onDestroy dismisses and clears
     * them.
     */
    private Dialog                 addressDialog;
    private Dialog                 timeDialog;

    /**
     * Parsed from the session uid in onCreate and sent as the booking's userId. It stays 0 when
     * the screen is closing toward login.
     */
    int userId=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_booking);
        topBarManager.setTitle("环球漫游WIFI");
        okButton = (TextView) findViewById(R.id.ok_btn);
        contactEdit = (EditText) findViewById(R.id.contact);
        phoneEdit = (EditText) findViewById(R.id.phone);
        getDateView = (TextView) findViewById(R.id.get_date);
        getTimeView = (TextView) findViewById(R.id.get_time);
        departDateView = (TextView) findViewById(R.id.depart_date);
        returnDateView = (TextView) findViewById(R.id.return_date);
        bookingDaysEdit = (EditText) findViewById(R.id.booking_days);
        bookingNumEdit = (EditText) findViewById(R.id.booking_num);
        destinationEdit = (EditText) findViewById(R.id.destination);
        getAddressView = (TextView) findViewById(R.id.get_address);
        remarksEdit = (EditText) findViewById(R.id.remarks);

        okButton.setOnClickListener(this);
        getDateView.setOnClickListener(this);
        departDateView.setOnClickListener(this);
        returnDateView.setOnClickListener(this);
        getAddressView.setOnClickListener(this);
        getTimeView.setOnClickListener(this);

        contactEdit.requestFocus();
        // An empty uid sends the user to login and closes this screen. Otherwise the uid has to be
        // a decimal integer string for Integer.valueOf.
        String uid = this.uid;
        if (TextUtils.isEmpty(uid)) {
            navigateTo(LoginActivity.class, null);
            finish();
        }else{
            userId = Integer.valueOf(uid);
        }


    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        ToastUtils.showToast(this, "预定成功");
        finish();
    }

    @Override
    public final void onFailure(int requestCode, String error) {
        Log.d("liuy", error);
        ToastUtils.showToast(this, error);
    }

    @Override
    public final void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, hence the +1, and no part is zero-padded. For example,
        // month index 2 and day 5 give text ending in -3-5.
        String date = year + "-" + (month + 1) + "-" + day;
        // getTag() matches the tag given to show(). A tag other than these three leaves every view
        // unchanged.
        if (datePickerDialog.getTag().equals("getDate")) {
            getDateView.setText(date);
        } else if (datePickerDialog.getTag().equals("departDate")) {
            departDateView.setText(date);
        } else if (datePickerDialog.getTag().equals("returnDate")) {
            returnDateView.setText(date);
        }
    }

    private void showDatePicker(String tag) {
        // Created only once, starting on today's date taken from Calendar. Later calls reuse the
        // same dialog and only pass a new tag.
        if(datePicker == null) {
            // 初始化当前日期
            Calendar calendar = Calendar.getInstance();
            datePicker = DatePickerDialog.newInstance(this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePicker.setAccentColor(getResources().getColor(R.color.color_main_blue));
        }
        datePicker.show(getFragmentManager(), tag);
    }

    /**
     * Opens the receiving-time chooser. The hour list comes from the time_hour string array and is
     * built together with the dialog on the first call only.
     */
    private void onConfirm() {
        if(timeDialog == null) {
            final List<String> hours = new ArrayList<String>();
            final String[] times = getResources().getStringArray(R.array.time_hour);
            for(String time :times) {
                hours.add(time);
            }
            BaseListAdapter adapter = new BaseListAdapter<String>(this, hours) {

                @Override
                public int getLayoutId() {
                    return R.layout.wifi_select_item;
                }

                @Override
                public View bindView(int position, View parent, ViewHolder holder) {
                    TextView tv = (TextView) holder.findView(R.id.text);
                    tv.setText(hours.get(position));
                    return parent;
                }
            };

            DialogHelper helper = new DialogHelper();
            timeDialog = helper.showBottomListDialog(this, null, adapter, new DialogHelper.PositionSelectedListener() {

                @Override
                public void onPositionSelected(int position) {
                    // Writes the chosen hour into the time view, which onClick later reads as
                    // getTime.
                    getTimeView.setText(hours.get(position));
                }
            });
        }
        timeDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Set to true only when every check below passes, and it gates sending the request.
        boolean executeBooking = false;
        switch (view.getId()) {
            case R.id.ok_btn:

                String bookingDays = bookingDaysEdit.getText().toString();
                String bookingNumStr = bookingNumEdit.getText().toString();
                String contact = contactEdit.getText().toString();
                String departDate = departDateView.getText().toString();
                String destination = destinationEdit.getText().toString();
                String getAddress = getAddressView.getText().toString();
                String getDate = getDateView.getText().toString();
                String getTime=getTimeView.getText().toString();
                String phone = phoneEdit.getText().toString();
                String returnDate = returnDateView.getText().toString();
                String remarks = remarksEdit.getText().toString();

                // Checks run in this order, and only the first failing one shows its hint toast.
                // For example, empty days and an empty phone together report only the days hint.
                // The phone format is checked after every other required field except the
                // receiving date. The receiving time is not among the checked fields, so it can be
                // sent empty.
                int bookingNum = 0;
                if (TextUtils.isEmpty(bookingDays)) {
                    ToastUtils.showToast(this, getString(R.string.booking_days_hint));
                }else if (TextUtils.isEmpty(bookingNumStr)) {
                    ToastUtils.showToast(this, getString(R.string.booking_num_hint));
                }else if (TextUtils.isEmpty(contact)) {
                    ToastUtils.showToast(this, getString(R.string.contact_hint));
                }else if (TextUtils.isEmpty(departDate)) {
                    ToastUtils.showToast(this, getString(R.string.depart_date_hint));
                }else if (TextUtils.isEmpty(destination)) {
                    ToastUtils.showToast(this, getString(R.string.destination_hint));
                }else if (TextUtils.isEmpty(getAddress)) {
                    ToastUtils.showToast(this, getString(R.string.get_address_hint));
                }else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, getString(R.string.phone_hint));
                }else if (TextUtils.isEmpty(returnDate)) {
                    ToastUtils.showToast(this, getString(R.string.return_date_hint));
                }else if(!StringUtil.isMobileNumber(phone)){
                    ToastUtils.showToast(this, "请输入正确的手机号码。");
                }
                else if (TextUtils.isEmpty(getDate)) {
                    ToastUtils.showToast(this, getString(R.string.get_date_hint));
                } else {
                    // Only the count is converted to an int. bookingDays goes out as the raw text.
                    bookingNum = Integer.valueOf(bookingNumStr);
                    executeBooking = true;
                }

                if (executeBooking) {
                    WifiBookingParam param = new WifiBookingParam();
                    param.bookingDays = bookingDays;
                    param.bookingNum = bookingNum;
                    param.contacts = contact;
                    param.departDate = departDate;
                    param.destination = destination;
                    param.getAddress = getAddress;
                    param.getDate = getDate;
                    param.getTime = getTime;
                    param.phone = phone;
                    param.remarks = remarks;
                    param.returnDate = returnDate;
                    param.userId = userId;
                    // Sent with request code 0 and carries every form value, including the
                    // optional remarks.
                    requestManager.sendRequest(0, new VipApi().createRequest("vip/wifiBooking", param));
                }
                break;
            case R.id.get_date:
                showDatePicker("getDate");
                break;
            case R.id.get_time:
                onConfirm();
                break;
            case R.id.depart_date:
                showDatePicker("departDate");
                break;
            case R.id.return_date:
                showDatePicker("returnDate");
                break;
            case R.id.get_address:
                // The three pickup addresses are fixed string resources. As with the time dialog,
                // the list and the dialog are built only once.
                if(addressDialog == null) {
                    final List<String> addresses = new ArrayList<String>();
                    addresses.add(getString(R.string.wifi_get_address_1));
                    addresses.add(getString(R.string.wifi_get_address_2));
                    addresses.add(getString(R.string.wifi_get_address_3));
                    BaseListAdapter adapter = new BaseListAdapter<String>(this, addresses) {

                        @Override
                        public int getLayoutId() {
                            return R.layout.wifi_select_item;
                        }

                        @Override
                        public View bindView(int position, View parent, ViewHolder holder) {
                            TextView tv = (TextView) holder.findView(R.id.text);
                            tv.setText(addresses.get(position));
                            return parent;
                        }
                    };

                    DialogHelper helper = new DialogHelper();
                    addressDialog = helper.showBottomListDialog(this, null, adapter, new DialogHelper.PositionSelectedListener() {

                        @Override
                        public void onPositionSelected(int position) {
                            // Fills the address view that the submit check requires to be
                            // non-empty.
                            getAddressView.setText(addresses.get(position));
                        }
                    });
                }
                addressDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if(datePicker != null) {
            datePicker.dismiss();
            datePicker = null;
        }

        if(addressDialog != null) {
            addressDialog.dismiss();
            addressDialog = null;
        }

        if(timeDialog != null) {
            timeDialog.dismiss();
            timeDialog = null;
        }
        super.onDestroy();
    }
}
