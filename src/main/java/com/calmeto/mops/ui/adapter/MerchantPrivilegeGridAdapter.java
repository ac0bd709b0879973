/*
 * Backs a merchant privilege grid from a CopyOnWriteArrayList of models, inflating grid_item cells
 * once and reusing them through a tagged ViewHolder. A model whose name resource id is nonzero
 * shows that string and its shop image, and a zero id produces a blank cell. The list is held by
 * reference and this class has no method that changes it, so the caller owns every update.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.MerchantPrivilgesGridViewModel;

import java.util.concurrent.CopyOnWriteArrayList;

public final class MerchantPrivilegeGridAdapter extends BaseAdapter {

    private Context context;

    /**
     * CopyOnWriteArrayList copies its backing array on each write, so readers such as getCount and
     * getItemAt never see a list modified mid-read.
     */
    private CopyOnWriteArrayList<MerchantPrivilgesGridViewModel> items;

    private final LayoutInflater inflater;

    public MerchantPrivilegeGridAdapter(Context context, CopyOnWriteArrayList<MerchantPrivilgesGridViewModel> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private MerchantPrivilgesGridViewModel getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static final class ViewHolder {
        TextView textView;
        ImageView imageView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MerchantPrivilgesGridViewModel item = getItemAt(position);

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null model leaves the cell as it was inflated or last bound.
        if (item != null) {
            // A zero name id marks a filler cell with empty text and an INVISIBLE image that still
            // takes its space. The placeholder background is set anyway, so a reused cell does not
            // keep an earlier shop image.
            if (item.getName() != 0) {
                holder.textView.setText(context.getResources().getString(item.getName()));
                holder.imageView.setBackgroundResource(item.getShop_img());
                holder.imageView.setVisibility(View.VISIBLE);

            } else {
                holder.textView.setText("");
                holder.imageView.setBackgroundResource(R.mipmap.icon_reconciliation2);
                holder.imageView.setVisibility(View.INVISIBLE);

            }

        }

        return convertView;
    }

}
