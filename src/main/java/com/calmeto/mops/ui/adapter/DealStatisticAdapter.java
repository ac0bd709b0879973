/*
 * Shows deal statistics in a list with two row layouts: rows whose flag is "E" use the error
 * layout, and all others use the normal one. Both layouts are read through one holder class with
 * shared view ids, and getView fills those views from different model fields depending on row
 * type, appending the 元 unit to amounts. Declaring two view types lets ListView recycle each
 * layout only for rows of its own type.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.comprehensive.DealStatisticModel;

import java.util.List;

public final class DealStatisticAdapter extends BaseAdapter {

    private List<DealStatisticModel> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is appended as a suffix to amount fields, so an amount of 12.5 shows as 12.5元.
     */
    private String unit = "元";

    public DealStatisticAdapter(List<DealStatisticModel> items, Context context) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        String flag = items.get(position).getFlag();
        int type = 0;

        // A null flag counts as a normal row, and the match is case-sensitive, so "e" is normal
        // too.
        if (flag != null) {
            type = flag.equals("E") ? 1 : 0;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DealStatisticViewHolder holder;
        View viewTemp = view;

        if (viewTemp == null) {
            holder = new DealStatisticViewHolder();

            switch (getItemViewType(i)) {
                case 0:
                    // Inflating with a null parent means the root's layout params from XML are not
                    // applied.
                    viewTemp = inflater.inflate(R.layout.item_dealstatistics_normal, null);
                    break;
                case 1:
                    viewTemp = inflater.inflate(R.layout.item_dealstatistics_error, null);
                    break;
            }

            // Both layouts are read through all eight ids; the holder is built once per inflated
            // view and reused through setTag.
            holder.dealTimeView = (TextView) viewTemp.findViewById(R.id.tv_time);
            holder.typeView = (TextView) viewTemp.findViewById(R.id.tv_type);
            holder.errorAmountView = (TextView) viewTemp.findViewById(R.id.tv_errormoney);
            holder.errorLshView = (TextView) viewTemp.findViewById(R.id.tv_errorlsh);

            holder.lastAccountView = (TextView) viewTemp.findViewById(R.id.tv_lastdealaccount);
            holder.lastTimeView = (TextView) viewTemp.findViewById(R.id.tv_lastdealtime);
            holder.lastAmountView = (TextView) viewTemp.findViewById(R.id.tv_lastdealmoney);
            holder.lastLshView = (TextView) viewTemp.findViewById(R.id.tv_lastdeallsh);

            viewTemp.setTag(holder);
        } else {
            holder = (DealStatisticViewHolder) viewTemp.getTag();
        }

        DealStatisticModel item = (DealStatisticModel) getItem(i);
        if (item != null) {
            // The type is recomputed from the item rather than from the reused view, and the two
            // agree because ListView passes a convertView of this same type.
            if (getItemViewType(i) == 1) {
                holder.dealTimeView.setText(item.getE_date());
                holder.typeView.setText(item.getT_type());
                holder.errorAmountView.setText(item.getE_amt() + unit);
                holder.errorLshView.setText(item.getT_num());

                holder.lastAccountView.setText(item.getLast_c_num());
                holder.lastTimeView.setText(item.getLast_date());
                holder.lastAmountView.setText(item.getLast_amt() + unit);
                holder.lastLshView.setText(item.getLast_t_num());
            } else {
                holder.dealTimeView.setText(item.getS_date());
                holder.typeView.setText(item.getC_name());
                holder.errorAmountView.setText(item.getC_num());
                holder.errorLshView.setText(item.getT_num());

                holder.lastAccountView.setText(item.getT_code());
                holder.lastTimeView.setText(item.getT_type());
                holder.lastAmountView.setText(item.getT_charge() + unit);
                holder.lastLshView.setText(item.getT_amt() + unit);
            }
        }

        return viewTemp;
    }

    final class DealStatisticViewHolder {
        TextView dealTimeView;
        TextView typeView;
        TextView errorAmountView;
        TextView errorLshView;

        TextView lastAccountView;
        TextView lastTimeView;
        TextView lastAmountView;
        TextView lastLshView;
    }
}
