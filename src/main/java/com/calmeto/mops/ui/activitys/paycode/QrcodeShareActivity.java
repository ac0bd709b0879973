/*
 * Shows the payment QR code of a merchant, lets the user switch merchant, and saves a screenshot
 * of the page to the camera folder. onCreate requests the list of privileged merchants, and both
 * its success and its failure lead to onConfirm, which requests the QR code for the current
 * partyId. The QR response builds the code bitmap from the screen width, fills in the names, and
 * wires up the top-bar merchant picker and the save button. Choosing a merchant or pulling to
 * refresh fetches the code again. Saving hides the page chrome, waits a second through
 * saveHandler, then captures the window, writes a JPEG, asks the media scanner to index it and
 * closes the activity.
 */
package com.calmeto.mops.ui.activitys.paycode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.google.zxing.WriterException;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.QuerymhtParam;
import com.calmeto.mops.manager.response.MerchantRelationShipItem;
import com.calmeto.mops.manager.response.QrCodeResult;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.util.widget.QrCodeGenerator;
import com.calmeto.mops.widget.address.DialogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class QrcodeShareActivity extends BaseActivity implements ResponseListener, DialogHelper.PositionSelectedListener {

    private QrCodeGenerator qrEncoder;

    /**
     * 主view
     */
    SwipeRefreshLayout refreshLayout;

    /**
     * 处理保存到系统相册动作
     */
    Handler saveHandler;

    /**
     * 要保存的截图
     */
    private Bitmap shareBitmap;
    /**
     * These paths are computed once, when the activity object is built.
     */
    private File storageDir = Environment.getExternalStorageDirectory(); //获取跟目录
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmss", Locale.SIMPLIFIED_CHINESE);
    /**
     * The name comes from the creation time in the pattern yyyyMMdd_hhmmss with a .jpg suffix, so
     * each activity instance writes to a single file name.
     */
    private String fileName = dateFormat.format(new Date()) + ".jpg";
    private File cameraDir = new File(storageDir.getPath() + "/DCIM/Camera");


    ArrayList<MerchantRelationShipItem> merchantList;
    /**
     * 确认对话框
     */
    AlertDialog confirmDialog;

    private ImageView qrImage;

    private TextView nameText;

    private TextView subNameText;

    private View saveButton;

    /**
     * 二维码宽度
     */
    private int qrWidth = 1000;

    /**
     * 二维码边距
     */
    private int qrPadding = 65;

    /**
     * Both request codes are constant final ints, which lets them serve as case labels in the
     * callback switches.
     */
    private final int merchantQrRequest = 1;
    private final int merchantListRequest = 2;
    /**
     * This stays null until the merchant list returns a first item or the user picks a merchant,
     * and onConfirm sends whatever value it holds.
     */
    private String partyId;
    /**
     * Once this is set, the top-bar text comes from the chosen merchant rather than from the QR
     * response's merchant name.
     */
    private MerchantRelationShipItem selectedMerchant;
    boolean selectingMerchant;
    public DialogHelper merchantDialog;

    public QrcodeShareActivity() {
        // The handler only reacts to message 1, which the save confirmation posts after a 1000 ms
        // delay so the full-screen layout is drawn before capture.
        saveHandler = new Handler() {
            @Override
            public final void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (msg.what == 1) {
                    // If the capture yields nothing, no file is written and the activity stays
                    // open with its chrome hidden.
                    shareBitmap = captureScreen(QrcodeShareActivity.this);
                    if (!ObjectUtils.isEmpty(shareBitmap)) {
                        File file = new File(storageDir.getPath() + "/DCIM/Camera", fileName);
                        // Any earlier file with the same name is removed first, so the new image
                        // replaces it.
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream out = null;
                        boolean saved = false;
                        try {
                            out = new FileOutputStream(file);
                            // This counts as saved only when compress at JPEG quality 90 succeeds;
                            // otherwise the finally block closes the stream and the failure toast
                            // is shown.
                            if (shareBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                                out.flush();
                                out.close();
                                saved = true;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (!saved && out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (!saved) {
                            ToastUtils.show(QrcodeShareActivity.this, "图片保存失败");
                            finish();
                            return;
                        }
                        //保存系统图片库
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        sendBroadcast(intent);
                        ToastUtils.show(QrcodeShareActivity.this, "图片已保存至相册");
                        finish();
                    }
                }
            }
        };
    }

    /**
     * 创建
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_share);
        // The save bar's background is made partly transparent (alpha 65 out of 255) and stays
        // hidden until a QR code arrives.
        findViewById(R.id.layout_3).getBackground().setAlpha(65);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mRefreshWebView);
        qrImage = (ImageView) findViewById(R.id.pay_code_qrcode);
        nameText = (TextView) findViewById(R.id.tv_name);
        subNameText = (TextView) findViewById(R.id.tv_sub_name);
        saveButton = findViewById(R.id.btn_save);
        topBarManager.setTitle("收款码");

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner is stopped at once, and the code is fetched again for the same
                // partyId.
                refreshLayout.setRefreshing(false);
                onConfirm();
            }
        });
        // The merchant list is requested first, so that partyId can be set from its first entry
        // before the QR code is requested.
        requestManager.sendRequest(merchantListRequest,
                new UserApi().queryPrivilegeMerchants("11"));
    }

    /**
     * 查询当前商户的收款码
     */
    final void onConfirm() {
        // This request carries only the partyId, so the result depends on which merchant is
        // currently selected.
        QuerymhtParam param = new QuerymhtParam();
        param.setPartyId(partyId);
        requestManager.sendRequest(merchantQrRequest,
                new UserApi().createRequest("scanCodePay/qrCode", param));
    }


    /**
     * 成功
     *
     * @param requestCode
     * @param response
     */
    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        // Refreshing is stopped for both request kinds before the response is dispatched.
        refreshLayout.setRefreshing(false);
        switch (requestCode) {

            case merchantQrRequest:
                QrCodeResult merchantInfo = BaseRequestFactory.parseResponse(response, QrCodeResult.class);
                if (ObjectUtils.isEmpty(merchantInfo)) {
                    return;
                }
                else {
                    // When no merchant is selected (an empty list or a failed list request), the
                    // merchant name from the QR response is used as the top-bar text.
                    if (ObjectUtils.isEmpty(selectedMerchant)) {
                        topBarManager.setRightText(merchantInfo.mchtName);
                    }

                    String qrCode = merchantInfo.mchtQrCode;
                    if (!ObjectUtils.isEmpty(qrCode)) {
                        String qrContent = qrCode;
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        // The code is half the screen width, and its padding is 1/14 of that in
                        // integer division; for example, 1080 px gives 540 and 38.
                        qrWidth = displayMetrics.widthPixels * 1 / 2;
                        qrPadding = qrWidth / 14;
                        try {
                            qrEncoder = new QrCodeGenerator(this);
                            qrEncoder.generateQrWithIcon(qrContent, qrWidth, qrPadding);
                            // The ImageView shows the bitmap held by the generator, which is
                            // recycled in onDestroy.
                            qrImage.setImageBitmap(qrEncoder.qrBitmap);
                        } catch (WriterException e) {
                            ToastUtils.show(this, "二维码生成失败");
                        }
                        // The save bar is shown only once a non-empty code has arrived.
                        findViewById(R.id.layout_3).setVisibility(View.VISIBLE);
                    }
                    // The store description is wrapped in parentheses; when it is empty the line
                    // is hidden instead of left blank.
                    if (!ObjectUtils.isEmpty(merchantInfo.storeDesc)) {
                        subNameText.setText("("+merchantInfo.storeDesc+")");
                    }
                    else {
                        subNameText.setVisibility(View.GONE);
                    }
                    nameText.setText(merchantInfo.mchtShortName);
                    // The picker and save handlers are attached again on each QR success, and each
                    // call replaces the previous listener.
                    topBarManager.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectingMerchant = true;
                            //弹出框体
                            if (ObjectUtils.isEmpty(merchantList) || merchantList.size() <= 0) {
                                //查询失败或未关联商户，不允许切换
                                ToastUtils.show(QrcodeShareActivity.this, "没有关联的商户号");
                            }
                            else {
                                //弹出对话框
                                BaseListAdapter merchantAdapter = new BaseListAdapter<MerchantRelationShipItem>(QrcodeShareActivity.this, merchantList) {
                                    @Override
                                    public int getLayoutId() {
                                        return R.layout.item_merchant_select;
                                    }

                                    @Override
                                    public View bindView(int position, View v, ViewHolder holder) {
                                        // Each row shows the merchant code and name of the item at
                                        // the same position in merchantList.
                                        MerchantRelationShipItem item = merchantList.get(position);
                                        TextView name = (TextView) holder.findView(R.id.tv_name);
                                        TextView id = (TextView) holder.findView(R.id.tv_id);
                                        id.setText(item.getMchtCode());
                                        name.setText(item.getMchtName());
                                        return v;
                                    }
                                };
                                merchantDialog = new DialogHelper();
                                // This activity is passed as the selection listener, so a tap in
                                // the dialog reaches onPositionSelected.
                                merchantDialog.showBottomListDialog(QrcodeShareActivity.this, "选择门店", merchantAdapter, QrcodeShareActivity.this);
                                merchantDialog.showAll();
                            }
                        }
                    });
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog = new DialogHelper().showConfirmDialog(QrcodeShareActivity.this,
                                    null, "您确定保存吗?", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            confirmDialog.dismiss();
                                            // 去除标题栏显示
                                            topBarManager.hide();
                                            // 设置全屏显示
                                            findViewById(R.id.layout_3).setVisibility(View.INVISIBLE);
                                            // The top bar is hidden, the save bar made invisible
                                            // and the window set to full screen, so the capture
                                            // shows only the code area.
                                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                            saveHandler.sendEmptyMessageDelayed(1, 1000);
                                        }
                                    });
                            confirmDialog.show();
                        }
                    });

                }
                break;
            case merchantListRequest:
                // The list is kept for the picker dialog, and its first item becomes the default
                // merchant.
                merchantList = BaseRequestFactory.parseResponseList(response, MerchantRelationShipItem.class);
                if (!ObjectUtils.isEmpty(merchantList) && merchantList.size() > 0) {
                    selectedMerchant = merchantList.get(0);
                    partyId = selectedMerchant.getPartyId();
                    topBarManager.setRightText(selectedMerchant.getMchtName());
                }
                // The QR request is sent whether or not the list had entries, using whatever
                // partyId is set at that point.
                onConfirm();
                break;
        }
    }

    /**
     * 失败异常，提示
     *
     * @param requestCode
     * @param message
     */
    @Override
    public final void onFailure(int requestCode, String message) {
        // Every failure shows a toast first; a failed QR request also calls showMessage with the
        // same text.
        ToastUtils.show(this, message);
        switch (requestCode) {

            case merchantQrRequest:
                refreshLayout.setRefreshing(false);
                showMessage(message);
                break;
            case merchantListRequest:
                // A failed list request still goes on to request a QR code, with partyId not yet
                // set by a list entry.
                onConfirm();
                break;
        }
    }

    @Override
    public final void onFailure(int requestCode, String code, String message) {
        // The three-argument callback drops the code argument and hands the message to the
        // two-argument handler.
        refreshLayout.setRefreshing(false);
        onFailure(requestCode, message);
    }

    public static Bitmap captureScreen(Activity activity) {
        View cv = activity.getWindow().getDecorView();
        cv.buildDrawingCache();
        Rect rect = new Rect();
        cv.getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is taken as the status-bar height and cropped off; for
        // example, a top of 72 on a 1920 px display gives a 1848 px tall bitmap.
        int statusBarHeight = rect.top;
        Display display = activity.getWindowManager().getDefaultDisplay();
        int widthPixels = display.getWidth();
        int heightPixels = display.getHeight();
        cv.setDrawingCacheEnabled(true);
        // createBitmap copies from the drawing cache, which is why the cache can be destroyed
        // right after.
        Bitmap bmp = Bitmap.createBitmap(cv.getDrawingCache(), 0,
                statusBarHeight, widthPixels,
                heightPixels - statusBarHeight);
        cv.destroyDrawingCache();
        return bmp;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The saved screenshot and the QR generator are released, and the merchant list is
        // emptied, when the activity is destroyed.
        if (!ObjectUtils.isEmpty(shareBitmap) && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        if (!ObjectUtils.isEmpty(qrEncoder)) {
            qrEncoder.recycle();
        }
        if (merchantList != null) {
            merchantList.clear();
        }
    }

    @Override
    public final void onPositionSelected(int position) {
        // The position indexes merchantList directly, so it must come from the dialog built on
        // that same list.
        selectedMerchant = merchantList.get(position);
        if (!ObjectUtils.isEmpty(selectedMerchant)) {
            partyId = selectedMerchant.getPartyId();
            topBarManager.setRightText(selectedMerchant.getMchtName());
            onConfirm();
        }
    }
}
