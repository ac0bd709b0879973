/*
 * Shows a fixed three-row menu for face-to-face receiving, paying and balance lookup, and lets a
 * row open its screen only once the server reports that receive-and-pay is switched on. Each
 * onResume sends a status query. onSuccess either sets sfkEnabled or shows a confirm dialog that
 * can send an enable request or close the screen. The top bar and agreement icon open web pages in
 * CommonWebActivity. The two request kinds share sfkEnabled and confirmDialog through the
 * onSuccess callback.
 */
package com.calmeto.mops.ui.activitys.nx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.api.ReceiveAndPayApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.AppHomeMenuBean;
import com.calmeto.mops.ui.activitys.AposQRActivity;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.ArrayList;

public class SFKActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Filled once in onCreate in a fixed order. Positions 0, 1 and 2 must stay in step with the
     * cases in onItemClick, so reordering entries changes which screen a row opens.
     */
    private ArrayList<AppHomeMenuBean> menuItems = new ArrayList<AppHomeMenuBean>();

    /**
     * Request tags are passed to sendRequest and handed back to onSuccess to tell the two
     * responses apart, so the two values must differ.
     */
    private final int kindFirst = 2;// 查询是否开通
    private final int kindSecond = 3;// 尝试直接开通
    /**
     * Stays false until a status response carries "1" or an enable request succeeds. While false,
     * row clicks do nothing.
     */
    private boolean sfkEnabled;// 收付款是否开通

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfk);
        topBarManager.setTitle("面对面收付款");
        topBarManager.setRightText("交易记录");

        listView = (ListView) findViewById(R.id.mListView);
        listView.setOnItemClickListener(this);

        topBarManager.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SFKActivity.this, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "收付款");
                // The records page is billUrl with a route and txnType=4 query appended, so
                // billUrl must be a base that accepts this fragment.
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().billUrl + "#/screeningResults?txnType=4");
                startActivity(intent);
            }
        });

        //关闭提示栏
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_dp).setVisibility(View.GONE);
            }
        });

        //面对面付款协议
        findViewById(R.id.iv_xy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SFKActivity.this,CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE","面对面付款协议");
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().faceToFacePayAgreementUrl);
                startActivity(intent);
            }
        });

        AppHomeMenuBean item;

        item = new AppHomeMenuBean();
        item.setBitmapId(R.mipmap.icon_sk);
        item.setMenuName("我要收款");
        item.setShowTitle("示范金融个人账户面对面收款");
        menuItems.add(item);

        item = new AppHomeMenuBean();
        item.setBitmapId(R.mipmap.icon_fk);
        item.setMenuName("我要付款");
        item.setShowTitle("示范金融个人账户面对面付款，免手续费");
        menuItems.add(item);

        item = new AppHomeMenuBean();
        item.setBitmapId(R.mipmap.icon_ye);
        item.setMenuName("余额查询");
        item.setShowTitle("示范金融个人账户余额查询");
        menuItems.add(item);

        // The adapter reads menuItems through getCount and getMenu rather than copying it, so the
        // list must be filled before it is drawn.
        listView.setAdapter(new MenuAdapter(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 查询收付款是否开启
        requestManager.sendRequest(kindFirst, new ReceiveAndPayApi().queryReceiveAndPayFlag());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While disabled, clicks are dropped with no message. Positions other than 0 to 2 fall
        // through the switch.
        if (sfkEnabled) {
            switch (position) {
                case 0:
                    navigateTo(SkCodeActivity.class, null);
                    break;
                case 1:
                    Intent intent = new Intent(this,AposQRActivity.class);
                    intent.putExtra("sfk","sfk");
                    startActivity(intent);
                    break;
                case 2:
                    navigateTo(QueryActivity.class, null);
                    break;
            }
        }
    }


    /**
     * An inner, non-static class, so it reads the activity's menuItems directly. Row layout and
     * view lookup come from getLayoutId and the ViewHolder of BaseListAdapter.
     */
    public final class MenuAdapter extends BaseListAdapter {

        public MenuAdapter(Context context) {
            super(context);
        }

        @Override
        public final int getCount() {
            return menuItems.size();
        }

        @Override
        public final Object getItem(int arg0) {
            return getMenu(arg0);
        }

        private AppHomeMenuBean getMenu(int position) {
            return menuItems.get(position);
        }

        @Override
        public final int getLayoutId() {
            return R.layout.msg_list_item;
        }

        @Override
        public final View bindView(int position, View convertView, ViewHolder viewHolder) {
            ImageView logo = (ImageView) viewHolder.findView(R.id.iv_logo);
            TextView count = (TextView) viewHolder.findView(R.id.tv_number);
            TextView type = (TextView) viewHolder.findView(R.id.tv_title);
            TextView desc = (TextView) viewHolder.findView(R.id.tv_info);

            // On every bind, the arrow is shown and the number view is hidden, so all rows look
            // the same whatever state the view held before.
            viewHolder.findView(R.id.iv_right_logo).setVisibility(View.VISIBLE);
            count.setVisibility(View.GONE);

            AppHomeMenuBean menu = getMenu(position);
            type.setText(menu.getMenuName());
            desc.setText(menu.getShowTitle());
            logo.setImageResource(menu.getBitmapId());

            return convertView;
        }
    }

    /**
     * Built lazily on the first negative status and then reused, so its button and link listeners
     * are attached only once.
     */
    DialogHelper confirmDialog;

    @Override
    public final void onSuccess(int kind, BaseResp response) {
        switch (kind) {
            case kindFirst:
                // Enabled only when the response and its data are non-empty and data equals "1".
                // For example, data "0", empty data or an empty response all leave the flag false
                // and show the dialog.
                if (!ObjectUtils.isEmpty(response) && !ObjectUtils.isEmpty(response.data) && (response.data.equals("1") || response.data == "1")) {
                    sfkEnabled = true;
                } else {
                    sfkEnabled = false;

                    if (confirmDialog == null) {
                        confirmDialog = new DialogHelper();
                        View contentView = View.inflate(this, R.layout.dialog_cofirm_nx, null);
                        TextView tv_xy = (TextView) contentView.findViewById(R.id.tv_xy);

                        // The dialog has an empty title. "开启" closes it and sends one kindSecond
                        // enable request. "取消" closes it and finishes the activity, so the user
                        // leaves the menu instead of seeing rows that do nothing.
                        confirmDialog.createDialog(this, contentView, "", "开启", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismissAll();
                                // 请求尝试直接开通一次
                                requestManager.sendRequest(kindSecond, new ReceiveAndPayApi().openReceiveAndPayFlag());
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismissAll();
                                finish();
                            }
                        });

                        // This link inside the dialog opens the same agreement page as the iv_xy
                        // icon in the layout.
                        tv_xy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //面对面付款协议
                                Intent intent = new Intent(SFKActivity.this,CommonWebActivity.class);
                                intent.putExtra("ACTIVITY_TITLE","面对面付款协议");
                                intent.putExtra("VALUE", ApiUrlConfig.getInstance().faceToFacePayAgreementUrl);
                                startActivity(intent);
                            }
                        });
                    }

                    // Reached on every negative status, including repeated resumes, so an existing
                    // dialog is shown again rather than rebuilt.
                    confirmDialog.showAll();
                }
                break;
            case kindSecond:
                // Only isSuceed turns the feature on. On an unsuccessful reply the flag stays
                // false and the dialog is already closed, so nothing more happens until the next
                // onResume query.
                if (!ObjectUtils.isEmpty(response) && response.isSuceed) {
                    sfkEnabled = true;
                }
                break;
        }
    }

    @Override
    public final void onFailure(int kind, String error) {
        // Failures of either request kind only show the error text. sfkEnabled and the dialog are
        // left as they were.
        ToastUtils.showToast(this, error);
    }
}
