/*
 * Shows a grid of three life-payment tiles: phone top-up (1003), electricity (1002) and water
 * (1001). A tap opens IndividualPayEditActivity with the tapped tile's type code as the
 * "indi_type" extra. Each ItemInfo holds a mipmap icon id in startIndex and the type code in
 * endIndex. GridAdapter draws these same items in list order.
 */
package com.calmeto.mops.ui.activitys.person.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ItemInfo;
import com.calmeto.mops.ui.base.BaseActivity;

import java.util.ArrayList;

public class LifePayHomeActivity extends BaseActivity {

    private GridView gridView;
    /**
     * The list order is both the grid order and the index the click listener uses.
     */
    ArrayList<ItemInfo> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lifepay_home);
        topBarManager.setTitle("生活缴费");
        items = new ArrayList<>();

        ItemInfo phone = new ItemInfo();
        // startIndex holds the icon resource shown by the adapter, and endIndex holds the type
        // code passed to the next screen.
        phone.startIndex = R.mipmap.icon_lifepay_phone;
        phone.label = "手机充值";
        phone.endIndex = 1003;
        items.add(phone);

        ItemInfo sdfk = new ItemInfo();
        sdfk.startIndex = R.mipmap.icon_lifepay_df;
        sdfk.label = "电费";
        sdfk.endIndex = 1002;
        items.add(sdfk);

        ItemInfo shuifeiItem = new ItemInfo();
        shuifeiItem.startIndex = R.mipmap.icon_lifepay_shuei;
        shuifeiItem.label = "水费";
        shuifeiItem.endIndex = 1001;
        items.add(shuifeiItem);

        gridView = (GridView) findViewById(R.id.mGridView);
        gridView.setAdapter(new GridAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LifePayHomeActivity.this, IndividualPayEditActivity.class);
                // The adapter maps each position to the same list index, so the tapped position
                // selects the right tile's code.
                intent.putExtra("indi_type", items.get(position).endIndex);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the outer items list directly, so the grid shows whatever that list holds when it is
     * drawn.
     */
    public final class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        private ItemInfo getEntry(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views cached in a tag holder only when there is no
            // recycled view. Otherwise the holder comes back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(LifePayHomeActivity.this).inflate(R.layout.home_gridview_item, null);
                holder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
                holder.iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
                holder.newIcon = (ImageView) convertView.findViewById(R.id.icon_new);
                holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.itemContainer = convertView.findViewById(R.id.item_container);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Hidden on every bind, including recycled rows, so these two images never show on
            // these tiles.
            holder.newIcon.setVisibility(View.GONE);
            holder.deleteImg.setVisibility(View.GONE);
            ItemInfo item = getEntry(position);
            holder.nameTv.setText(item.label);
            holder.iconImg.setImageResource(item.startIndex);
            return convertView;
        }

    }

    private final class ViewHolder {
        public View itemContainer;
        public ImageView iconImg;
        public TextView nameTv;
        public ImageView deleteImg;
        public ImageView newIcon;

    }
}
