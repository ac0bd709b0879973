/*
 * Shows coupons in a list that starts empty and is filled through the base adapter's item methods.
 * For each row, bindView uses the coupon's status string to choose the background colour and an
 * optional status image, and to pick one of two logo sets. It then takes the logo from that set by
 * the coupon's category and fills in three text fields.
 */
package com.calmeto.mops.ui.coupon;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.coupon.CouponListItem;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.HashMap;
import java.util.Map;

public final class CouponListAdapter extends BaseListAdapter<CouponListItem>
{
  public CouponListAdapter(Context context)
  {
    super(context, null);
  }

  @Override
  public final int getLayoutId()
  {
    return R.layout.coupon_list_item;
  }

  @Override
  public final View bindView(int position, View convertView, BaseListAdapter<CouponListItem>.ViewHolder holder)
  {
    CouponListItem item = (CouponListItem)getItem(position);

    View outRing = (View)holder.findView(R.id.background);
    ImageView logo = (ImageView)holder.findView(R.id.logo);
    ImageView uselessImg = (ImageView)holder.findView(R.id.status);
    TextView vouTitle = (TextView)holder.findView(R.id.activity_name);
    TextView vouDesc = (TextView)holder.findView(R.id.coupon_name);
    TextView vouUserType = (TextView)holder.findView(R.id.use_place);

    // Status "1" hides the status image (8 is View.GONE) on a white background; "0" and "2" show
    // different status images (0 is View.VISIBLE) on a gray background.
    if ("1".equals(item.getStatus())) {
      uselessImg.setVisibility(8);
      outRing.setBackgroundColor(getColor(R.color.white));
    } else if ("0".equals(item.getStatus())) {
      uselessImg.setImageResource(R.mipmap.image_coupon_cannot_used);
      uselessImg.setVisibility(0);
      outRing.setBackgroundColor(getColor(R.color.color_useless_gray));
    } else if ("2".equals(item.getStatus())) {
      uselessImg.setImageResource(R.mipmap.image_coupon_used);
      uselessImg.setVisibility(0);
      outRing.setBackgroundColor(getColor(R.color.color_useless_gray));
    }

    String available = item.getStatus();

    // The "_true" logo set is used only for status "1"; any other status, including null, gets the
    // "_false" set.
    Map<String, Integer> img = new HashMap();

    if ("1".equals(available)) {
      img.put("0", Integer.valueOf(R.mipmap.image_coup_airpark_true));
      img.put("1", Integer.valueOf(R.mipmap.image_coup_railpark_true));
      img.put("2", Integer.valueOf(R.mipmap.image_coup_cash_true));
      img.put("3", Integer.valueOf(R.mipmap.image_coup_hongbao_true));
      img.put("4", Integer.valueOf(R.mipmap.image_coup_random_true));
      img.put("5", Integer.valueOf(R.mipmap.image_coup_scancode_true));
    } else {
      img.put("0", Integer.valueOf(R.mipmap.image_coup_airpark_false));
      img.put("1", Integer.valueOf(R.mipmap.image_coup_railpark_false));
      img.put("2", Integer.valueOf(R.mipmap.image_coup_cash_false));
      img.put("3", Integer.valueOf(R.mipmap.image_coup_hongbao_false));
      img.put("4", Integer.valueOf(R.mipmap.image_coup_random_false));
      img.put("5", Integer.valueOf(R.mipmap.image_coup_scancode_false));
    }
    // The category must be one of the keys "0" to "5"; for example category "2" with status "1"
    // gives image_coup_cash_true, and with status "0" gives image_coup_cash_false.
    logo.setImageResource(((Integer)img.get(item.getCouponCategory())).intValue());

    vouTitle.setText(item.getActivityName());
    vouDesc.setText(item.getCouponName());
    vouUserType.setText(item.getUsePlace());

    return convertView;
  }

  /**
   * Resolves a colour resource through the adapter's context.
   */
  private int getColor(int colorId) {
    return this.mContext.getResources().getColor(colorId);
  }
}
