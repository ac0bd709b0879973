/*
 * Binds service query records to list rows through the shared list adapter base, using one row
 * layout for both query kinds. The queryType chosen at construction decides which of two label
 * views is visible: 0 shows tv_type and hides tv_errortype, and any other value does the reverse.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.ComprehensiveServiceQueryModel;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

public final class ComprehensiveServiceAdapter extends BaseListAdapter {

    private int queryType;

    /**
     * queryType is fixed for the adapter's lifetime, so every row uses the same label choice.
     */
    public ComprehensiveServiceAdapter(Context context, ArrayList<ComprehensiveServiceQueryModel> services, int queryType) {
        super(context, services);
        this.queryType = queryType;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.item_comprehensiveservicequery;
    }

    @Override
    public final View bindView(final int position, View convertView, ViewHolder holder) {
        final ComprehensiveServiceQueryModel dataModel = (ComprehensiveServiceQueryModel) getItem(position);

        // A null model leaves the row's views untouched.
        if (dataModel != null) {
            TextView tvApplyTime = (TextView) holder.findView(R.id.tv_applytime);
            tvApplyTime.setText(dataModel.getApply_time());

            // Both branches write the same service type text and differ only in which label is
            // shown, so a row for queryType 3 looks the same as one for queryType 1.
            if (queryType == 0) {
                TextView tvType = (TextView) holder.findView(R.id.tv_type);
                tvType.setVisibility(View.VISIBLE);

                TextView tvErrorType = (TextView) holder.findView(R.id.tv_errortype);
                tvErrorType.setVisibility(View.GONE);

                TextView tvServiceType = (TextView) holder.findView(R.id.tv_servicetype);
                tvServiceType.setText(dataModel.getService_type());
            } else {
                TextView tvErrorType = (TextView) holder.findView(R.id.tv_errortype);
                tvErrorType.setVisibility(View.VISIBLE);

                TextView tvType = (TextView) holder.findView(R.id.tv_type);
                tvType.setVisibility(View.GONE);

                TextView tvServiceType = (TextView) holder.findView(R.id.tv_servicetype);
                tvServiceType.setText(dataModel.getService_type());
            }

            TextView tvStatus = (TextView) holder.findView(R.id.tv_status);
            tvStatus.setText(dataModel.getStatus());
        }

        return convertView;
    }
}
