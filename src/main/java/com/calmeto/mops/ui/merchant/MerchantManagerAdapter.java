/*
 * Lists the user's merchants by code and name in one of two modes set by editMode. In edit mode
 * each row shows a checkbox for choosing one merchant, recorded in selectedPartyId. Rows of user
 * type "1" also get a delete action that confirms through DialogHelper before calling
 * MerchantActionListener.onConfirmDelete. Otherwise rows show a default marker, and user types "1"
 * and "4" get a link that opens EmployeeManagerActivity with the row's UserMchtInfos.
 */
package com.calmeto.mops.ui.merchant;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.ui.activitys.employeemanager.EmployeeManagerActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.List;

public final class MerchantManagerAdapter extends BaseListAdapter<UserMchtInfos> {

    private List<UserMchtInfos> merchants;
    /**
     * Stays null or empty until a checkbox is tapped; while it is empty, rows flagged default are
     * shown checked.
     */
    public String selectedPartyId;//只有选择商户时才有
    /**
     * Read on each bind, so a change takes effect only after the list rebinds its rows.
     */
    public boolean editMode;
    Context context;
    MerchantActionListener listener;


    public interface MerchantActionListener {
        void onConfirmDelete(String partyId);
    }


    public MerchantManagerAdapter(Context context, List<UserMchtInfos> data, boolean editMode, MerchantActionListener listener) {
        super(context, data);
        this.context = context;
        this.merchants = data;
        this.editMode = editMode;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_merchant_manager;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        final UserMchtInfos info = merchants.get(position);
        TextView mchtCode = (TextView) holder.findView(R.id.mchtCode);
        mchtCode.setText(info.getMchtCode());
        TextView mchtName = (TextView) holder.findView(R.id.mchtName);
        mchtName.setText(info.getMchtName());

        if (editMode) {
            holder.findView(R.id.merchant_edit).setVisibility(View.VISIBLE);
            holder.findView(R.id.gotoEmployee).setVisibility(View.GONE);

            CheckBox isDefout = (CheckBox) holder.findView(R.id.isDefoutCheckBox);
            // Example: merchant A is default and B is not, so before any tap A is checked. After
            // tapping B, selectedPartyId holds B's partyId. A then fails the first test because
            // the selection is not empty, and fails the second because the ids differ, so A shows
            // unchecked while B is checked.
            if (info.isDefault() && TextUtils.isEmpty(this.selectedPartyId)) {//首次加载
                isDefout.setChecked(true);
            } else if (TextUtils.equals(info.getPartyId(), this.selectedPartyId)) {
                isDefout.setChecked(true);
            } else {
                isDefout.setChecked(false);
            }


            isDefout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the tapped party id and calling notifyDataSetChanged rebinds every
                    // row, which is how the other checkboxes lose their tick.
                    selectedPartyId = info.getPartyId();
                    notifyDataSetChanged();
                }
            });
            final View view = holder.findView(R.id.merchant_delete);
            // Only user type "1" gets the delete action; the view is hidden for other types, since
            // rows may be reused.
            if (info.getUserType().equals("1")) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation uses the party id captured when this row was bound;
                        // onConfirmDelete runs before the dialog is dismissed.
                        final String partyId = info.getPartyId();
                        final DialogHelper helper = new DialogHelper();
                        helper.showConfirmDialog(context, null, "是否确认删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onConfirmDelete(partyId);
                                helper.dismissAll();
                            }
                        });
                        helper.showAll();
                    }
                });
            } else {
                view.setVisibility(View.GONE);
            }

        } else {
            holder.findView(R.id.merchant_edit).setVisibility(View.GONE);
            if (info.isDefault()) {
                holder.findView(R.id.isDefault).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.isDefault).setVisibility(View.GONE);
            }

            View vgoto = holder.findView(R.id.gotoEmployee);
            // User types "1" and "4" get the link to employee management; other types have it
            // hidden.
            if (info.getUserType().equals("1") || info.getUserType().equals("4")) {
                vgoto.setVisibility(View.VISIBLE);
                vgoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEmployeeManager(info);
                    }
                });
            } else {
                vgoto.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Starts EmployeeManagerActivity from the adapter's context, passing the merchant under the
     * extra key "UserMchtInfos".
     */
    public void openEmployeeManager(UserMchtInfos info) {
        Intent intent = new Intent(context, EmployeeManagerActivity.class);
        intent.putExtra("UserMchtInfos", info);
        context.startActivity(intent);
    }
}
