/*
 * Shows the account page: for a logged-in user it sends a user-statistics query and fills the bank
 * card, plate, VIP card, coupon and bill counters from the reply; otherwise it shows the login
 * link and zero counters. refreshData sends the request with id requestType through the base
 * class's requestManager, and the result comes back in onResponse or onFailure. Both fall back to
 * showDefaultInfo when there is no usable data. initViews has to run before any reply arrives,
 * because the replies write into the view fields it looks up. onClick sends each row to its page;
 * the share row builds a URL that carries the user name in plain and encrypted form.
 */
package com.calmeto.mops.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.UserBean;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.user.UserInfoParam;
import com.calmeto.mops.manager.response.UserInfo;
import com.calmeto.mops.ui.activitys.AboutMeActivity;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.MyInfoActivity;
import com.calmeto.mops.ui.activitys.UserFeedbackActivity;
import com.calmeto.mops.ui.activitys.account.MyCardActivity;
import com.calmeto.mops.ui.activitys.account.coupon.CouponListActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginPwdActivity;
import com.calmeto.mops.ui.activitys.msg.MessageListActivity;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardActivity;
import com.calmeto.mops.ui.activitys.mycarinfo.MyCarInfoListActivity;
import com.calmeto.mops.ui.activitys.safecenter.SafeCenterActivity;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.StringUtil;

/**
 * 账户信息
 */
public final class AccountFragment extends BaseFragment implements View.OnClickListener {

    public final int tabId = 1;
    /**
     * 我的页面：个人信息
     */
    private ImageView photoView;
    private TextView userNameView;
    private TextView loginView;
    private LinearLayout feedbackLayout;// 意见反馈
    private LinearLayout aboutUsLayout;

    /**
     * 我的页面：个人信息
     */
    private TextView backCardNumView; //银行卡号
    private TextView carNumView;     //车牌号
    private TextView cardNumView;        //VIP卡号
    private TextView couponsNumView; //优惠券
    private TextView orderNumView;   //订单号
    /**
     * Request id passed to sendRequest and matched in onResponse's switch. A final int field with
     * a constant initializer is a constant expression in Java, which is what lets it be used as a
     * case label.
     */
    private final int requestType = 1;//获取用户信息
    /**
     * Text put in every counter when there is no user data. The plate field also gets it here,
     * while onResponse shows a placeholder text for a missing plate instead.
     */
    private final String defaultCount = "0";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    public void initViews() {
        // onResponse and showDefaultInfo write to these counter views, so they are stored before
        // any request can return.
        this.backCardNumView = (TextView) findView(R.id.backcard_num);
        this.carNumView = (TextView) findView(R.id.car_num);
        this.cardNumView = (TextView) findView(R.id.card_num);
        this.couponsNumView = (TextView) findView(R.id.coupons_num);
        this.orderNumView = (TextView) findView(R.id.myorder_num);
        // Every row registers this fragment as its listener, so onClick tells them apart by view
        // id.
        findView(R.id.layout_vipcard).setOnClickListener(this);//VIP卡服务
        findView(R.id.layout_order).setOnClickListener(this);//我的账单
        findView(R.id.layout_coupon).setOnClickListener(this);//优惠券
        findView(R.id.rl_mybankcard).setOnClickListener(this);//我的银行卡
        findView(R.id.rl_mycarinfo).setOnClickListener(this);//我的车牌号
        findView(R.id.ll_share).setOnClickListener(this);//邀请分享

        /**
         * 个人信息
         */
        userNameView = (TextView) findView(R.id.tv_name);//用户名
        loginView = (TextView) findView(R.id.tv_login);//登录
        feedbackLayout = (LinearLayout) findView(R.id.ll_feedback);//意见反馈
        feedbackLayout.setOnClickListener(this);//反馈意见
        userNameView.setOnClickListener(this);//个人资料
        loginView.setOnClickListener(this);
        photoView = (ImageView) findView(R.id.photo);
        aboutUsLayout = (LinearLayout) findView(R.id.ll_aboutus);
        aboutUsLayout.setOnClickListener(this);
        findView(R.id.user_ly).setOnClickListener(this);//个人资料
        findView(R.id.ll_safecenter).setOnClickListener(this);//安全中心
        // The avatar, the name and the user_ly area all lead to the same profile page in onClick.
        findView(R.id.photo).setOnClickListener(this);//个人资料
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        activity.topBarManager.showMsgLayout();
        activity.topBarManager.setTitleBarBackground(R.color.color_bg_bar);
        activity.topBarManager.showLeftLayout();
        activity.topBarManager.setTitle("");
        activity.topBarManager.setVisible(true);
        // The title bar's right-hand click opens the message list through startLoginGated rather
        // than startPage.
        activity.topBarManager.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLoginGated(MessageListActivity.class);
            }
        });
    }

    /**
     * 获取用戶信息
     */
    @Override
    public void refreshData() {
        super.refreshData();
        // The query goes out only for a logged-in user, with the userId from the current session
        // data. The reply arrives later in onResponse with id requestType, so the counters keep
        // their previous text until then.
        if (UserSession.getInstance().isLoggedIn()) {
            if (UserSession.getInstance().isLoggedIn()) {
                UserApi api = new UserApi();
                String userId = UserSession.getInstance().getCurrentUserData().getUserId();
                UserInfoParam param = new UserInfoParam();
                param.userId = userId;
                BaseRequest request = api.createRequest("userstat/query", param);
                requestManager.sendRequest(requestType, request);
            }
            // The name shown right away comes from the user data loaded for the uid saved in
            // preferences, not from the reply, so it appears before the request returns.
            loginView.setVisibility(View.GONE);
            userNameView.setVisibility(View.VISIBLE);
            String uid = PrefsUtil.getString(activity, "uid", "");// 获取userId
            userNameView.setText(UserSession.getInstance().loadUserData(uid).getUser().getUserName());
        } else {
            loginView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.GONE);
            // When logged out, the counters reset to defaultCount and the avatar goes back to the
            // default icon.
            showDefaultInfo();
        }
    }

    @Override
    public void onResponse(int id, BaseResp response) {
        switch (id) {
            case requestType:
                // The parsed bean is also stored on the shared session object, not only used
                // locally.
                UserSession.getInstance().userBean = BaseRequestFactory.parseResponse(response, UserBean.class);
                UserBean bean = UserSession.getInstance().userBean;
                if (!ObjectUtils.isNull(bean)) {//用户信息
                    backCardNumView.setText(bean.cardNum);
                    // A null plate shows the placeholder text instead of a number.
                    String carNum = ObjectUtils.isNull(bean.carNo) ? "未添加" : bean.carNo;
                    carNumView.setText(carNum);
                    //VIP卡号数量
                    String vipCardNum = bean.vipNum == 0 ? "" : bean.vipNum + "";
                    cardNumView.setText(vipCardNum);
                    cardNumView.setVisibility(View.GONE);
                    couponsNumView.setText(bean.ticketNum);
                    orderNumView.setText(bean.txnNum);

                } else {
                    showDefaultInfo();
                }

                // The avatar is loaded from the stored user info's head URL on both branches,
                // including after showDefaultInfo has set the default icon.
                UserInfo info = UserSession.getInstance().loadUserInfo();
                ImageLoader.display(getContext(), info.getHeadUrl(), photoView);
                break;
        }
    }

    /**
     * Resets every counter to defaultCount, hides the VIP count and shows the default avatar. It
     * is called when the user is logged out, when the reply has no bean, and on any failure.
     */
    private void showDefaultInfo() {
        backCardNumView.setText(defaultCount);
        carNumView.setText(defaultCount);
        cardNumView.setText(defaultCount);
        cardNumView.setVisibility(View.GONE);
        couponsNumView.setText(defaultCount);
        orderNumView.setText(defaultCount);
        photoView.setImageResource(R.mipmap.icon_default_avatar);
    }

    @Override
    public void onFailure(int id, String message) {
        // Any failure, whatever its id, puts the page back to its defaults.
        showDefaultInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_vipcard:
                //VIP卡服务
                startPage(MyCardActivity.class);
                break;
            case R.id.rl_mybankcard:
                //我的银行卡
                startPage(MyBankCardActivity.class);
                break;
            case R.id.rl_mycarinfo:
                //我的车牌号
                startPage(MyCarInfoListActivity.class);
                break;
            case R.id.layout_order:
                //我的账单
                Intent intent = new Intent(activity, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "我的账单");
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().billUrl);
                startActivity(intent);
                break;
            case R.id.layout_coupon:
                //优惠券
                startPage(CouponListActivity.class);
                break;
            case R.id.ll_share:
                //邀请分享
                if (!UserSession.getInstance().isLoggedIn()) {
                    super.startLoginGated(LoginActivity.class);
                } else {
                    Intent shareIntent = new Intent(activity, CommonWebActivity.class);
                    shareIntent.putExtra("ACTIVITY_TITLE", "邀请分享");
                    shareIntent.putExtra("HAS_ENDPOINT", true);
                    // The share URL is the configured base plus phone, which is the URL-encoded
                    // user name, and data, which is that name encrypted by CryptoUtil. For
                    // example, base B and name alice give B?phone=alice&data= followed by the
                    // cipher text.
                    StringBuffer stringBuffer = new StringBuffer(ApiUrlConfig.getInstance().shareUrl);
                    if (UserSession.getInstance().isLoggedIn()) {
                        String phone = UserSession.getInstance().getCurrentUserData().getUser().getUserName();
                        stringBuffer.append("?phone=" +StringUtil.urlEncode(phone));
                        // If encryption throws, the stack trace is printed and the URL goes out
                        // with only the phone parameter.
                        try {
                            stringBuffer.append("&data=" + CryptoUtil.encrypt(phone, "YOUR_16_BYTE_KEY"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    shareIntent.putExtra("share", "share");
                    shareIntent.putExtra("VALUE", stringBuffer.toString());
                    startIntentIfLoggedIn(shareIntent);
                }
                break;
            case R.id.ll_safecenter:
                //安全中心
                startPage(SafeCenterActivity.class);
                break;
            case R.id.ll_feedback:
                //意见反馈
                startPage(UserFeedbackActivity.class);
                break;
            case R.id.ll_aboutus:
                //关于我
                super.startLoginGated(AboutMeActivity.class);
                break;
            case R.id.photo:
            case R.id.tv_name:
            case R.id.user_ly:
                //个人资料
                startPage(MyInfoActivity.class);
                break;
            case R.id.tv_login:
                //去登录
                String type = PrefsUtil.getString(getContext(), "logintype");
                if (StringUtil.isNotEmpty(type)) {
                    if ("code".equals(type)) {
                        super.startLoginGated(LoginActivity.class);
                    } else {
                        super.startLoginGated(LoginPwdActivity.class);
                    }
                } else {
                    super.startLoginGated(LoginActivity.class);
                }
                break;

            default:
                break;
        }
    }

}
