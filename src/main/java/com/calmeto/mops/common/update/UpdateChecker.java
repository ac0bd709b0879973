/*
 * Checks the server for a newer app build, offers it in a dialog, downloads the package on a
 * background thread and launches the system installer. checkVersion posts the request, onSuccess
 * parses the reply and compares version codes, and the handler turns numbered messages into UI
 * steps: 3 shows the notice, 1 updates download progress, 2 installs and 4 reports that the app is
 * current. The update info, save path and progress are fields shared between the download thread
 * and those handler steps, so the install step reads the same path and name the download wrote. A
 * declined optional version is remembered in preferences and skipped by automatic checks.
 */
package com.calmeto.mops.common.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.update.UpdataInfo;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.net.RequestSender;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class UpdateChecker implements ResponseListener {

    private RequestSender requester;
    /**
     * Turns on the "already latest" toast; only the two-argument constructor sets it.
     */
    private boolean notifyIfLatest = false;
    /**
     * When true, the download loop stops after its current chunk without posting the install
     * message.
     */
    boolean cancelled = false;    
    /**
     * True for a user-started check, which ignores a previously declined version.
     */
    private boolean manualCheck = false;
    /**
     * Percent downloaded, written by the download thread and read by the handler on message 1.
     */
    int progress;
    ProgressBar progressBar;
    TextView percentText;
    Dialog progressDialog;
    String savePath;
    UpdataInfo updateInfo;
    Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
        this.requester = new RequestSender(activity, this, null);
    }
    
    /**
     * The flag's value is not read; calling this constructor at all enables the latest-version
     * toast.
     */
    public UpdateChecker(Activity activity, byte flag) {
        this.activity = activity;
        this.requester = new RequestSender(activity, this, null);
        this.notifyIfLatest = true;
    }

    /**
     * This object is the listener given to the sender, so the reply comes back in onSuccess or
     * onFailure.
     */
    public final void checkVersion(boolean force) {
        manualCheck = force;
        Map<String, String> params = new HashMap<String, String>();
        params.put("osCode", "android");
        params.put("appCode", "MPOS");
        this.requester.sendRequest(0, BaseRequestFactory.createRawJsonRequest("app/check", JsonUtils.toJson(params)));
    }

    @Override
    public void onSuccess(int requestCode, BaseResp response) {
        try {
            updateInfo = BaseRequestFactory.parseResponse(response, UpdataInfo.class);
            // An empty version code leaves nothing to compare, so nothing is shown.
            if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getAppVersionCode())) {
                String noticeCancel = PrefsUtil.getString(activity, updateInfo.getAppVersionCode());
                if (!manualCheck) {
                    // Automatic checks show the notice unless this version was declined, which the
                    // cancel button records as "cancel" under the version code key.
                    if (!StringUtil.isNotEmpty(noticeCancel) || !noticeCancel.equals("cancel")) {
                        showUpdateIfNeeded();
                    }
                }
                else {
                    showUpdateIfNeeded();
                }
            }
        } catch (Exception e) {
            // Parse errors, including a non-numeric version code in showUpdateIfNeeded, are logged
            // here and end the check without any message to the user.
            Logger.debug(getClass(), "update check failed: " + e);
        }

    }

    private void showUpdateIfNeeded() {
        int currentVersionCode = ObjectUtils.getVersionCode(activity);
        // Example: server code "12" with installed 11 posts message 3 carrying the force flag;
        // server "11" posts message 4, but only when notifyIfLatest is set.
        if (Integer.valueOf(updateInfo.getAppVersionCode()) > currentVersionCode) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = updateInfo.getForceUpdate();
            handler.sendMessage(msg);
        }
        else if (notifyIfLatest) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onFailure(int requestCode, String errorCode, String errMessage) {
        ToastUtils.show(activity, errMessage);
    }

    /**
     * Bound to the looper of the thread that creates this checker, so view updates posted by the
     * download thread run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 设置进度条
                    progressBar.setProgress(progress);
                    percentText.setText(progress + "％");
                    break;
                case 2:
                    // 安装 APK 文件
                    installApk();
                    break;
                case 3:
                    // The force flag travels in msg.obj as a String and must not be null, since
                    // showNoticeDialog calls equals on it.
                    String forceUpdate = (String) msg.obj;
                    showNoticeDialog(forceUpdate);
                    break;
                case 4:
                    ToastUtils.show(activity, R.string.already_new);
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Falls back to "1.0" when the package lookup fails; the name is read for the activity's
     * package, not the context's.
     */
    public String getVersionName(Context context) {
        String name = "1.0";
        try {
            name = context.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 更新提示
     */
    private void showNoticeDialog(final String forceUpdate) {
        // Skips the dialog when the activity is already finishing, so no window is attached to a
        // closing screen.
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.update_notice, null);
            builder.setView(dialogLayout);
            final Dialog notice = builder.create();
            // Not cancelable, so the user must press one of the buttons to leave.
            notice.setCancelable(false);
            notice.show();

            TextView updateMessage = (TextView) dialogLayout.findViewById(R.id.update_msg);
            // 包含滚动条
            updateMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
            Button cancel = (Button) dialogLayout.findViewById(R.id.cancel);
            Button confirm = (Button) dialogLayout.findViewById(R.id.ok);
            updateMessage.setText(updateInfo.getDescription());

            // A force flag of "1" hides cancel, leaving confirm as the only way out of the dialog.
            if (forceUpdate.equals("1")) {
                cancel.setVisibility(View.GONE);
            }
            else {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing "cancel" under this version code makes later automatic checks
                        // skip it, while a newer code gets a fresh key and is offered again.
                        PrefsUtil.putString(activity, updateInfo.getAppVersionCode(), "cancel");
                        notice.dismiss();
                    }
                });
            }

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notice.dismiss();
                    // Confirm moves straight to the progress dialog and starts the download.
                    showUpdateProgressIfNeeded();
                }
            });
        }
    }

    private void showUpdateProgressIfNeeded() {
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
           View updateProgressView = LayoutInflater.from(activity).inflate(R.layout.layout_softupdate_progress, null);
            progressBar = (ProgressBar) updateProgressView.findViewById(R.id.update_progress);
            percentText = (TextView) updateProgressView.findViewById(R.id.update_percent);
            builder.setView(updateProgressView);
            progressDialog = builder.create();
            progressDialog.show();
            // The user cannot dismiss the progress dialog; the download thread dismisses it when
            // it ends.
            progressDialog.setCancelable(false);
            // 下载文件
            downloadApk();
        }
    }

    /**
     * 下载APK文件
     */
    private void downloadApk() {
        new DownloadThread().start();
    }

    /**
     * 下载文件线程
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // API 24 and up saves under the app's private files directory and older versions
                // under external storage; installApk picks the matching URI scheme for each.
                savePath =
                        Build.VERSION.SDK_INT >= 24 ? "/data/data/" + activity.getPackageName() + "/files"
                                : Environment.getExternalStorageDirectory().toString();

                URL url = new URL(updateInfo.getAppUpgradeURL());
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int lenght = conn.getContentLength();
                is = conn.getInputStream();
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                // 拼接新版本名字
                String apkToRename = updateInfo.getAppName() + ".apk";
                // 定义新版本文件对象
                File apkFile = new File(savePath + "/" + apkToRename);
                // 保存地址
                Logger.debug(getClass(), "mSavePath:" + apkFile.getPath());
                // The file is named from the update's app name, the same name installApk looks
                // for.
                fos = new FileOutputStream(apkFile);
                // 写入文件需要的参数
                byte[] buffer = new byte[1024];
                // 读取长度
                int length = -1;
                // 已经读取长度
                int count = 0;
                // 开始读取文件流
                while (true) {
                    length = is.read(buffer);
                    count += length;
                    // Example: count 512 of a 2048-byte length gives (512/2048)*100 = 25.
                    progress = (int) (((float) count / lenght) * 100);
                    handler.sendEmptyMessage(1);
                    // A read of -1 marks the end of the stream, which posts message 2 to install
                    // the finished file.
                    if (length > 0) {
                        fos.write(buffer, 0, length);
                    }
                    else {
                        handler.sendEmptyMessage(2);
                        break;
                    }
                    if (cancelled) {
                        break;
                    }
                }
                fos.close();
                is.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after the explicit closes too; closing an already closed stream has no
                // effect, and closeQuietly ignores errors.
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Reached after a normal end, a cancel or a caught I/O error, so the progress dialog
            // closes in each of those cases.
            progressDialog.dismiss();
        }
    }

    /**
     * Null-safe close that swallows IOException so cleanup in finally does not throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    protected void installApk() {
        File apkfile = new File(savePath, updateInfo.getAppName() + ".apk");
        // Returns without any action if the download did not leave a file.
        if (!apkfile.exists()) {
            return;
        }
        try {
            // Hash failures are only printed and do not stop the install.
            DigestUtil.fileHash(apkfile);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start as its own task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 24 and up needs a content URI from FileProvider plus a read grant, and the authority
        // string must match a provider declared for the app; older versions take a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(activity, "com.datayp.android.mpos.fileprovider", apkfile);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        else {
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        }
        activity.startActivity(i);
    }
}
