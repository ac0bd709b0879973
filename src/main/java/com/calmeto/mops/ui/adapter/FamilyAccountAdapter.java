/*
 * Renders family-account rows from item_familyaccount. Each row is switched between a master
 * layout and a secondary layout, then filled with the per-transaction limit, the remaining
 * validity days, the monthly quota and a usage progress bar. Rows are read from items2, the same
 * list passed to the base constructor. Delete, list and nickname actions go to the
 * FamilyAccountActionListener given at construction, which must be non-null before any of them is
 * tapped. The settings icon opens ManageFamilyAccountActivity with the row's item directly.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.familyaccount.FamilyAccountListParam;
import com.calmeto.mops.ui.activitys.ManageFamilyAccountActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.List;

public class FamilyAccountAdapter extends BaseListAdapter<FamilyAccountListParam> {

    private Context context;
    /**
     * The field holds the caller's list reference, so changes the caller makes to that list are
     * what bindView reads.
     */
    private List<FamilyAccountListParam> items2;
    private FamilyAccountActionListener listener;

    public FamilyAccountAdapter(Context context, List<FamilyAccountListParam> items, FamilyAccountActionListener l) {
        super(context, items);

        this.context = context;
        this.items2 = items;
        this.listener = l;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_familyaccount;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {

        final FamilyAccountListParam item = items2.get(position);

        // isMaster "1" marks the master row: the title_1 block, the bg_1 background, the phone in
        // tv_phone1 and a visible delete button. Any other value uses title_0, bg_0 and tv_phone0
        // and hides delete. Each branch sets visibility on both sides, so a reused row never keeps
        // the other layout.
        if (item.isMaster.equals("1")) {
            // 主账户
            ((LinearLayout) holder.findView(R.id.ll_title_0)).setVisibility(View.GONE);
            ((LinearLayout) holder.findView(R.id.ll_title_1)).setVisibility(View.VISIBLE);

            ((LinearLayout) holder.findView(R.id.ll_bg))
                    .setBackgroundResource(R.mipmap.item_familyaccount_bg_1);
            ((TextView) holder.findView(R.id.tv_phone1)).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_phone1)).setText(item.phone);

            ((LinearLayout) holder.findView(R.id.ll_title_1)).setVisibility(View.VISIBLE);
            ((Button) holder.findView(R.id.btn_del)).setVisibility(View.VISIBLE);

            ((TextView) holder.findView(R.id.tv_nickname)).setText("" + item.nickName);
        } else {
            ((LinearLayout) holder.findView(R.id.ll_title_1)).setVisibility(View.GONE);
            ((LinearLayout) holder.findView(R.id.ll_title_0)).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_phone0)).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_phone0)).setText(item.phone);

            ((TextView) holder.findView(R.id.tv_phone1)).setVisibility(View.GONE);
            ((Button) holder.findView(R.id.btn_del)).setVisibility(View.GONE);
            ((LinearLayout) holder.findView(R.id.ll_bg))
                    .setBackgroundResource(R.mipmap.item_familyaccount_bg_0);

            ((TextView) holder.findView(R.id.tv_nickname)).setText("" + item.nickName);
        }

        // A negative singleQuota means there is no per-transaction limit and shows 不限额 (no limit).
        // Zero or more shows singleQuotaStr followed by 元.
        if (item.singleQuota < 0) {
            ((TextView) holder.findView(R.id.tv_amount)).setText("不限额");
        } else {
            ((TextView) holder.findView(R.id.tv_amount)).setText(item.singleQuotaStr + "元");
        }

        // validDays above zero shows the count with 天 and a visible label. Zero or less hides the
        // label with INVISIBLE, which keeps its space, and shows 已过期 (expired) in red.
        if (item.validDays > 0) {
            ((TextView) holder.findView(R.id.tv_date)).setText(item.validDays + "天");
            ((TextView) holder.findView(R.id.tv_date_label)).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_date)).setTextColor(context.getResources()
                    .getColor(R.color.color_3));
        } else {
            ((TextView) holder.findView(R.id.tv_date_label)).setVisibility(View.INVISIBLE);
            ((TextView) holder.findView(R.id.tv_date)).setText("已过期");
            ((TextView) holder.findView(R.id.tv_date)).setTextColor(context.getResources()
                    .getColor(R.color.red));
        }

        ((TextView) holder.findView(R.id.tv_monthamount)).setText(""
                + item.monthQuotaStr);
        ((TextView) holder.findView(R.id.tv_monthamount_left)).setText(""
                + item.remainQuotaStr);
        // The ratio of remaining to monthly quota is scaled to a percent and truncated by the int
        // cast; for example, a ratio of 0.375 becomes progress 37.
        double tx = (item.remainQuota / item.monthQuota);
        ((ProgressBar) holder.findView(R.id.pbbar)).setProgress((int) (tx * 100));

        ((Button) holder.findView(R.id.btn_del)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delete passes only the item's id, while the list and nickname actions pass the
                // whole item.
                listener.onDeleteClick(item.id);

            }
        });

        ((Button) holder.findView(R.id.btn_list)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onListClick(item);

            }
        });

        ((ImageView) holder.findView(R.id.iv_setting))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 跳转管理页
                        Intent intent = new Intent(context, ManageFamilyAccountActivity.class);
                        // Putting the item as an extra requires FamilyAccountListParam to be
                        // Serializable or Parcelable, because those are the object overloads
                        // putExtra offers.
                        intent.putExtra("accountinfo", item);
                        context.startActivity(intent);

                    }
                });

        ((ImageView) holder.findView(R.id.iv_setnickname))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onNicknameClick(item);

                    }
                });

        return convertView;
    }

    /**
     * 点击事件
     */
    public interface FamilyAccountActionListener {

        void onDeleteClick(int id);

        void onListClick(FamilyAccountListParam item);

        void onNicknameClick(FamilyAccountListParam item);
    }

}
