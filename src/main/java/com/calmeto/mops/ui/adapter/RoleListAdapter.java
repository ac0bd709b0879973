/*
 * Lists roles with a checkbox each, in either a read-only mode or a single-choice mode. The
 * two-argument constructor sets readOnly so checkboxes cannot be clicked; the three-argument one
 * leaves it false, and then a click runs checkItem, which clears every role, checks the clicked
 * one and refreshes the list.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.RoleDataModel;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

public final class RoleListAdapter extends BaseListAdapter<RoleDataModel> {
    boolean readOnly = false;

    public RoleListAdapter(Context context, ArrayList<RoleDataModel> goods) {
        super(context, goods);
        readOnly = true;
    }

    // selectable mode; the extra argument only picks this constructor
    public RoleListAdapter(Context context, ArrayList<RoleDataModel> goods, byte editable) {
        super(context, goods);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.item_employeerole_add;
    }

    @Override
    public final View bindView(final int position, View convertView, ViewHolder holder) {
        final RoleDataModel dataModel = (RoleDataModel) getItem(position);

        if (dataModel != null) {
            TextView tvName = (TextView) holder.findView(R.id.tv_rolename);
            tvName.setText(dataModel.get_name());

            CheckBox cbSelected = (CheckBox) holder.findView(R.id.cb_check);
            // The box always mirrors the model, so the checked state survives row recycling.
            cbSelected.setChecked(dataModel.isChecked());
            if(!readOnly){
                cbSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per bind, so the listener checks the row that was
                        // bound at that time.
                        checkItem(position);
                    }
                });
            }else{
                cbSelected.setClickable(false);
            }
        }

        return convertView;
    }

    private void checkItem(int position) {
        // Every model is unchecked first so that exactly one role stays checked; the refresh then
        // redraws all rows from the models.
        for (int i = 0; i < getCount(); i++) {
            RoleDataModel dataModel = (RoleDataModel) getItem(i);
            dataModel.setChecked(false);
        }
        RoleDataModel dataModel = (RoleDataModel) getItem(position);
        dataModel.setChecked(true);
        notifyDataSetChanged();
    }
}
