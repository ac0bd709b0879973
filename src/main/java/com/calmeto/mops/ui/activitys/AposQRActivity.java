/*
 * Scans a QR code, either live from the camera or from one image picked in the album, and sends
 * the decoded text to the server. onCreate reads the launch extras, stacks a SurfaceView and a
 * ViewfinderView in the preview container and sets up the image picker. The surface callbacks and
 * onResume open the camera through initCamera, and onPause takes it down again; surfaceReady is
 * shared between these paths. handleDecode picks one of three requests, tagged 0, 2 and 3.
 * onSuccess then opens the matching next screen by tag and usually finishes this one.
 */
package com.calmeto.mops.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.datayp.android.mpos.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.google.zxing.client.android.QrCodeDecoder;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.calmeto.mops.common.pay.QrPayTask;
import com.calmeto.mops.common.MenuNavigator;
import com.calmeto.mops.manager.api.ServiceApi;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.integral.IntegralParam;
import com.calmeto.mops.manager.response.integral.IntegralSignClerkResult;
import com.calmeto.mops.manager.response.ruwang.RuWangGetBaseDict;
import com.calmeto.mops.manager.response.scanpay.QrCodeMchtInfoResp;
import com.calmeto.mops.manager.response.update.ResuItem;
import com.calmeto.mops.ui.activitys.integral.IntegralSubActivity;
import com.calmeto.mops.ui.activitys.nx.PayParmentActivity;
import com.calmeto.mops.ui.activitys.paycode.PaymentCodeActivity;
import com.calmeto.mops.ui.activitys.ruwang.AddRuWangActivity;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanpayActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.GlideImageLoader;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.RequestProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫码界面
 */
public class AposQRActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = AposQRActivity.class.getSimpleName();
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. onResume checks it to decide whether
     * to open the camera at once or wait for the surface callback.
     */
    public boolean surfaceReady;
    /**
     * Set true by onConfirm and set false by finishProcessing and onCreate.
     */
    public boolean processing = false;
    public QrCodeDecoder qrDecoder;
    public CameraManager cameraManager;
    public CaptureActivityHandler captureHandler;
    public ViewfinderView viewfinderView;
    public FrameLayout previewContainer;
    /**
     * Passed as it stands to QrCodeDecoder when the decoder is first built.
     */
    public Collection<BarcodeFormat> decodeFormats;
    public BeepManager beepManager;
    /**
     * Comes from the "STATUS" extra. When true, every decoded code goes to credit/signClerk
     * instead of any merchant lookup.
     */
    private boolean statusFlag;
    private SurfaceView surfaceView;
    private QrPayTask titleHelper;
    /**
     * Kept after decoding because a tag 0 response with route key "9" opens this same text as a
     * web link.
     */
    private String scanResultText;
    private RequestProgressDialog loadingDialog;
    /**
     * Comes from the "scantype" extra. The value 101 hides the help button and sends
     * pattern-matching codes to mchtOpen/mchtCode.
     */
    private int scanType;
    /**
     * Supplies openPartyNo for the mchtOpen/mchtCode request. While it is null, that request is
     * not sent.
     */
    private RuWangGetBaseDict ruWangDict;
    private Context context;

    private ImagePicker imagePicker;
    /**
     * True only when the "sfk" extra is empty, and only then does the top bar get the album entry.
     */
    private boolean albumEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.com_qr_layout);
        topBarManager.setTitle("扫描二维码");
        if (getIntent() != null) {
            statusFlag = getIntent().getBooleanExtra("STATUS", false);
            scanType = getIntent().getIntExtra("scantype", 0);
            ruWangDict = (RuWangGetBaseDict) getIntent().getSerializableExtra("ruwangdict");
        }
        surfaceReady = false;
        processing = false;
        beepManager = new BeepManager(this);

        previewContainer = (FrameLayout) this.findViewById(R.id.com_framView_view);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        // The top offset scales 75 by the screen density, so a density of 2.0 gives 150 px for the
        // camera manager.
        int topHeight = (int) (metric.density * 75);
        // init has to run before get() so that get() returns a configured manager.
        CameraManager.init(getApplication());
        cameraManager = CameraManager.get();
        cameraManager.setTopHeight(topHeight);
        surfaceView = new SurfaceView(getApplicationContext());
        // The surface is added before the viewfinder, so the FrameLayout draws the viewfinder on
        // top of the preview.
        previewContainer.addView(surfaceView);

        viewfinderView = new ViewfinderView(getApplicationContext(), null);
        previewContainer.addView(viewfinderView);

        titleHelper = new QrPayTask(this);
        // The help button is removed by default. For scan type 101 it is only made invisible, so
        // it stays hidden but still keeps its space in the layout.
        findViewById(R.id.btn_help).setVisibility(View.GONE);
        if (scanType == 101) {
            findViewById(R.id.btn_help).setVisibility(View.INVISIBLE);
        }

        // 图片选择器的尺寸取屏幕短边
        int s[] = ObjectUtils.getScreenSize(this);
        // Takes the shorter screen side. A 1080x1920 screen gives 1080, so the crop frame and the
        // output image are both 1080x1080 squares.
        int screen = 0;
        if (s[0] > s[1]) {
            screen = s[1];
        } else {
            screen = s[0];
        }
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(screen);
        imagePicker.setFocusHeight(screen);
        imagePicker.setOutPutX(screen);
        imagePicker.setOutPutY(screen);
        String sfk = getIntent().getStringExtra("sfk");
        albumEnabled = ObjectUtils.isEmpty(sfk);
        if (albumEnabled) {
            topBarManager.setRightText("相册");
            topBarManager.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AposQRActivity.this, ImageGridActivity.class);
                    // Request code 1 is the one onActivityResult checks before decoding the picked
                    // image.
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2,
                               int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps repeated surfaceCreated calls from opening the camera a second time.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * Opens the camera driver, then builds the decoder and the capture handler if they are null.
     * Exceptions are only logged, so the permission check below still runs after a failed open.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // The decoder outlives pauses and is reused. The handler is rebuilt because both
            // onResume and onPause set it to null.
            if (qrDecoder == null) {
                qrDecoder = new QrCodeDecoder(this, decodeFormats, "utf-8");
            }
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, qrDecoder);
                captureHandler.init();
            }
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
        }
        // 未开启相机权限
        if (!CameraManager.get().isOpenPermission()) {
            cameraManager.closeDriver();
            final DialogHelper dialogHelper = new DialogHelper();
            View mView = View.inflate(this, R.layout.dialog_img, null);
            ((TextView) mView.findViewById(R.id.dlg_title)).setText("摄像头不能打开，请检查应用权限设置");
            mView.findViewById(R.id.dlg_content).setVisibility(View.GONE);
            mView.findViewById(R.id.dlg_text).setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.btn_sub)).setText("我知道了");
            mView.findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    dialogHelper.dismissAll();
                }
            });
            dialogHelper.createDialog(this, mView, null, null, null, null, null);
            dialogHelper.showAll();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the handler makes initCamera create and init a fresh one for this resume.
        captureHandler = null;
        // 重新打开该界面，初始化camera
        if (surfaceReady) {
            initCamera(surfaceView.getHolder());
        } else {
            // 尝试建立surface
            surfaceView.getHolder().addCallback(this);
        }

    }

    @Override
    protected void onPause() {
        // The handler is stopped synchronously before the driver closes, so decoding has ended
        // before the camera goes away.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        cameraManager.closeDriver();
        if (!surfaceReady) {
            surfaceView.getHolder().removeCallback(this);
        }
        // Ends the viewfinder animation while the screen is paused.
        viewfinderView.endAnimator();
        super.onPause();
    }

    /**
     * 调用商户信息API
     */
    private void queryMerchantInfo(final String parm) {
        // The scanned text is sent as mtokenId in a raw JSON body under tag 0. The reply is
        // handled in onSuccess case 0.
        Map<String, String> params = new HashMap<>();
        params.put("mtokenId", parm);
        requestManager.sendRequest(0, new BaseRequestFactory().createRawJsonRequest("scanCodePay/queryMchntInfo", JsonUtils.toJson(params)));
    }

    /**
     * synchronized allows only one decode result to be handled at a time, and a null result is
     * ignored.
     */
    public final synchronized void handleDecode(Result result) {
        // 结果返回后，处理相应的结果
        Logger.log(getClass(), "handleDecode..");
        if (result != null) {
            // 播放提示音
            beepManager.playBeepSoundAndVibrate();
            scanResultText = result.getText();
            // Passing false hides the loading dialog and sets the viewfinder's hide-animation flag
            // to true.
            finishProcessing(false);
            // The checks run in order: the STATUS flag first, then the pattern match combined with
            // scan type 101. Codes that fail the pattern, and matching codes of any other scan
            // type, both end in the merchant lookup.
            if (statusFlag) {
                String param = scanResultText;
                IntegralParam integralParam = new IntegralParam();
                integralParam.qrCode = param;
                requestManager.sendRequest(3, new ServiceApi().createRequest("credit/signClerk", integralParam));
            } else if (ObjectUtils.matchesCodePattern(scanResultText) || ObjectUtils.matchesTextPattern(scanResultText)) {
                if (scanType == 101) {
                    final String param = scanResultText;
                    final Map<String, String> params = new HashMap<>();
                    if (ruWangDict != null) {
                        params.put("openPartyNo", ruWangDict.openPartyNo);
                        params.put("qrCode", param);
                        // Tag 2 carries openPartyNo and the code. The reply's data becomes the
                        // merchant code for AddRuWangActivity.
                        requestManager.sendRequest(2, new BaseRequestFactory().createRawJsonRequest("mchtOpen/mchtCode", JsonUtils.toJson(params)));
                    }
                } else {
                    queryMerchantInfo(scanResultText.toString());
                }
            } else {
                queryMerchantInfo(scanResultText.toString());
            }
        }
    }

    @Override
    public final void onSuccess(int tag, BaseResp response) {
        switch (tag) {
            case 0:
                QrCodeMchtInfoResp qrCodeMchtInfo = BaseRequestFactory.parseResponse(response, QrCodeMchtInfoResp.class);
                // A merchant that needs a password reset gets a dialog instead of routing. Confirm
                // opens IdNoActivity with request code 23, which onActivityResult handles, and
                // cancel finishes the activity.
                if (qrCodeMchtInfo.isNeedResetPwd) {
                    Logger.log(getClass(), "qrCodeMchtInfo.getRouteKey():" + qrCodeMchtInfo.getRouteKey());
                    final DialogHelper dialogHelper = new DialogHelper();
                    View mView = View.inflate(this, R.layout.view_textview, null);
                    ((TextView) mView.findViewById(R.id.content)).setText("支付密码错误次数已达上限，请重置支付密码后再试。");

                    dialogHelper.createDialog(this
                            , mView
                            , null
                            , "重置密码"
                            , "取消"
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivityForResult(new Intent(context, IdNoActivity.class), 23);
                                }
                            }
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }).show();

                } else {
                    // Each route key opens a different payment screen. The activity finishes after
                    // the switch even for an unknown key, which opens nothing.
                    switch (qrCodeMchtInfo.getRouteKey()) {
                        case "1":
                            Intent intent = new Intent(this, ScanpayActivity.class);
                            intent.putExtra("data", qrCodeMchtInfo);
                            intent.putExtra("actvity_type", 1001);
                            startActivity(intent);
                            break;
                        case "2":
                            Intent i = new Intent(this, PayParmentActivity.class);
                            // PayParmentActivity receives the raw response as well as the parsed
                            // merchant info.
                            i.putExtra("QRCODE_STR", response);
                            i.putExtra("data", qrCodeMchtInfo);
                            startActivity(i);
                            break;
                        case "3":
                            navigateTo(PaymentCodeActivity.class, null);
                            break;
                        case "9":
                            ResuItem item = new ResuItem();
                            item.linkUrl = scanResultText;
                            MenuNavigator.openWebItem(this, item);
                            break;
                        default:
                            break;

                    }
                    finish();
                }
                break;
            case 2:
                Intent i = new Intent(this, AddRuWangActivity.class);
                QrCodeMchtInfoResp ruWang = new QrCodeMchtInfoResp();
                // The response data is turned into a string and wrapped as the merchant code of a
                // new QrCodeMchtInfoResp.
                ruWang.setMchntCode(response.data.toString());
                i.putExtra("QRCODE_STR", ruWang);
                i.putExtra("actvity_type", 1001);
                startActivity(i);
                finish();
                break;
            case 3:
                IntegralSignClerkResult result = BaseRequestFactory.parseResponse(response, IntegralSignClerkResult.class);
                // The activity navigates and finishes only when the parsed result is non-empty.
                // Otherwise the scanner stays open.
                if (!ObjectUtils.isEmpty(result)) {
                    Intent intent1 = new Intent(this, IntegralSubActivity.class);
                    intent1.putExtra("DATA_BEAN", result);
                    startActivity(intent1);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFailure(int tag, String msg) {
        // Every failure shows its message. Tag 3 also closes the screen, while tag 0 only logs and
        // leaves the screen open.
        ToastUtils.showToast(this, msg);
        switch (tag) {
            case 0:
                Logger.log(getClass(), msg);
                break;
            case 3:
                finish();
                break;
            default:
                break;
        }
    }

    public final void onConfirm() {
        processing = true;
        viewfinderView.setHideAnima(true);

        // A single progress dialog is created lazily and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new RequestProgressDialog(this, "处理中");
        }
        loadingDialog.show();
    }

    public final void finishProcessing(boolean animation) {
        processing = false;
        // The animation argument is inverted, so finishProcessing(true) shows the viewfinder
        // animation and false hides it.
        viewfinderView.setHideAnima(!animation);
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The decoder is null when the camera was never initialized, hence the check.
        if (qrDecoder != null) {
            qrDecoder.destroy();
        }
        super.onDestroy();
    }

    /**
     * 二维码识别扫描 相册回调事件
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1004 with request 1 decodes the path of the first picked image. Any other
        // outcome under 1004, such as no data or an empty list, shows the recognition-error toast.
        if (resultCode == 1004) {
            if (data != null && requestCode == 1) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    if (!images.isEmpty()) {
                        ImageItem imageItem = images.get(0);
                        String path = imageItem.path;
                        qrDecoder.decodeQrImagePath(path);
                        return;
                    }
                }
            }
            Toast.makeText(this, "识别错误", Toast.LENGTH_SHORT).show();
        }
        // Request 23 comes from the reset-password dialog. A result of 23 opens TxnPwdSetActivity
        // with forgotPwd set to true and closes the scanner.
        if(requestCode == 23){
            if(resultCode == 23){
                Bundle bundle = new Bundle();
                bundle.putBoolean("forgotPwd", true);//忘记支付密码标识
                navigateTo(TxnPwdSetActivity.class, bundle);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns true, so the default handling does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回按钮
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
