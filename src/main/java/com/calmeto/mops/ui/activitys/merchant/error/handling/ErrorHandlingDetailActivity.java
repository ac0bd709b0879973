/*
 * Shows the details of one error-handling record passed in through the launching Intent. The
 * member number and name arrive as string extras and the record itself as the serializable extra
 * "item". onCreate reads these and fills the text views from the record. It then builds one square
 * thumbnail per image path; each thumbnail loads its picture through ImageLoader and opens
 * BigImageActivity with the full URL when tapped.
 */
package com.calmeto.mops.ui.activitys.merchant.error.handling;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.mpos.ErrorHandlingQueryListItem;
import com.calmeto.mops.ui.activitys.BigImageActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ImageLoader;

import java.util.List;

public class ErrorHandlingDetailActivity extends BaseActivity {
    private TextView memberNoView;
    private TextView memberNameView;
    private TextView statusView;
    private TextView errorTypeView;
    private TextView createTimeView;
    private TextView txnIdView;
    private TextView errorAmountView;
    private TextView replyView;
    private LinearLayout imageLayout;

    private String memberNo;
    private String memberName;
    ErrorHandlingQueryListItem queryItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitvity_error_handling_detail);

        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setTitleColor(R.color.color_36);
        topBarManager.setTitle("差错交易明细");

        // Without a launching Intent there is nothing to show, so the screen closes; every lookup
        // below runs only in the else branch.
        if (getIntent() == null) {
            finish();
        } else {
            queryItem = (ErrorHandlingQueryListItem) (getIntent().getSerializableExtra("item"));
            memberNo = getIntent().getStringExtra("memberNo");
            memberName = getIntent().getStringExtra("memberName");
            memberNoView=(TextView) findViewById(R.id.member_no);
            memberNameView=(TextView) findViewById(R.id.member_name);
            statusView=(TextView) findViewById(R.id.status);
            errorTypeView=(TextView) findViewById(R.id.error_type);
            createTimeView=(TextView) findViewById(R.id.create_time);
            txnIdView=(TextView) findViewById(R.id.txn_id);
            errorAmountView=(TextView) findViewById(R.id.error_amount);
            replyView=(TextView) findViewById(R.id.reply);

            memberNoView.setText(memberNo);
            memberNameView.setText(memberName);
            statusView.setText(queryItem.getStatusMessage());
            errorTypeView.setText(queryItem.getErrorTypeMessage());

            String newTime = DateUtil.formatDateTime(queryItem.getCreateTime());
            createTimeView.setText(newTime);
            txnIdView.setText(queryItem.getTxnId());
            // Appending an empty string turns the amount into text, so the CharSequence form of
            // setText is used rather than any numeric overload.
            errorAmountView.setText(queryItem.getErrorAmount() + "");
            // A null reply leaves the view with whatever text the layout gives it.
            if (queryItem.getReplyContent() != null) {
                replyView.setText(queryItem.getReplyContent());
            }

            imageLayout = (LinearLayout) findViewById(R.id.ll_img);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Thumbnails are a fifth of the screen width on each side; a 1080-pixel-wide display
            // gives 216 by 216 pixel images.
            int size = (int) (dm.widthPixels / 5);
            final List<String> paths = queryItem.getImagePaths();
            for (String path : paths) {
                ImageView imageView = new ImageView(this);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(size, size);
                imageView.setLayoutParams(layoutParams);
                // Each path is joined to UrlConfig.baseUrlWithSeparator; the variable is final so
                // the anonymous listener below can capture it.
                final String imageUrl = UrlConfig.baseUrlWithSeparator + path;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ErrorHandlingDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("imageinfo", imageUrl);
                        startActivity(intent);
                    }
                });
                // The same URL serves both the thumbnail and, through the "imageinfo" extra, the
                // enlarged view.
                ImageLoader.display(ErrorHandlingDetailActivity.this, imageUrl, imageView);
                imageLayout.addView(imageView);
            }

        }
    }

    /**
     * Left empty, as is onFailure below, because this screen sends no requests through the request
     * manager.
     */
    @Override
    public void onSuccess(int requestCode, BaseResp result) {

    }

    @Override
    public void onFailure(int requestCode, String content) {

    }
}
