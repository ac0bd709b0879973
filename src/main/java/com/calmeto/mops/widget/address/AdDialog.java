/*
 * Shows an advertisement dialog built from a ResuItem. During onCreate, initView inflates the
 * layout, picks the button set from the item's tag, fills up to four message lines from its
 * pipe-separated content and wires the clicks. The two receive buttons pass an activity number to
 * the caller's ClickListener without closing the dialog. The detail button opens the item through
 * MenuNavigator, and the close icon dismisses.
 */
package com.calmeto.mops.widget.address;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MenuNavigator;
import com.calmeto.mops.manager.response.update.ResuItem;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.RoundCornerImageView;

public final class AdDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Read in initView and onClick; its tag must be non-null because initView calls
     * equalsIgnoreCase on it.
     */
    public ResuItem item;
    private LinearLayout messageLayout;
    private RoundCornerImageView imageView;
    private View contentView;
    /**
     * Optional; while null, both receive buttons do nothing.
     */
    public ClickListener listener;


    public AdDialog(Context context, ResuItem item) {
        super(context, R.style.dialog);
        this.context = context;
        this.item = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built on first creation, not in the constructor, so they exist only from then
        // on.
        initView();
    }

    @Override
    public void show() {
        Logger.debug(getClass(), "show....");
        super.show();
    }

    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_adver, null);
        imageView = (RoundCornerImageView) contentView.findViewById(R.id.iv_bg);
        messageLayout = (LinearLayout) contentView.findViewById(R.id.layout_msg);

        setCanceledOnTouchOutside(false);

        // For the "ad.user" tag, matched case-insensitively, the two standard buttons are hidden,
        // the alternate receive button is shown and the ad_register_bg image is swapped in.
        if (item.tag.equalsIgnoreCase("ad.user")) {
            contentView.findViewById(R.id.btn_receive).setVisibility(View.GONE);
            contentView.findViewById(R.id.btn_detail).setVisibility(View.GONE);
            contentView.findViewById(R.id.btn_receive_lb).setVisibility(View.VISIBLE);
            imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.ad_register_bg));
        }


        if (!ObjectUtils.isEmpty(item.content)) {
            try {
                // The bar is escaped because split takes a regex; "a|b|c|d|e" gives five parts,
                // and the loop below shows only the first four.
                String[] strName = item.content.split("\\|");
                if (!ObjectUtils.isEmpty(strName)) {
                    // Clears the layout's existing children so only the generated lines remain.
                    messageLayout.removeAllViews();
                    messageLayout.removeAllViewsInLayout();
                    for (int i = 0, len = strName.length; i < len && i < 4; i++) {
                        View labelView = LayoutInflater.from(context).inflate(R.layout.textview_ad, null);
                        TextView msgView = (TextView) labelView.findViewById(R.id.tv_ad_title);
                        msgView.setText(strName[i]);
                        messageLayout.addView(labelView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Listeners go on all four buttons whichever set is visible.
        contentView.findViewById(R.id.btn_receive).setOnClickListener(this);
        contentView.findViewById(R.id.btn_detail).setOnClickListener(this);
        contentView.findViewById(R.id.btn_receive_lb).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        setContentView(contentView);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_receive:
                // The standard receive button passes an empty string, while the alternate one
                // below passes the item's activityNo.
                callListener("");
                break;
            case R.id.btn_detail:
                //查看详情
                MenuNavigator.openResuItem(context, item);
                break;
            case R.id.btn_receive_lb:
                callListener(item.activityNo);
                break;
        }
    }

    private void callListener(String arg) {
        if (listener != null) {
            listener.onClick(arg);
        }
    }


    public interface ClickListener {

        void onClick(String activityNo);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

}
