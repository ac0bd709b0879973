/*
 * Tops up a mobile number: the user picks a region tab, a preset amount in the grid, and a typed
 * or contact-picked number, then the shared transaction flow starts. The tab listener, grid click
 * and text watcher keep selectedTab and selectedIndex current and switch the submit button on or
 * off. Picking a contact returns through onActivityResult, which reads the number via
 * getContactPhone, trims it and writes it to the input, and that write re-runs the watcher. Submit
 * builds a TxnSession from the shared fields and opens TxnActivity.
 */
package com.calmeto.mops.ui.activitys.mpostxn.lifetxn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.util.AmountUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.telecom.config.MobileCarrier;
import com.calmeto.mops.txn.handler.impl.SuccessTxnHandler;
import com.calmeto.mops.txn.model.TxnSession;
import com.calmeto.mops.txn.status.TxnStatusManager;
import com.calmeto.mops.ui.activitys.mpostxn.BaseTxnActivity;
import com.calmeto.mops.ui.activitys.mpostxn.TxnActivity;
import com.calmeto.mops.ui.history.AmountGridAdapter;
import com.calmeto.mops.ui.base.TextWatcherAdapter;
import com.calmeto.mops.widget.tab.CommonTabLayout;
import com.calmeto.mops.widget.tab.listener.OnTabSelectListener;
import com.calmeto.mops.widget.tab.base.TabEntity;
import com.calmeto.mops.widget.tab.entity.SimpleTabEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhoneTxnActivity extends BaseTxnActivity
{
    TextView operatorNameView;
    EditText phoneInput;
    AmountGridAdapter operatorAdapter;
    Button submitButton;
    /**
     * -1 means no amount is chosen yet. Submit reads the grid item at this index, and the button
     * stays disabled while it is -1.
     */
    int selectedIndex = -1;
    /**
     * Index into MobileCarrier.regionList. It defaults to 0, matching the tab made current below.
     */
    int selectedTab;
    private GridView gridView;
    private CommonTabLayout tabLayout;

    private ArrayList<TabEntity> tabItems = new ArrayList<TabEntity>();

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lft_phone_txn);
        topBarManager.setTitle("手机充值");

        // There is one tab per region, labelled with its key. Tab positions equal list indexes, so
        // selectedTab can index regionList at submit.
        for (int i = 0; i < MobileCarrier.regionList.size(); i++)
        {
            tabItems.add(new SimpleTabEntity(MobileCarrier.regionList.get(i).getKey()));
        }
        tabLayout = (CommonTabLayout) findViewById(R.id.tl_8);
        tabLayout.setTabData(tabItems);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener()
        {

            @Override
            public void onTabSelect(final int pos)
            {
                selectedTab = pos;
            }
        });
        tabLayout.setCurrentTab(0);
        operatorAdapter = new AmountGridAdapter(this);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(operatorAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                // The choice is kept here for submit and on the adapter for highlighting, then the
                // grid is redrawn.
                selectedIndex = position;
                operatorAdapter.selectedIndex = position;
                operatorAdapter.notifyDataSetChanged();

                String phone = phoneInput.getText().toString();
                // Repeats the watcher's check, so choosing an amount after a valid number enables
                // submit. position is never negative here, so the inner branch always enables.
                if ((phoneInput.length() == 11) && MobileCarrier.isValidMobile(phone))
                {
                    // The carrier label comes from getCarrierIndex on the number. Once shown, it
                    // is not hidden again by these listeners.
                    operatorNameView.setText(MobileCarrier.carrierList.get(MobileCarrier.getCarrierIndex(phone))
                            .getKey());
                    if (operatorNameView.length() > 0)
                    {
                        operatorNameView.setVisibility(View.VISIBLE);
                    }
                    if (selectedIndex >= 0)
                    {
                        submitButton.setEnabled(true);
                    }
                    else
                    {
                        submitButton.setEnabled(false);
                    }
                }
                else
                {
                    submitButton.setEnabled(false);
                }
            }

        });
        operatorAdapter.notifyDataSetChanged();

        phoneInput = (EditText) findViewById(R.id.edt_phoneno);
        // The watcher uses operatorNameView and submitButton, which are assigned later in
        // onCreate. It only runs on later edits or on setText from onActivityResult.
        phoneInput.addTextChangedListener(new TextWatcherAdapter()
        {

            @Override
            public void afterTextChanged(final Editable s)
            {

                String phoneNo = phoneInput.getText().toString();
                // Submit is enabled only for exactly 11 characters that pass isValidMobile and
                // only with an amount chosen. For example, a 10-digit number keeps it off.
                if ((phoneInput.length() == 11) && MobileCarrier.isValidMobile(phoneNo))
                {
                    operatorNameView.setText(MobileCarrier.carrierList.get(MobileCarrier.getCarrierIndex(phoneNo))
                            .getKey());
                    if (operatorNameView.length() > 0)
                    {
                        operatorNameView.setVisibility(View.VISIBLE);
                    }
                    if (selectedIndex >= 0)
                    {
                        submitButton.setEnabled(true);
                    }
                    else
                    {
                        submitButton.setEnabled(false);
                    }
                }
                else
                {
                    // Any other length or an invalid number disables submit, but the previous
                    // carrier label stays visible.
                    submitButton.setEnabled(false);
                }

            }
        });

        operatorNameView = (TextView) findViewById(R.id.lft_txn_phone_cpn);
        operatorNameView.setVisibility(View.GONE);

        findViewById(R.id.show_contacts).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View unused)
            {
                // Request code 0. onActivityResult does not check the code and treats any OK
                // result as a contact pick.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });

        submitButton = (Button) findViewById(R.id.lft_phone_txn_submit);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                String phoneno = phoneInput.getText().toString();

                // The tab's region value becomes the merchant name, and merType is derived from
                // the tab and the number.
                String merchantName = MobileCarrier.regionList.get(selectedTab).getVal();
                String merType = MobileCarrier.getCarrierValue(selectedTab, phoneno);
                TxnStatusManager statusManager = TxnStatusManager.getInstance();
                TxnSession session = statusManager.createSession();
                Map<String, String> extraMap = new HashMap<String, String>();
                extraMap.put("userName", UserSession.getInstance().getUserName());
                extraMap.put("mobilePhone", phoneno);
                extraMap.put("merType", merType);
                // A fresh map replaces the session's extras with user name, number and carrier
                // type.
                session.extras = extraMap;
                session.pinRequired = true;
                session.merchantName = merchantName;
                statusManager.setTxnHandler(new SuccessTxnHandler());
                // Submit is only enabled with selectedIndex at 0 or more, so the grid item exists.
                // Its value is prefixed with ￥.
                session.amountText = AmountUtil.nullIfBlank("￥" + operatorAdapter.getGridItem(selectedIndex).value);
                session.remark = "充值中...";
                navigateTo(TxnActivity.class, null);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultData)
    {
        super.onActivityResult(requestCode, resultCode, resultData);
        String phone;
        // A cancelled pick changes nothing. After an OK pick the input is overwritten even with
        // "", which disables submit through the watcher.
        if (resultCode == Activity.RESULT_OK)
        {
            phone = getContactPhone(resultData.getData());
            if (phone != null && !"".equals(phone.trim()))
            {
                // Drops "+86" and everything before it.
                int index = phone.indexOf("+86");
                if (index != -1)
                {
                    index = index + 3;
                    phone = phone.substring(index);
                }
                // For example, "+86 138-1234-5678" becomes " 138-1234-5678" (14 characters).
                // Removing spaces and dashes gives the 11-digit "13812345678".
                if (phone != null && phone.length() > 11)
                {
                    phone = phone.replace(" ", "").replace("-", "");
                    if (phone.length() > 11)
                    {
                        // If it is still too long, only the last 11 characters are kept.
                        phone = phone.substring(phone.length() - 11);
                    }
                }
            }
            phoneInput.setText(phone);
        }
    }

    private String getContactPhone(final Uri uri)
    {
        String phoneNum = "";
        Cursor phones = null;
        Cursor cursor = null;
        try
        {
            // The first query reads the picked contact's _ID and HAS_PHONE_NUMBER from the
            // returned URI.
            cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            int phoneColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
            String phoneId = cursor.getString(phoneColumn);
            int phoneNumberColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER);
            // HAS_PHONE_NUMBER is read as text; only "1" counts as having a number.
            boolean hasNumber = Boolean.parseBoolean(cursor.getString(phoneNumberColumn).equalsIgnoreCase("1") ? "true"
                    : "false");
            if (hasNumber)
            {
                // The second query selects that contact's phone rows by CONTACT_ID. Only the first
                // row's number is returned.
                phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                        new String[] { phoneId }, null);
                phones.moveToFirst();
                int typeIndex = phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                phoneNum = phones.getString(typeIndex);
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a null cursor or an empty result, shows a toast and leaves the
            // result as "".
            ToastUtils.showToast(this, "此联系人不可选取，请手动输入");
        }
        finally
        {
            // Whichever cursors were opened are closed here, on success or on failure.
            if (phones != null)
            {
                phones.close();
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return phoneNum;
    }
}
