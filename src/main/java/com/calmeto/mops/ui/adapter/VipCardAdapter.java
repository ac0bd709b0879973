/*
 * Shows merchant membership cards in two layouts: the list constructor turns on discount mode with
 * a banner, discount text and an action button, while the context-only constructor keeps the
 * simpler card layout. A button tap posts the card to handler. The handler sends users who are not
 * logged in to login and opens the detail screen for cards whose open status is "1". Otherwise it
 * goes to registration, or, when debugMode is set, it either asks for a password for the one
 * configured merchant or reports the card straight to OnCardActionListener.
 */
package com.calmeto.mops.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.response.card.QueryVipInfo;
import com.calmeto.mops.ui.activitys.account.CardDetailActivity;
import com.calmeto.mops.ui.activitys.account.UnionMemberRegisterActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.EditTextWithDelete;
import com.calmeto.mops.widget.PasswordToggleListener;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.ArrayList;

public final class VipCardAdapter extends BaseListAdapter {
    /**
     * Cards whose merchant id equals this constant need a password set before they are reported to
     * the listener.
     */
    public final String merchantId = "95270001";
    public boolean discountMode = false;
    public ArrayList<QueryVipInfo> cards;
    public OnCardActionListener listener;

    AlertDialog loginDialog;
    /**
     * The card the shared password dialog acts on; it is replaced before each show, so the confirm
     * button reports the card tapped last.
     */
    QueryVipInfo dialogCard;

    public VipCardAdapter(Context context) {
        super(context);
        discountMode = false;
    }

    public VipCardAdapter(Context context, ArrayList<QueryVipInfo> cards) {
        super(context);
        discountMode = true;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    /**
     * An index outside cards yields null instead of throwing.
     */
    public QueryVipInfo getCard(int position) {
        QueryVipInfo dto = null;
        try {
            dto = cards.get(position);
        } catch (IndexOutOfBoundsException e) {
            // out of range, return null
        }
        return dto;
    }

    @Override
    public int getLayoutId() {
        // discountMode fixes the layout for the whole adapter.
        return discountMode ? R.layout.dicount_item : R.layout.card_item;
    }

    /**
     * Created with the no-argument constructor, it runs on the Looper of the thread that builds
     * the adapter, so button taps are handled in a later message rather than inside onClick.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    final QueryVipInfo card = (QueryVipInfo) msg.obj;
                    UserSession.getInstance();
                    if (!UserSession.isLoggedIn()) {
                        openActivity(LoginActivity.class);//未登录去登陆页面
                    } else {
                        // Status "1" leads to the detail screen with the card under the DATA_BEAN
                        // extra; any other status goes through the opening flow below.
                        if (card.getOpenStatus().equalsIgnoreCase("1")) {
                            //进入详情界面
                            Intent intent = new Intent(mContext, CardDetailActivity.class);
                            intent.putExtra("DATA_BEAN", card);
                            mContext.startActivity(intent);
                        } else {

                            Logger.info(VipCardAdapter.this.getClass(), "MyApplication.getInstance().isRegister:" + MyApplication.getInstance().debugMode);
                            // Without debugMode the flow stops at the registration screen and the
                            // listener is not called.
                            if (!MyApplication.getInstance().debugMode) {
                                openActivity(UnionMemberRegisterActivity.class);
                                return;
                            }
                            if (card.getMerchantId().equalsIgnoreCase(merchantId)) {//该商户需先设置会员卡密码
                                // The dialog and its password field are built once and reused for
                                // later taps.
                                if (loginDialog == null) {
                                    final View contentView = View.inflate(mContext, R.layout.edit_text, null);

                                    ImageButton pwdVisibleBtn = (ImageButton) contentView.findViewById(R.id.pwd_visible);
                                    final EditTextWithDelete editTextPwd = (EditTextWithDelete) contentView.findViewById(R.id.edt_pwd);

                                    pwdVisibleBtn.setOnClickListener(new PasswordToggleListener(pwdVisibleBtn, editTextPwd));
                                    editTextPwd.requestFocus();
                                    loginDialog = new DialogHelper().showConfirmDialog(mContext, contentView, "设置示例商场会员卡密码", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // An empty password or a missing listener leaves the
                                            // dialog open and reports nothing.
                                            if (!ObjectUtils.isEmpty(editTextPwd.getText().toString()) && !ObjectUtils.isEmpty(listener)) {
                                                listener.onCardAction(dialogCard, editTextPwd.getText().toString());
                                                loginDialog.cancel();
                                            }
                                        }
                                    });
                                }

                                dialogCard = card;
                                loginDialog.show();

                            } else if (!ObjectUtils.isEmpty(listener)) {
                                listener.onCardAction(card, "");
                            }

                        }
                    }
            }
        }
    };

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {

        final QueryVipInfo card = getCard(position);
        ImageView ivLogo = (ImageView) holder.findView(R.id.iv_logo);
        TextView tvName = (TextView) holder.findView(R.id.tv_name);
        tvName.setText(card.getMerchantName());
        // Logos load only when a URL is present; otherwise the view keeps whatever image it
        // already had.
        if (!ObjectUtils.isEmpty(card.getLogoUrl()))
            ImageLoader.display(mContext, card.getLogoUrl(), ivLogo);

        if (discountMode) {
            // Background alpha uses the 0 to 255 scale, so 65 is about a quarter opaque.
            holder.findView(R.id.layout_2).getBackground().setAlpha(65);
            TextView tvDiscount = (TextView) holder.findView(R.id.tv_zk);
            tvDiscount.setText(card.getDiscountDesc());
            //bg
            ImageView ivBg = (ImageView) holder.findView(R.id.iv_image);
            if (!ObjectUtils.isEmpty(card.getBannerUrl()))
                ImageLoader.display(mContext, card.getBannerUrl(), ivBg);
            Button btnAction = (Button) holder.findView(R.id.btn_click);

            // The button text and colors follow the same open status check that the handler uses,
            // so the label matches where a tap leads.
            if (card.getOpenStatus().equalsIgnoreCase("1")) {
                btnAction.setTextColor(mContext.getResources().getColorStateList(R.color.color_button_bg_while));
                btnAction.setBackground(mContext.getResources().getDrawable(R.drawable.button_bg_blue));
                btnAction.setText("我的会员卡");

            } else {
                btnAction.setTextColor(mContext.getResources().getColorStateList(R.color.color_button_bg_blue));
                btnAction.setBackground(mContext.getResources().getDrawable(R.drawable.button_bg_white));
                btnAction.setText("立即开通");
            }
            btnAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The card travels as msg.obj with what set to 1, the only code handleMessage
                    // acts on.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = card;
                    handler.sendMessage(msg);
                }
            });
        } else {
            ImageView ivRight = (ImageView) holder.findView(R.id.iv_right);
            if (!ObjectUtils.isEmpty(card.getShapeUrl()))
                ImageLoader.display(mContext, card.getShapeUrl(), ivRight);
            TextView tvSubTitle = (TextView) holder.findView(R.id.tv_sub_title);
            tvSubTitle.setText(card.getDiscountDesc());

        }
        return convertView;
    }

    /**
     * Starts the given activity from mContext with no extras.
     */
    final void openActivity(Class<?> pClass) {
        Intent intent = new Intent(mContext, pClass);
        mContext.startActivity(intent);
    }

    public interface OnCardActionListener {
        public void onCardAction(QueryVipInfo cardInfo, String password);//子类实现该方法，在适当的时候调用
    }
}
