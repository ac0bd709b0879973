/*
 * Displays the logged-in user's profile from UserSession and lets the user change the avatar, edit
 * the inviter and log out. An avatar comes from one of two paths. A camera photo (request 2) goes
 * through a system crop (request 3) and is written back to photoPath; a gallery pick from
 * ImageGridActivity (request 1001) returns result code 1004. Both paths end in uploadImage.
 * uploadImage uploads the file, shows it, saves its URL into the session's user record, then sends
 * the relative path to the server under request code 1002. The logout request uses code 0, and
 * onSuccess tells the two replies apart by that code.
 */
package com.calmeto.mops.ui.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.datayp.android.mpos.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.ImageUploadApi;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.SetAvatarParam;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.manager.response.UserInfo;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ScreenUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.GlideImageLoader;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.RequestProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 我的信息查看
 *
 */
public class MyInfoActivity extends BaseActivity implements OnClickListener {

    private TextView phoneText;
    private TextView lastLoginText;
    private TextView merchantCodeText;
    private TextView merchantNameText;
    private TextView posNoText;
    private TextView managerText;
    private TextView trueNameText;
    private TextView personText;
    private TextView idCardText;

    private LinearLayout managerLayout;
    private LinearLayout merchantNameLayout;
    private LinearLayout merchantCodeLayout;
    private LinearLayout posNoLayout;
    private LinearLayout personLayout;
    private LinearLayout idCardLayout;
    private Button exitButton;

    //真实身份证号
    private String idNo;
    private LinearLayout avatartLayout;

    /**
     * The bottom dialog is built from these entries in this order, and onSelected compares the
     * chosen string against the same entries. Labels and positions must therefore stay in step in
     * both places.
     */
    public String[] options = {"拍照", "从手机相册选取", "取消"};
    ImageView photoView;
    RequestProgressDialog progressDialog;

    //图片上传api
    private ImageUploadApi imageUploader;
    private int itemWidth;
    private ImagePicker pickerOptions;
    //上传图片返回的url
    String headUrl;
    /**
     * Set when the camera returns and read when the crop returns; the cropped bitmap overwrites
     * this same file before upload.
     */
    private String photoPath;
    private Bitmap photoBitmap;
    /**
     * Used both as the upload target and as the prefix that turns the relative path returned by
     * the upload into a full image URL.
     */
    String uploadBaseUrl = UrlConfig.baseUrlWithSeparator;
    AlertDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        progressDialog = new RequestProgressDialog(this);

        //初始化图片选择器选项
        pickerOptions = ImagePicker.getInstance();
        pickerOptions.setImageLoader(new GlideImageLoader());   //设置图片加载器
        pickerOptions.setShowCamera(true);
        pickerOptions.setCrop(true);
        pickerOptions.setSaveRectangle(false);
        pickerOptions.setSelectLimit(1);
        pickerOptions.setMultiMode(false);
        pickerOptions.setStyle(CropImageView.Style.CIRCLE);
        //初始化屏幕
        if (!ScreenUtil.initialized && this != null) {
            ScreenUtil.initialized = true;
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            ScreenUtil.widthPixels = dm.widthPixels;
            ScreenUtil.heightPixels = dm.heightPixels;
            ScreenUtil.density = dm.density;
            ScreenUtil.widthDp = (int) (ScreenUtil.widthPixels / dm.density);
            ScreenUtil.heightDp = (int) (ScreenUtil.heightPixels / dm.density);
        }
        // The same crop size is used for width and height, so the focus area is square.
        pickerOptions.setFocusWidth(ScreenUtil.getCropSize());
        pickerOptions.setFocusHeight(ScreenUtil.getCropSize());

        topBarManager.setTitle("我的信息");
        topBarManager.setTitleBarBackground(R.color.white);
        UserData userData = UserSession.getInstance().getCurrentUserData();
        phoneText = (TextView) findViewById(R.id.tv_phone);
        lastLoginText = (TextView) findViewById(R.id.tv_lastlogin);
        merchantCodeText = (TextView) findViewById(R.id.tv_merchantcode);
        merchantNameText = (TextView) findViewById(R.id.tv_merchantname);
        posNoText = (TextView) findViewById(R.id.tv_posno);
        managerText = (TextView) findViewById(R.id.tv_manager);
        trueNameText = (TextView) findViewById(R.id.tv_truename);
        personText = (TextView) findViewById(R.id.tv_person);
        idCardText = (TextView) findViewById(R.id.tv_idcard);
        exitButton = (Button) findViewById(R.id.btn_exit);

        managerLayout = (LinearLayout) findViewById(R.id.ll_manager);
        merchantCodeLayout = (LinearLayout) findViewById(R.id.ll_merchantcode);
        merchantNameLayout = (LinearLayout) findViewById(R.id.ll_merchantname);
        posNoLayout = (LinearLayout) findViewById(R.id.ll_posno);
        personLayout = (LinearLayout) findViewById(R.id.ll_person);
        idCardLayout = (LinearLayout) findViewById(R.id.ll_idcard);
        avatartLayout = (LinearLayout) findViewById(R.id.ll_avtar);

        //注册事件
        avatartLayout.setOnClickListener(this);
        photoView = (ImageView) findViewById(R.id.photo);
        exitButton.setOnClickListener(this);
        //屏蔽商户相关界面
        hideViews(managerLayout, merchantNameLayout, merchantCodeLayout, posNoLayout);
        //设置数据
        UserInfo userInfo = userData.getUser();
        if (userInfo != null) {
            phoneText.setText("" + userInfo.getUserName());
            if (!ObjectUtils.isEmpty(Long.valueOf(userInfo.getLastLoginTime()))) {
                lastLoginText.setText(DateUtil.formatDate(DateUtil.DATETIME_SLASH_FORMAT, userInfo.getLastLoginTime()));
            }
            trueNameText.setText(ObjectUtils.isEmpty(userInfo.getPersonName()) ? "" : userInfo.getPersonName());
            // The raw number is kept for the ID card editor, while the screen shows the display
            // version from getDisplayIdNo.
            idNo = userInfo.getIdNo();
            idCardText.setText(ObjectUtils.isEmpty(userInfo.getDisplayIdNo()) ? "" : userInfo.getDisplayIdNo());
            if (userInfo.getInviter() != null) {
                personText.setText(StringUtil.formatPhone(userInfo.getInviter()));
                // The inviter row is clickable and shows its arrow only when the inviter is "无"
                // (none); for any other value its listener is removed so the row cannot be edited.
                if (userInfo.getInviter().equals("无")) {
                    personLayout.setOnClickListener(MyInfoActivity.this);
                    findViewById(R.id.iv_person).setVisibility(View.VISIBLE);
                } else {
                    personLayout.setOnClickListener(null);
                    findViewById(R.id.iv_person).setVisibility(View.GONE);
                }
            }
            ImageLoader.load(this, userInfo.getHeadUrl(), photoView);
        }

        imageUploader = new ImageUploadApi(MyInfoActivity.this);
        WindowManager wm = getWindowManager();
        itemWidth = wm.getDefaultDisplay().getWidth() / 5;
    }

    /**
     * The loop always runs exactly four times regardless of the array length, so callers must pass
     * at least four views, and any views past the fourth are ignored.
     */
    private static void hideViews(ViewGroup... layotus) {
        for (int index = 0, length = 4; index < length; index++) {
            layotus[index].setVisibility(View.GONE);
        }
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp result) {
        // Code 0 is the logout request sent from the exit dialog; any other code, in practice 1002
        // from uploadImage, is treated as the avatar save.
        if (requestCode == 0) {
            ToastUtils.show(this, "成功退出");
        } else {
            ToastUtils.show(this, "头像设置成功");
        }
    }

    @Override
    public final void onFailure(int requestCode, String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_idcard:
            Intent idcardIntent = new Intent(MyInfoActivity.this, ChangeIdCardActivity.class);
            idcardIntent.putExtra("editdisplay", idNo);
            startActivityForResult(idcardIntent, 0);
            break;
        case R.id.ll_avtar:
            DialogHelper dialog = new DialogHelper();
            ArrayList<String> list = new ArrayList<String>();
            list.add(options[0]);
            list.add(options[1]);
            list.add(options[2]);
            dialog.showBottomDialog(MyInfoActivity.this, null,
                    new BaseListAdapter<String>(this, list) {

                        @Override
                        public final int getLayoutId() {
                            return R.layout.dialog_listselect_item;
                        }

                        @Override
                        public final View bindView(int index, View view, ViewHolder viewHolder) {
                            ((TextView) viewHolder.findView(R.id.text)).setText(items.get(index));
                            return view;
                        }
                    }, null, new DialogHelper.ItemSelectedListener() {

                        @Override
                        public final void onSelected(Object item) {
                            String str = (String) item;
                            // The camera writes the full photo to head.jpg in the external storage
                            // root, the same file the camera branch of onActivityResult reads
                            // back.
                            if (str.equals(options[0])) {// 拍照
                                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File file = new File(Environment.getExternalStorageDirectory(), "head.jpg");
                                Uri uri = Uri.fromFile(file);
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(openCameraIntent, 2);
                            } else if (str.equals(options[1])) {// 从相册选
                                Intent intent = new Intent(MyInfoActivity.this, ImageGridActivity.class);
                                // The picker's reply is matched in onActivityResult by request
                                // code 1001 together with result code 1004.
                                startActivityForResult(intent, 1001);
                            } else if (str.equals(options[2])) {// 取消
                                dialog.dismissAll();
                            }
                        }
                    }).show();
            break;
        case R.id.ll_person:
            Intent personIntent = new Intent(this, ChangeNameActivity.class);
            // The editor is seeded with the inviter text currently shown.
            personIntent.putExtra("editdisplay", personText.getText().toString());
            startActivityForResult(personIntent, 0);
            break;
        case R.id.btn_exit:
            //弹出确认是否退出登录对话框
            DialogHelper dia = new DialogHelper();
            exitDialog = dia.showConfirmDialog(MyInfoActivity.this, null,
                    "您确定退出吗?",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the logout request is sent and the
                            // activity finishes with exitWithResult(1002).
                            exitDialog.dismiss(); //取消弹出框
                            //退出
                            requestManager.sendRequest(0, new UserApi().logout());
                            exitWithResult(1002);
                            finish();
                        }
                    });
            exitDialog.show();

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1004) {
            if (data != null && requestCode == 1001) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // Only the first selected item is uploaded; the picker limit of one makes it the
                // only one.
                uploadImage(images.get(0),"0.5");
            } else {
                Toast.makeText(MyInfoActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
        //相机返回
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Rebuilds the path the camera intent wrote to, so photoPath points at that file.
            File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
            photoPath = temp.getAbsolutePath();
            Uri uri = Uri.fromFile(temp);
            Intent starCameraIntent = new Intent("com.android.camera.action.CROP");

            // 可以选择图片类型，如果是*表明所有类型的图片
            starCameraIntent.setDataAndType(uri, "image/*");
            starCameraIntent.putExtra("crop", "true");
            // 裁剪框的比例，1：1
            starCameraIntent.putExtra("aspectX", 1);
            starCameraIntent.putExtra("aspectY", 1);
            // 裁剪后输出图片的尺寸大小
            starCameraIntent.putExtra("outputX", 150);
            starCameraIntent.putExtra("outputY", 150);
            // Asks the crop activity to return the 150x150 bitmap inline in the extras under
            // "data", which the crop branch below reads.
            starCameraIntent.putExtra("return-data", true);
            startActivityForResult(starCameraIntent, 3);

        }

        //裁剪返回
        if (requestCode == 3 && data != null) {
            Bundle extras = data.getExtras();
            // When there are no extras or no bitmap, nothing is written or uploaded.
            photoBitmap = extras == null ? null : (Bitmap) extras.getParcelable("data");

            if (photoBitmap != null) {
                try {
                    // Overwrites the camera file with the cropped bitmap at JPEG quality 100, so
                    // the upload sends the crop and not the full photo.
                    FileOutputStream out = new FileOutputStream(photoPath);
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (IOException e) {
                    // If the write fails, the method returns without uploading.
                    return;
                }
                ImageItem image = new ImageItem();
                image.path = photoPath;
                uploadImage(image,"0.5");
            }
        }

    }

    /**
     * Wraps the single image in a list for the uploader and dismisses the progress dialog on both
     * success and error. On success, the full URL (base plus first returned path) is shown and
     * saved into the session user record in the local database. The server request under code 1002
     * sends only the relative path.
     */
    private void uploadImage(ImageItem images,String ratio) {
        progressDialog.show();
        //创建要上传的一张图片的集合
        ArrayList<ImageItem> selectedImages = new ArrayList<>();
        selectedImages.add(images);

        imageUploader.uploadImages(selectedImages, uploadBaseUrl,ratio, new ImageUploadApi.UploadCallback() {
            @Override
            public void onSuccess(ArrayList<String> urls) {
                progressDialog.dismiss();
                headUrl = uploadBaseUrl + urls.get(0);
                ImageLoader.load(MyInfoActivity.this, headUrl, photoView);
                //更新数据库
                UserInfo  userInfo= UserSession.getInstance().getCurrentUserData().getUser();
                userInfo.setHeadUrl(headUrl);
                UserSession.getInstance().dbHelper.saveUserInfo(userInfo);
                Log.i("jdoe",headUrl+"11111");
                //将url上传保存到服务器端
                SetAvatarParam param = new SetAvatarParam();
                param.url = urls.get(0);
                requestManager.sendRequest(1002, new UserApi().createRequest("user/setHeadUrl", param));
            }

            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
    }


}
