/*
 * Invites a new clerk under a merchant party or, when started with type "edit", edits an existing
 * clerk's roles and lock status and can delete the clerk. onCreate reads the intent extras, sets
 * up the title and widgets for the chosen mode, and in both modes starts by requesting the list of
 * roles. onSuccess fills the role list and pre-checks the clerk's current roles. User actions send
 * further requests, each tagged with a call id (0 roles, 1 invite, 2 edit, 3 delete, 4 status),
 * and onSuccess uses that id to handle the reply. Picking a phone number from the contacts goes
 * through onActivityResult and getPhoneFromContact and ends in the phone field.
 */
package com.calmeto.mops.ui.activitys.employeemanager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.EmployeeRequests;
import com.calmeto.mops.manager.model.RoleDataModel;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.employeesservice.AddNewEmployeeParam;
import com.calmeto.mops.manager.request.employeesservice.EditEmployeeParam;
import com.calmeto.mops.manager.request.employeesservice.GetEmployeesRoleParam;
import com.calmeto.mops.manager.request.employeesservice.UpdateEmployeeParam;
import com.calmeto.mops.manager.response.MerchantInfo;
import com.calmeto.mops.manager.response.employeesservice.EmployeeInfo;
import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.adapter.RoleListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddNewEmployeeActivity extends BaseActivity implements OnClickListener {
    private EditText phoneEdit;
    private EditText nameEdit;
    private ImageView contactPickButton;
    private Button deleteButton;
    private Button submitButton;
    private LinearLayout statusLayout;
    private Switch lockSwitch;
    private String userId;
    /**
     * Merchant party passed by the caller. When it is present, its id and name take priority over
     * the plain "partyId" extra and over the session merchant name.
     */
    private UserMchtInfos partyInfo;
    /**
     * Clerk being edited, read from the "info" extra. Its user name identifies the clerk in the
     * edit, update and delete requests, and its role map decides which roles start checked.
     */
    private EmployeeInfo employeeInfo;
    EmployeeRequests requestFactory;
    String userName;
    /**
     * Admin party id sent with every request made from this screen.
     */
    String partyId;
    private String roleIds;
    private String phone;
    private String realName;
    /**
     * Set in onCreate according to the mode. onSuccess compares it with the invite text to choose
     * between a dialog the user must acknowledge and a toast.
     */
    private String resultMessage;
    /**
     * List handed to the role adapter. It stays empty until the role request (call 0) succeeds.
     */
    private ArrayList<RoleDataModel> roleModels = new ArrayList<RoleDataModel>();
    private RoleListAdapter roleAdapter;
    private ListView roleListView;
    /**
     * Value of the "type" extra. Only "edit" selects edit mode; any other value is treated as
     * adding a clerk.
     */
    private String operationType;
    private TextView merchantNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addemployee);
        requestFactory = new EmployeeRequests();
        userId = UserSession.getInstance().getUserName();
        if (getIntent() != null) {
            operationType = getIntent().getStringExtra("type");
            employeeInfo = (EmployeeInfo) getIntent().getSerializableExtra("info");
            if (employeeInfo != null) {
                userName = employeeInfo.getUserName();
            }
            // The party object wins; the "partyId" string extra is only read when no party object
            // was passed.
            partyInfo = (UserMchtInfos) getIntent().getSerializableExtra("partyIdInfo");
            if (partyInfo != null) {
                partyId = partyInfo.getPartyId();
            } else {
                partyId = getIntent().getStringExtra("partyId");
            }
        }
        // Add mode has no top-bar action. Edit mode turns the right top-bar item into a delete
        // action.
        if (!operationType.equals("edit")) {
            topBarManager.setTitle("用户添加");
            topBarManager.hideRightIcon();
            resultMessage = "邀请短信已发送，请指引店员开通";
        } else {
            topBarManager.setTitle("用户编辑");
            topBarManager.setRightText("删除");
            // Asks for confirmation first, then sends the delete request as call 3. When that
            // succeeds, onSuccess finishes the screen with RESULT_OK.
            topBarManager.setRightClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    final DialogHelper dialog = new DialogHelper();

                    View.OnClickListener confirmClick = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            BaseRequest request = requestFactory.deleteClerk(userName, partyId);
                            requestManager.sendRequest(3, request);
                            dialog.dismissAll();
                        }
                    };

                    dialog.showConfirmDialog(AddNewEmployeeActivity.this, null, "确定删除吗？",
                        confirmClick);
                    dialog.showAll();
                }
            });
            resultMessage = "编辑成功";
        }
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        merchantNameView = (TextView) findViewById(R.id.tv_merchantname);
        // The session merchant name is shown first and is overwritten below by the passed party's
        // name, so the party name wins when both exist.
        MerchantInfo merchantInfo = UserSession.getInstance().loadMerchantInfo();
        if(merchantInfo != null){
            merchantNameView.setText(merchantInfo.getMerchantName());
        }
        if(partyInfo!=null){
            merchantNameView.setText(partyInfo.getMchtName());
        }
        contactPickButton = (ImageView) findViewById(R.id.number_right_btn);
        roleListView = (ListView) findViewById(R.id.lv_data);
        roleAdapter = new RoleListAdapter(this, roleModels, (byte) 0);
        roleListView.setAdapter(roleAdapter);
        // When an existing clerk is shown, phone and name are fixed, so only the roles and the
        // lock status can change.
        if (employeeInfo != null) {
            phoneEdit.setText(employeeInfo.getUserName());
            phoneEdit.setEnabled(false);
            nameEdit.setText(employeeInfo.getRealName());
            nameEdit.setEnabled(false);
        }
        if (contactPickButton != null) {
            contactPickButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Request code 3001 is the one onActivityResult matches to read the picked
                    // contact.
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), 3001);
                }
            });
        }
        deleteButton = (Button) findViewById(R.id.btn_deleteuser);
        deleteButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        lockSwitch = (Switch) findViewById(R.id.sw_lock);
        lockSwitch.setOnClickListener(this);

        statusLayout = (LinearLayout) findViewById(R.id.ll_status);
        // The delete button stays hidden in both modes, so deleting is only reachable through the
        // top bar. The status row appears only when editing.
        if (!operationType.equals("edit")) {
            deleteButton.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
        } else {
            contactPickButton.setVisibility(View.INVISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            // Status "1" is shown as the switch being on; the sw_lock confirm handler sends the
            // same mapping back.
            if (employeeInfo.getStatus().equals("1")) {
                lockSwitch.setChecked(true);
            } else {
                lockSwitch.setChecked(false);
            }
        }
        findViewById(R.id.img_des).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddNewEmployeeActivity.this, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "店员管理");
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().rolesInfoUrl);
                startActivity(intent);
            }
        });
        // The role list is requested in both modes as call 0. Until it returns, the adapter has no
        // rows and submit fails the role check.
        GetEmployeesRoleParam param = new GetEmployeesRoleParam();
        param.setAdminPartyId(partyId);
        BaseRequest request = requestFactory.createRequest("clerkMng/check", param);
        requestManager.sendRequest(0, request);
    }

    @Override
    public final void onSuccess(int callId, BaseResp resp) {
        // The response data is parsed as a map from role id to role name. Entries with an empty
        // name are skipped. The adapter is notified after each key rather than once at the end.
        if (callId == 0) {
            // 角色名称
            Map<String, String> roleMap = JsonUtils.toMap(resp.data.toString());
            if (roleMap != null) {
                List<String> keys = new ArrayList<String>(roleMap.keySet());
                for (int i = 0; i < keys.size(); i++) {
                    if (!ObjectUtils.isEmpty(roleMap.get(keys.get(i)))) {
                        RoleDataModel model = new RoleDataModel();
                        model.setId(keys.get(i));
                        model.set_name(roleMap.get(keys.get(i)));
                        // A role starts checked when its id is one of the keys of the clerk's role
                        // map. For example, clerk roles {"2": ...} check the row whose id is "2".
                        if (employeeInfo != null) {
                            List<String> list = new ArrayList<String>(employeeInfo.getRoleMap().keySet());
                            for (String item : list) {
                                if (model.getId().equals(item)) {
                                    model.setChecked(true);
                                }
                            }
                        }
                        roleAdapter.items.add(model);
                    }
                    roleAdapter.notifyDataSetChanged();
                }
                // In add mode the first role is checked by default, so submitting passes the role
                // check even if the user never touches the list.
                if (!operationType.equals("edit")) {
                    if (roleAdapter.items.size() > 0) {
                        roleAdapter.items.get(0).setChecked(true);
                    }
                    roleAdapter.notifyDataSetChanged();
                }
            }
        } else if (callId == 3) {
            // Delete succeeded: the caller receives RESULT_OK and the screen closes.
            ToastUtils.show(this, "删除成功");
            this.setResult(Activity.RESULT_OK);
            finish();
        } else {
            // Calls 1, 2 and 4 end up here. An invite shows a dialog and closes the screen only
            // after it is acknowledged. Otherwise a toast shows resultMessage and the screen
            // finishes. In edit mode this also covers a status change (call 4), which shows the
            // edit message and closes the screen.
            if (resultMessage.equals("邀请短信已发送，请指引店员开通")) {
            	final DialogHelper dialog = new DialogHelper();
                
                View dlgView = View.inflate(this, R.layout.dialog_img, null);
                ((TextView) dlgView.findViewById(R.id.dlg_title)).setText("温馨提示");
                ((ImageView) dlgView.findViewById(R.id.dlg_content)).setVisibility(View.GONE);
                ((TextView) dlgView.findViewById(R.id.dlg_text)).setText(resultMessage);
                ((Button) dlgView.findViewById(R.id.btn_sub)).setText("我知道了");
                ((Button) dlgView.findViewById(R.id.btn_sub)).setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        dialog.dismissAll();
                        finish();
                    }
                });
                
                dialog.createDialog(this, dlgView, null, null, null, null, null);
                dialog.showAll();
            } else {
                ToastUtils.show(this, resultMessage);
            	finish();  
            }
        }

    }

    @Override
    public final void onFailure(int callId, String errorMsg) {
        // Failures only show the message and roll nothing back. After a failed status update, for
        // example, the switch keeps its new position.
        ToastUtils.show(this, errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the picker without choosing a contact gives null data and leaves the phone field
        // as it was.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 3001:
                String phoneNumberFromContact = getPhoneFromContact(data.getData());
                // Normalizes the number. For example, "+86 123 4567 8901" loses everything up to
                // "+86", giving " 123 4567 8901" (14 chars). Because that is longer than 11, the
                // spaces are removed to give "12345678901". A result still over 11 chars keeps
                // only its last 11.
                if (!"".equals(phoneNumberFromContact) && phoneNumberFromContact != null && !"".equals(phoneNumberFromContact.trim())) {
                    // 去除+86
                    int indexOf = phoneNumberFromContact.indexOf("+86");
                    if (indexOf != -1) {
                        phoneNumberFromContact = phoneNumberFromContact.substring(indexOf + 3);
                    }
                    // 去除空格
                    if (phoneNumberFromContact != null && phoneNumberFromContact.length() > 11) {
                        phoneNumberFromContact = phoneNumberFromContact.replace(" ", "");
                        if (phoneNumberFromContact.length() > 11) {
                            phoneNumberFromContact = phoneNumberFromContact.substring(phoneNumberFromContact.length() - 11);
                        }
                    }

                }
                // The field is set even when nothing usable was found, so an empty result clears
                // any number typed earlier.
                phoneEdit.setText(phoneNumberFromContact);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the picked contact's _ID and HAS_PHONE_NUMBER. Only when the flag is "1" does it query
     * the phone table for that contact id and take the first row's number. Any exception, such as
     * an empty cursor or a missing column, shows a toast and returns the empty string, because
     * phoneNumber is only assigned at the last step.
     */
    private String getPhoneFromContact(Uri contactData) {
        String phoneNumber = "";
        Cursor cursor = null;
        Cursor phones = null;

        try {
            cursor = getContentResolver().query(contactData, null, null, null, null);

            cursor.moveToFirst();

            String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

            String hasPhone = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            // Only the text "1", in any case, counts as having a number; any other value skips the
            // phone query.
            boolean hasRealPhone = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");

            if (hasRealPhone) {
                phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id,
                    null,
                    null);
                // For a contact with several numbers, only the first returned row is used.
                phones.moveToFirst();
                phoneNumber = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)); // 这里得到的数字仍然存在所有空格，需要替换掉
            }
        } catch (Exception e) {
            ToastUtils.show(this, "此联系人不可选取，请手动输入");
        } finally {
            // Both cursors are closed in finally, phones first, whether or not a query or read
            // threw.
            if (phones != null) {
                phones.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return phoneNumber;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                // Joins the checked role ids. For example, rows 2 and 5 checked build "2,5," and
                // the trailing comma is removed, giving "2,5". If nothing is checked the result is
                // "", which fails the role check below.
                StringBuffer roleBuffer = new StringBuffer();

                for (RoleDataModel item : roleAdapter.items) {
                    if (item.isChecked()) {
                        roleBuffer.append(item.getId()).append(",");
                    }
                }
                if (roleBuffer.length() > 0) {
                    roleBuffer.deleteCharAt(roleBuffer.length() - 1);
                    roleIds = roleBuffer.toString();
                } else {
                    roleIds = "";
                }
                phone = phoneEdit.getText().toString();
                realName = nameEdit.getText().toString();
                // Checks run in order: phone, then name, then roles. The first failure shows its
                // message, and break leaves the switch without sending anything.
                if (!StringUtil.isMobileNumber(phone)) {
                    ToastUtils.show(this, R.string.mobilenumer_hint);
                    break;
                } else if (ObjectUtils.isEmpty(realName)) {
                    ToastUtils.show(this, "请输入店员姓名");
                    break;
                } else if (ObjectUtils.isEmpty(roleIds)) {
                    ToastUtils.show(this, "请选择一个店员的权限");
                    break;
                }
                if (!operationType.equals("edit")) {
                    String depassword = phone + phone.substring(phone.length() - 5);
                    try {
                        depassword = CryptoUtil.encrypt("123456", depassword);

                    } catch (Exception e) {
                        Logger.error(getClass(), "Login Pwd Encrypt + e.getMessage():" + e);
                    }
                    // Invite request (call 1) carries the typed name and phone, the joined roles
                    // and the party id.
                    AddNewEmployeeParam param = new AddNewEmployeeParam();
                    param.setRealName(realName);
                    param.setRoles(roleIds);
                    param.setUserName(phone);
                    param.setAdminPartyId(partyId);
                    BaseRequest request = requestFactory.createRequest("clerkMng/invite", param);
                    requestManager.sendRequest(1, request);
                } else {

                    // Edit request (call 2) sends only the roles and the original user name. The
                    // phone and name fields are disabled in this mode and are not sent.
                    EditEmployeeParam param = new EditEmployeeParam();
                    param.setRoles(roleIds);
                    param.setUserName(userName);
                    param.setAdminPartyId(partyId);
                    BaseRequest request = requestFactory.createRequest("clerkMng/edit", param);
                    requestManager.sendRequest(2, request);
                }
                break;

            case R.id.sw_lock:
                final DialogHelper dialog = new DialogHelper();
                // onClick runs after the switch has already toggled, so the state before the tap
                // is the opposite of the current one. Cancel uses it to restore that state.
                final boolean previousChecked = !lockSwitch.isChecked();
                Button.OnClickListener confirmClick = new Button.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String status = "";
                        // Confirm keeps the new state and sends it as call 4: checked sends "1",
                        // unchecked sends "0". These match the values onCreate reads.
                        if (lockSwitch.isChecked()) {
                            status = "1";
                            lockSwitch.setChecked(true);
                        } else {
                            status = "0";
                            lockSwitch.setChecked(false);
                        }
                        UpdateEmployeeParam param = new UpdateEmployeeParam();
                        param.setUserName(userName);
                        param.setStatus(status);
                        param.setAdminPartyId(partyId);
                        BaseRequest request = requestFactory.createRequest("clerkMng/update", param);
                        requestManager.sendRequest(4, request);
                        dialog.dismissAll();
                    }
                };

                Button.OnClickListener cancelClick = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel restores the state the switch showed before the click.
                        lockSwitch.setChecked(previousChecked);
                        dialog.dismissAll();
                    }
                };
                // The dialog is the only way forward: confirm sends the change, cancel reverts the
                // switch.
                dialog.createDialog(this, null, "确定更改状态吗？", "确定", "取消", confirmClick, cancelClick);
                dialog.showAll();
                break;
            case R.id.btn_deleteuser:
                // Same confirmation and the same delete request (call 3) as the top-bar delete, so
                // success also finishes the screen with RESULT_OK.
                final DialogHelper confirmDialog = new DialogHelper();
                Button.OnClickListener confirm = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BaseRequest request = requestFactory.deleteClerk(userName, partyId);
                        requestManager.sendRequest(3, request);
                        confirmDialog.dismissAll();
                    }
                };
                confirmDialog.showConfirmDialog(this, null, "确定删除吗？", confirm);
                confirmDialog.showAll();
                break;
        }
    }
}
