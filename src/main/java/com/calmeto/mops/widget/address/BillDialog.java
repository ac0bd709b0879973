/*
 * Popup bill filter with a date range, a grid of six fixed categories and an "all" radio button.
 * PopupBase calls init, which builds the category list and wires the views and the grid adapter.
 * selected holds the chosen grid position, with -1 for none, and the grid redraws from it. The
 * search button hands only the two dates to the inherited callback and closes the popup, so
 * callers read selected directly.
 */
package com.calmeto.mops.widget.address;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.request.GridItem;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.DateChooseView;

import java.util.ArrayList;

public final class BillDialog extends PopupBase implements View.OnClickListener {
    private DateChooseView dateChooser;
    private GridView gridView;
    private RadioButton allRadio;
    /**
     * -1 means no category, the state the "all" radio sets; any other value indexes items.
     */
    public int selected = -1;
    private ArrayList<GridItem> items;
    private GridAdapter adapter;

    public BillDialog(Activity activity) {
        super(activity, R.layout.layout_bill_dialog);
    }

    @Override
    final void init() {
        // init runs inside the PopupBase constructor, before this class's field initializers. Any
        // field assigned here must therefore have no initializer of its own, or that initializer
        // would overwrite it.
        items = new ArrayList<>();
        GridItem item = new GridItem();
        item.value = "违法处理";
        items.add(item);
        item = new GridItem();
        item.value = "违法缴费";
        items.add(item);
        item = new GridItem();
        item.value = "缴话费";
        items.add(item);
        item = new GridItem();
        item.value = "缴水费";
        items.add(item);
        item = new GridItem();
        item.value = "缴电费";
        items.add(item);
        item = new GridItem();
        item.value = "支付码";
        items.add(item);

        dateChooser = (DateChooseView) findView(R.id.dcv);
        findView(R.id.btn_search).setOnClickListener(this);

        gridView = (GridView) findView(R.id.mGridView);
        allRadio = (RadioButton) findView(R.id.rb_all);
        // Fires whenever the radio changes, whether it becomes checked or unchecked, and each time
        // clears the grid selection.
        allRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectItem(-1);
            }
        });

        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Must come before selectItem. Unchecking the radio fires its listener, which
                // resets selected to -1, so the tapped position has to be stored afterwards.
                allRadio.setChecked(false);
                selectItem(position);
            }
        });
    }


    /**
     * Stores the position and redraws the grid so only that cell gets the checked background; -1
     * leaves every cell unchecked.
     */
    public void selectItem(int selected) {
        this.selected = selected;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // The popup closes even when no callback is set.
                if (!ObjectUtils.isEmpty(callback)) {
                    callback.onValues(dateChooser.getFrom_Date(), dateChooser.getTo_date());
                }
                this.dismiss();
                break;
        }
    }

    public final class GridAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        private GridItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Each cell is inflated fresh and the recycled view is not reused.
            TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.gridview_button, null);
            tv.setText(getItemAt(position).value);
            if (position == selected) {
                tv.setBackground(activity.getDrawable(R.drawable.tv_checked));
            } else {
                tv.setFocusable(false);
                tv.setBackground(activity.getDrawable(R.drawable.tv_unchecked));
            }
            return tv;
        }
    }
}
