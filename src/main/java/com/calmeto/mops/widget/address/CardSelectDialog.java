/*
 * Shows a bottom-anchored, full-width list of payment cards and reports the chosen position to an
 * OnCardSelectListener. The constructor wires the list and the close, confirm and add-card
 * controls. setCards then fills PayMethodAdapter and sizes the list, and selectItem moves the
 * adapter's highlighted index. In single-select mode a tap reports the position and closes at
 * once. In multi-select mode a tap only highlights, and the confirm button reports the adapter's
 * selectedIndex.
 */
package com.calmeto.mops.widget.address;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.PayMethodModel;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardFirst;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ViewUtil;

import java.util.ArrayList;

public final class CardSelectDialog extends Dialog {

    private ListView listView;
    private TextView footText;
    /**
     * 确定按钮
     */
    private TextView sureButton;

    /**
     * Owns the highlighted index that selectItem writes and the confirm button reads.
     */
    public PayMethodAdapter cardAdapter;
    private ImageView cancelButton;
    public interface OnCardSelectListener {
        void onSelected(int position);
    }

    public ArrayList<PayMethodModel> cards;
    public OnCardSelectListener listener;
    private Boolean hasSelection = false;
    // 是否需要多选列表
    private boolean multiSelect = false;

    public CardSelectDialog(final BaseActivity activity) {
        super(activity, R.style.dialog);

        final View view = View.inflate(activity, R.layout.dialog_card_select, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        listView = (ListView) view.findViewById(R.id.mListView);
        cardAdapter = new PayMethodAdapter(activity);
        listView.setAdapter(cardAdapter);
        // With multiSelect off, a tap does nothing unless a listener is set; with one set, it
        // reports the position and closes the dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (multiSelect) {
                    selectItem(position);
                } else {
                    if (listener != null) {
                        listener.onSelected(position);
                        dismiss();
                    }
                }
            }
        });
        cancelButton = (ImageView) view.findViewById(R.id.cancel);
        // 关闭
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Looked up on the dialog rather than on the inflated view, which works only because
        // setContentView has already run.
        footText = (TextView) findViewById(R.id.foot_text);
        sureButton = (TextView) findViewById(R.id.sure);
        // No cards are set yet at this point, so setCards repeats this visibility choice once the
        // list is known.
        if (multiSelect) {
            if (cards == null || cards.size() <= 0) {
                sureButton.setVisibility(View.INVISIBLE);
            } else {
                sureButton.setVisibility(View.VISIBLE);
            }
        } else {
            sureButton.setVisibility(View.INVISIBLE);
        }
        // Reports the adapter's current selectedIndex and closes, even when no listener is set.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(cardAdapter.selectedIndex);
                }
                dismiss();
            }
        });

        // 点了添加银行卡
        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves for the add-card screen and closes without reporting any selection.
                activity.navigateTo(AddBankCardFirst.class, null);
                dismiss();
            }
        });
    }

    /**
     * 设置下方的文字提示
     * 
     * @param key
     */
    public void setFootText(String key) {
        footText.setText(key);
    }

    // 选择卡列表，超出范围的位置忽略
    public void selectItem(int position) {
        // Moves the highlight only inside the list. For example, with 3 cards, position 2 is
        // applied and redrawn, while 3 or -1 are dropped.
        PayMethodAdapter adapter = cardAdapter;
        if (position >= 0 && position < adapter.getCount()) {
            adapter.selectedIndex = position;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects a non-null list, since size() is read before any null check. An empty list hides the
     * list view instead of sizing it.
     */
    public void setCards(ArrayList<PayMethodModel> cards) {
        this.cards = cards;
        cardAdapter.setItems(cards);

        if(cards.size() != 0){
            listView.setVisibility(View.VISIBLE);
            if (multiSelect) {
                if (cards == null || cards.size() <= 0) {
                    sureButton.setVisibility(View.INVISIBLE);
                } else {
                    sureButton.setVisibility(View.VISIBLE);
                }
            } else {
                sureButton.setVisibility(View.INVISIBLE);
            }

            // 200 dp is converted to pixels by screen density, so a density of 3.0 gives 600 px,
            // which is handed to ViewUtil.setListViewHeight.
            DisplayMetrics m = cardAdapter.mContext.getResources().getDisplayMetrics();  
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, m);
            
            ViewUtil.setListViewHeight(listView, h);
        }else{
            listView.setVisibility(View.GONE);
        }
    }
}
