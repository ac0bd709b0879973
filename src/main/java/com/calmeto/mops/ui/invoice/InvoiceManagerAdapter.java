/*
 * Shows saved invoice titles as rows, each with a type icon and edit and delete actions whose
 * visibility the listener decides. Edit opens EditInvoiceInfoActivity with the row's InvoiceInfo.
 * Delete first asks for confirmation through DialogHelper, and only then passes the invoice id to
 * InvoiceActionListener.onDelete, which is left to remove the invoice and refresh the list.
 */
package com.calmeto.mops.ui.invoice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.invoice.InvoiceInfo;
import com.calmeto.mops.ui.activitys.invoice.EditInvoiceInfoActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.List;

public final class InvoiceManagerAdapter extends BaseListAdapter {

    /**
     * The same list object handed to the base adapter; rows are read from it by position.
     */
    private List<InvoiceInfo> invoices;
    /**
     * Reassigned on every bindView, so it holds the edit area of the row bound most recently
     * rather than that of any particular row.
     */
    private LinearLayout editLayout;
    InvoiceActionListener listener;

    /**
     * onDelete receives the id of the invoice the user confirmed; isEditable is asked again for
     * every row as it is bound.
     */
    public interface InvoiceActionListener {
        void onDelete(Long id);

        boolean isEditable();
    }

    public InvoiceManagerAdapter(Context context, List<InvoiceInfo> data, InvoiceActionListener listener) {
        super(context, data);
        this.invoices = data;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_invoice_manger;
    }

    @Override
    public View bindView(final int position, View convertView, ViewHolder holder) {
        final InvoiceInfo invoiceInfo = invoices.get(position);
        editLayout = (LinearLayout) holder.findView(R.id.edit_layout);
        final TextView nameTv = (TextView) holder.findView(R.id.name);
        nameTv.setText(invoiceInfo.getTitle());

        ImageView typeImg = (ImageView) holder.findView(R.id.invoice_type);
        // Type 0 selects the person icon; any other value selects the company icon.
        if (invoiceInfo.getType() == 0) {
            typeImg.setBackgroundResource(R.mipmap.invoice_person);
        } else {
            typeImg.setBackgroundResource(R.mipmap.invoice_company);
        }

        TextView edit = (TextView) holder.findView(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditInvoiceInfoActivity.class);
                intent.putExtra("invoice_info", invoiceInfo);
                mContext.startActivity(intent);
            }
        });

        TextView delete = (TextView) holder.findView(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is looked up by position at click time, not taken from the invoiceInfo
                // captured at bind time, so it reflects whatever the list holds at that position
                // when tapped.
                final Long invoiceId = invoices.get(position).getId();
                final DialogHelper helper = new DialogHelper();
                helper.showConfirmDialog(mContext, null, "确定删除吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDelete(invoiceId);
                        helper.dismissAll();
                    }
                });
                helper.showAll();
            }
        });

        if (listener.isEditable()) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }

        return convertView;
    }


}
