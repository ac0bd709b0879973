/*
 * Bottom-anchored, full-width dialog listing the user's bank cards through a BankCardAdapter. In
 * select mode, tapping a row only moves the check mark, and the sure button reports the chosen
 * index. Otherwise a tap reports the tapped index at once and closes the dialog. Cards arrive
 * later through setCards, which fills the adapter, sets the visibility of the list and the sure
 * button, and sizes the list. The add button opens the add-card screen.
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
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardFirst;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ViewUtil;

import java.util.ArrayList;

public final class BankCardSelectDialog extends Dialog {
    private ListView listView;
    public BankCardAdapter adapter;
    private ImageView cancelButton;
    private TextView sureButton, footText;

    public SelectListener listener;
    /**
     * Set by setCards; null until it is called.
     */
    public ArrayList<UserBankcard> cards;

    private boolean selectMode;
    private Boolean sureEnabled = false;
    private final boolean showAll;

    public void setFootText(String text) {
        footText.setText(text);
    }

    /**
     * Each shorter constructor passes false for the flags it omits, so this one gives no select
     * mode, no sureEnabled and no showAll.
     */
    public BankCardSelectDialog(BaseActivity context) {
        this(context, false);
    }


    public BankCardSelectDialog(BaseActivity context, boolean selectMode) {
        this(context, selectMode, false);
    }

    public BankCardSelectDialog(BaseActivity context, boolean selectMode, boolean sureEnabled) {
        this(context, selectMode, sureEnabled, false);
    }

    public BankCardSelectDialog(final BaseActivity activity, boolean selectMode, boolean sureEnabled, boolean showAll) {
        super(activity, R.style.dialog);
        this.sureEnabled = sureEnabled;
        this.selectMode = selectMode;
        this.showAll = showAll;
        View view = View.inflate(activity, R.layout.dialog_card_select, null);
        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        listView = (ListView) view.findViewById(R.id.mListView);
        // The adapter's insuranceMode comes from sureEnabled and its validMode from showAll, so
        // these two arguments decide which cards are greyed.
        adapter = new BankCardAdapter(activity, sureEnabled, showAll);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectMode) {
                    selectPosition(position);
                } else {
                    // Without a listener, a tap outside select mode neither reports nor closes the
                    // dialog.
                    if (listener != null) {
                        listener.onSelect(position);
                        dismiss();
                    }
                }
            }
        });
        cancelButton = (ImageView) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Found through the dialog's own findViewById, which works because setContentView already
        // ran.
        footText = (TextView) findViewById(R.id.foot_text);
        sureButton = (TextView) findViewById(R.id.sure);

        // cards is still null here, so in either mode the sure button starts invisible until
        // setCards runs.
        if (selectMode) {
            if (cards != null && cards.size() > 0) {
                sureButton.setVisibility(View.VISIBLE);
            } else {
                sureButton.setVisibility(View.INVISIBLE);
            }
        } else {
            sureButton.setVisibility(View.INVISIBLE);
        }


        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the adapter's selectedIndex, which stays 0 unless a row was tapped
                    // or selectPosition was called.
                    listener.onSelect(adapter.selectedIndex);
                }
                dismiss();
            }
        });


        // 添加银行卡
        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes right after starting the add-card screen.
                activity.navigateTo(AddBankCardFirst.class, null);
                dismiss();
            }
        });
    }

    public void selectPosition(int selectIndex) {
        // Out-of-range indexes, including -1, are ignored, and the current selection stays.
        if (selectIndex >= 0 && selectIndex < adapter.getCount()) {
            adapter.selectedIndex = selectIndex;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * cards must be non-null because size() is read before any null check. An empty list hides the
     * list view and leaves the sure button as it was.
     */
    public void setCards(ArrayList<UserBankcard> cards) {
        this.cards = cards;

        adapter.setItems(cards);

        if (cards.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            if (selectMode) {
                if (cards != null && cards.size() > 0) {
                    sureButton.setVisibility(View.VISIBLE);
                } else {
                    sureButton.setVisibility(View.INVISIBLE);
                }
            } else {
                sureButton.setVisibility(View.INVISIBLE);
            }

            //修改listView高度
            DisplayMetrics dm = adapter.mContext.getResources().getDisplayMetrics();
            // Converts 200 dp to pixels for the current density, for example 400 px at a density
            // of 2.0, and hands the result to ViewUtil.setListViewHeight.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, dm);
            ViewUtil.setListViewHeight(listView, height);
        } else {
            listView.setVisibility(View.GONE);
        }

    }

    public interface SelectListener {

        void onSelect(int index);
    }
}
