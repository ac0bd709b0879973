/*
 * Feeds a sticky-header list. Each entry is drawn as a child row with a title and description.
 * Through the StickyHeaderAdapter methods, each position also gets a header view showing the
 * entry's project title and a header id parsed from its proj_id. Both view types are inflated
 * against the parent without being attached, and each caches its views in a holder on the view
 * tag.
 */
package com.calmeto.mops.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.LangyaSimple;
import com.calmeto.mops.widget.sticky.StickyHeaderAdapter;

import java.util.List;

public final class TransactionGroupAdapter extends BaseAdapter implements StickyHeaderAdapter {

    private List<LangyaSimple> items;
    private LayoutInflater inflater;
    private Activity activity;

    public TransactionGroupAdapter(Activity activity,
            List<LangyaSimple> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static final class ChildViewHolder {
        TextView planNameText, descText;
        ImageView planImg;
    }

    static final class HeaderViewHolder {
        TextView dateText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();

            // Inflating with parent and false gives the row LayoutParams of the parent's type
            // without adding it, since the list view adds rows itself.
            convertView = inflater.inflate(R.layout.transaction_item_group_child, parent, false);

            holder.planImg = (ImageView) convertView.findViewById(R.id.img_plan);
            holder.planNameText = (TextView) convertView.findViewById(R.id.text_plan_name);
            holder.descText = (TextView) convertView.findViewById(R.id.text_plan_desc);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        LangyaSimple netTag = items.get(position);
        // A null entry leaves the title and description as they were last bound.
        if (netTag != null) {
            holder.planNameText.setText(netTag.getTitle());
            holder.descText.setText(netTag.getDesc());
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.transaction_item_group_header, parent, false);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        String headerTitle = items.get(position).getProject_title();
        holder.dateText.setText(headerTitle);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // proj_id must be decimal text that fits in a long; for example, "42" gives 42. Null or
        // non-numeric text makes Long.parseLong throw NumberFormatException. Positions with the
        // same proj_id return the same header id.
        return Long.parseLong(items.get(position).getProj_id());
    }
}
