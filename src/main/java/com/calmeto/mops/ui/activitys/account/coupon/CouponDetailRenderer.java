/*
 * Builds the coupon detail screen once request 1001 has returned. It picks a header colour and
 * icon by coupon category, and shows usage and any use tips through the owning activity. It then
 * adds a tappable row that opens a web page listing discounts. The `activity` and `couponInfo` it
 * reads are inherited from CouponPage, and the response body itself is never read.
 */
package com.calmeto.mops.ui.activitys.account.coupon;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.coupon.CouponInfo;
import com.calmeto.mops.ui.activitys.CommonWebActivity;

public final class CouponDetailRenderer extends CouponPage {

    public CouponDetailRenderer(CouponDetailActivity activity, CouponInfo couponInfo) {
        super(activity, couponInfo);
    }

    /**
     * Only request id 1001 does any work; other ids fall through to the empty default. Nothing
     * checks whether a merchant row already exists, so each 1001 result appends another one.
     */
    @Override
    public final void handleResult(int requestId, BaseResp baseResp) {
        switch (requestId) {
            case 1001:
                // Category "4" gets the random-coupon colour and icon; every other value gets the
                // green scan-code style. A null category throws here, because `equals` is called
                // on it.
                if (couponInfo.getCouponCategory().equals("4")) {
                    activity.showHeadView(R.color.coupon_random, R.mipmap.random_icon);
                } else {
                    activity.showHeadView(R.color.coupon_green_color, R.mipmap.icon_scancode_coupon_detail);
                }
                activity.showUsage();
                // Use tips are shown only when the coupon carries them; usage is always shown.
                if (couponInfo.getUseTips() != null) {
                    activity.showUseTips();
                }

                // 添加“优惠商家”入口
                float density = activity.getResources().getDisplayMetrics().density;
                RelativeLayout merchantLayout = new RelativeLayout(activity);
                // LinearLayout params make the row fill the parent's width and wrap its content's
                // height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, (int) (density * 8), 0, 0);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                merchantLayout.setBackgroundResource(R.drawable.border);
                merchantLayout.setLayoutParams(layoutParams);
                merchantLayout.setPadding((int) (density * 15), (int) (density * 11), (int) (density * 12), (int) (density * 15));
                ImageView arrow = new ImageView(activity);
                RelativeLayout.LayoutParams paramsArrow = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The arrow is pinned to the row's right edge and the label to its left edge, both
                // inside the same RelativeLayout.
                paramsArrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                arrow.setImageResource(R.mipmap.icon_rightarrow);
                arrow.setLayoutParams(paramsArrow);
                merchantLayout.addView(arrow);
                TextView checkText = new TextView(activity);
                checkText.setText("优惠商家");
                checkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                checkText.setTextColor(activity.getResources().getColor(R.color.color_3));
                RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                checkParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                checkText.setLayoutParams(checkParams);
                merchantLayout.addView(checkText);
                activity.addContentView(merchantLayout);
                merchantLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens CommonWebActivity with a title, the HAS_ENDPOINT flag and the
                        // configured discount-list URL with "#/?isShowTile=true" appended as its
                        // fragment.
                        Intent intent = new Intent(activity, CommonWebActivity.class);
                        intent.putExtra("ACTIVITY_TITLE", "优惠资讯");
                        intent.putExtra("HAS_ENDPOINT", true);
                        intent.putExtra("VALUE", ApiUrlConfig.getInstance().discountListUrl + "#/?isShowTile=true");
                        activity.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }
}
