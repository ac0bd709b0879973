/*
 * Shows a full-image advertisement for a ResuItem. Tapping anywhere on the image opens the item
 * through MenuNavigator.openWebItem and closes the dialog, while the close icon only closes it.
 */
package com.calmeto.mops.widget.address;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MenuNavigator;
import com.calmeto.mops.manager.response.update.ResuItem;

public final class AdImageDialog extends Dialog {
    private Context context;
    public ResuItem item;


    public AdImageDialog(Context context, ResuItem item) {
        super(context, R.style.dialog);
        this.context = context;
        this.item = item;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and listeners are set up when the dialog is first created, not in the
        // constructor.
        initView();

    }

    public void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_adver_image, null);
        // Makes the whole layout a click target. The close icon has its own listener and takes its
        // own clicks, so tapping it dismisses without opening the item.
        contentView.setClickable(true);

        setCanceledOnTouchOutside(false);

        setContentView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuNavigator.openWebItem(context, item);
                dismiss();
            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
