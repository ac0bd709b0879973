/*
 * Connects to the stored Bluetooth card reader, reads its details, loads its terminal key and
 * shows either the reader's details or an error. onCreate and the retry button both call
 * onConfirm, which shows a progress dialog through showState(2) and then runs the three steps on a
 * worker HandlerThread. Every outcome is posted back to the main looper: success fills the ok
 * panel, and a failure clears the adapter success flag and fills the error panel. The confirm
 * button returns result code 1000 and finishes, and the title-bar right button clears the flag and
 * reopens BluetoothSearchActivity.
 */
package com.calmeto.mops.ui.activitys.mpostxn.cardreader;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.cardreader.BluetoothPrefs;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.cardreader.model.CardReadInfo;
import com.calmeto.mops.cardreader.model.OperationResult;
import com.calmeto.mops.widget.address.DialogManager;
import com.calmeto.mops.widget.address.ProgressDialogKeyListener;
import com.calmeto.mops.widget.dialog.AppDialog;

public class CardreaderAdapterActivity extends BaseActivity {

    private View okView;
    private View errView;
    TextView typeNameView;
    TextView ksnView;
    TextView connTypeView;
    TextView bluetoothNameView;
    TextView errMsgView;
    /**
     * Written on the worker thread in onConfirm and read by the posted main-thread runnable for
     * the serial number and name.
     */
    CardReadInfo device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardreader_adpter);

        /* 添加标题栏 */
        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setTitleColor(R.color.color_36);
        topBarManager.showLeftLayout();
        topBarManager.setRightTextColor(R.color.color_tab_normal);
        topBarManager.setTitle("设备适配");
        topBarManager.setRightText("其他");
        topBarManager.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the stored adapter result, opens the search screen and finishes so this
                // screen leaves the back stack.
                BluetoothPrefs.resetAdapterSuccess(CardreaderAdapterActivity.this);
                navigateTo(BluetoothSearchActivity.class, null);
                finish();
            }
        });
        okView = findViewById(R.id.adpterok_view);
        errView = findViewById(R.id.adptererr_view);
        findViewById(R.id.cardreader_adpter_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands result code 1000 back to the caller before finishing.
                exitWithResult(1000);
                finish();
            }
        });
       
        findViewById(R.id.adpter_agian).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        typeNameView = (TextView) okView.findViewById(R.id.cardreader_type_name);
        ksnView = (TextView) okView.findViewById(R.id.ksn_no);
        connTypeView = (TextView) okView.findViewById(R.id.cardreader_conn_type);
        bluetoothNameView = (TextView) okView.findViewById(R.id.bluetooth_name);
        errMsgView = (TextView) errView.findViewById(R.id.err_msg);
        onConfirm();
    }


    /**
     * States 0 and 1 show one panel and dismiss the shared DialogManager dialog; state 2 hides
     * both panels and shows a progress dialog.
     */
    final void showState(int state) {
        switch (state) {
            case 0:// 成功
                okView.setVisibility(View.VISIBLE);
                errView.setVisibility(View.GONE);
                DialogManager.dismissDialog();
                break;
            case 1:// 失败
                okView.setVisibility(View.GONE);
                errView.setVisibility(View.VISIBLE);
                DialogManager.dismissDialog();
                break;
            case 2:// 正在适配
                okView.setVisibility(View.GONE);
                errView.setVisibility(View.GONE);
                // The context is updated even when an already-showing dialog is kept by the early
                // break.
                DialogManager.context = this;
                try {
                    // Skips creating a second dialog while one is visible, so repeated retries do
                    // not stack dialogs.
                    if (DialogManager.dialog != null && DialogManager.dialog.isShowing()) {
                        break;
                    }
                    DialogManager.dialog = AppDialog.create(DialogManager.context);
                    DialogManager.dialog.setCancelable(true);
                    DialogManager.dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                    DialogManager.dialog.setOnKeyListener(new ProgressDialogKeyListener());
                    DialogManager.dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any Exception or Error while building or showing, the shared reference is
                    // cleared so the next call builds a fresh dialog.
                    DialogManager.dialog = null;
                } catch (Error e) {
                    e.printStackTrace();
                    DialogManager.dialog = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp resp) {
    }

    @Override
    public final void onFailure(int requestCode, String errorReason) {
    }

    /**
     * Builds the target from the saved Bluetooth name and address, then on a background thread
     * runs connect, getDeviceInfo and loadTerminalKey in that order. Any failing step clears the success
     * flag and posts an error message to the main thread.
     */
    final void onConfirm() {
        // Runs on the calling main thread, so the dialog is up before the worker starts.
        showState(2);
        final CardReadInfo info = new CardReadInfo();
        info.deviceName = BluetoothPrefs.getBluetoothName(CardreaderAdapterActivity.this);
        info.deviceAddress = BluetoothPrefs.getBluetoothId(CardreaderAdapterActivity.this);
        final HandlerThread thread = new HandlerThread(getClass().getName());
        thread.start();
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (CardReaderManager.reader.connect(info)) {
                    device = CardReaderManager.getDeviceInfo();
                    // A reader that connects but reports itself unavailable is treated as a
                    // failure with a fixed message.
                    if (device.available) {
                        final OperationResult result = CardReaderManager.session.loadTerminalKey();
                        if (result.success) {
                            // Success is saved as the string "true" plus the reader type as an
                            // int; each failure branch clears it through
                            // BluetoothPrefs.resetAdapterSuccess.
                            PrefsUtil.putString(CardreaderAdapterActivity.this, "cardReaderAdapterSuccess", "true");
                            PrefsUtil.putInt(CardreaderAdapterActivity.this, "cardreader_type", CardReaderManager.readerType);
                            new Handler(CardreaderAdapterActivity.this.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                	String typeName;
                                	// Only reader type 8 gets a specific name and connection
                                	// label; any other type shows the fallback text in both
                                	// fields.
                                	switch (CardReaderManager.readerType) {
									 case 8:
										 typeName="支付通";
										 break;
									 default:
										 typeName="未知";
										 break;
                                	}
                                    typeNameView.setText(typeName);
                                    ksnView.setText(device.serialNumber);
                                    connTypeView.setText(CardReaderManager.readerType == 8 ? "蓝牙" : "未知");
                                    bluetoothNameView.setText(device.deviceName);
                                    showState(0);
                                }
                            });
                        } else {
                            // Key-load failure shows the message carried in result, while
                            // device-info and connect failures show fixed text.
                            BluetoothPrefs.resetAdapterSuccess(CardreaderAdapterActivity.this);
                            new Handler(CardreaderAdapterActivity.this.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showState(1);
                                    errMsgView.setText(result.message);
                                }
                            });
                        }
                    } else {
                        BluetoothPrefs.resetAdapterSuccess(CardreaderAdapterActivity.this);
                        new Handler(CardreaderAdapterActivity.this.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showState(1);
                                errMsgView.setText("获取设备信息失败,请重试");
                            }
                        });
                    }
                } else {
                    BluetoothPrefs.resetAdapterSuccess(CardreaderAdapterActivity.this);
                    new Handler(CardreaderAdapterActivity.this.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showState(1);
                            errMsgView.setText("连接设备失败,请重试");
                        }
                    });
                }
                // Quits after every branch; the result runnables were posted to the main looper,
                // so ending this thread does not drop them.
                thread.quit();
            }
        });

    }


}
