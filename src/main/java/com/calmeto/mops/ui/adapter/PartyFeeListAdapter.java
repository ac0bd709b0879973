/*
 * Lists party-fee orders in item_partyfeelistitemnew rows through BaseListAdapter, showing the
 * payer name, merchant, product, amount and notes, with the amount and notes prefixed by ¥.
 * Tapping a row's tv_status copies the order's fields into a new PartyFeeOrderPayRequest and hands
 * it to the public listener, which must be assigned before any tap.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.request.orders.PartyFeeOrderPayRequest;
import com.calmeto.mops.manager.response.orders.PartyFeeOrderInfo;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.util.StringUtil;

import java.util.ArrayList;

public class PartyFeeListAdapter extends BaseListAdapter {

    /**
     * The constructor does not set this field; callers assign it directly.
     */
    public PayClickListener listener;

    public PartyFeeListAdapter(Context context, ArrayList<PartyFeeOrderInfo> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_partyfeelistitemnew;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {

        final PartyFeeOrderInfo info = (PartyFeeOrderInfo) getItem(position);
        if (info != null) {
            ((TextView) holder.findView(R.id.tv_name)).setText(info.getRealName());
            // When StringUtil.isEmpty reports the real name empty, the text set just above is
            // replaced with 无 (none).
            if (StringUtil.isEmpty(info.getRealName())) {
                ((TextView) holder.findView(R.id.tv_name)).setText("无");
            }
            ((TextView) holder.findView(R.id.tv_companyname)).setText(info.getMchntName());
            ((TextView) holder.findView(R.id.tv_feename)).setText(info.getProductName());
            ((TextView) holder.findView(R.id.tv_fee)).setText("¥" + info.getAmount());
            ((TextView) holder.findView(R.id.tv_notes)).setText("¥"
                    + info.getNotes());

            ((TextView) holder.findView(R.id.tv_status)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The request is built at tap time from the captured order. Its thirteen
                    // fields are copied one-to-one, with no conversion.
                    PartyFeeOrderPayRequest request = new PartyFeeOrderPayRequest();
                    request.setPhone(info.getPhone());
                    request.setAmount(info.getAmount());
                    request.setMchntCode(info.getMchntCode());
                    request.setMchntName(info.getMchntName());
                    request.setPayExpTime(info.getPayExpTime());
                    request.setProductCode(info.getProductCode());
                    request.setProductDesc(info.getProductDesc());
                    request.setProductType(info.getProductType());
                    request.setQrCode(info.getQrCode());
                    request.setRealName(info.getRealName());
                    request.setProductName(info.getProductName());
                    request.setMchntOrderNo(info.getMchntOrderNo());
                    request.setNotes(info.getNotes());
                    listener.onPayClick(request);

                }
            });

        }

        return convertView;
    }

    public interface PayClickListener {

        void onPayClick(PartyFeeOrderPayRequest request);
    }
}
