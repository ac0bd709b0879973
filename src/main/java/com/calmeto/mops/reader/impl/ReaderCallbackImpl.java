/*
 * Turns reader callbacks into dialogs, toasts and transaction-state changes on the TxnActivity
 * held by a TxnStatusManager. Most callbacks return early when the activity is gone, and they post
 * UI work to the main thread whichever thread calls them. Card results from onResultData or
 * onCardData are stored on the TxnSession, built into an upper-cased MAC input by sendResult and
 * passed to CardReaderManager.reader.calcMac. onMacReceived stores the MAC as the receipt and
 * moves the status to "F". The scan callbacks share one listDialog field, which showDeviceList
 * creates; addDevice reads it without a null check, so showDeviceList must run first.
 */
package com.calmeto.mops.reader.impl;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.calmeto.mops.cardreader.BluetoothPrefs;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.cardreader.model.CardData;
import com.calmeto.mops.cardreader.model.CardReadInfo;
import com.calmeto.mops.cardreader.model.CardReadResult;
import com.calmeto.mops.cardreader.ui.CardReaderListDialog;
import com.calmeto.mops.net.service.TxnConfirmer;
import com.calmeto.mops.reader.api.ReaderCallback;
import com.calmeto.mops.txn.handler.TxnResultHandler;
import com.calmeto.mops.txn.model.TxnSession;
import com.calmeto.mops.txn.status.TxnStatusManager;
import com.calmeto.mops.ui.activitys.mpostxn.TxnActivity;
import com.calmeto.mops.util.Base64Utils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ReaderCallbackImpl implements ReaderCallback, ReaderCallback.ScanListener {

    /**
     * Supplies the activity, the progress dialog, the TxnSession and the status changes that every
     * callback uses.
     */
    TxnStatusManager session;
    /**
     * Null until showDeviceList first builds it; it is rebuilt only when the owning activity
     * changes.
     */
    CardReaderListDialog listDialog;

    public ReaderCallbackImpl(TxnStatusManager session) {
        this.session = session;
    }

    /**
     * Offers two choices: search for devices again, or retry by moving to status "M", the same
     * status that the showError retry button and device selection use.
     */
    @Override
    public void onConnectFailed() {
        if (session.isActivityGone()) {
            return;
        }
        new Handler(session.activity.getMainLooper()).post(new Runnable() {
            public void run() {
                String name = BluetoothPrefs.getBluetoothName(session.activity);
                final DialogHelper dialog = new DialogHelper();
                dialog.showDialog(session.activity,
                        "连接读卡器" + name + "失败,请开机后重试，如果想使用其他设备，请选择搜索设备。",
                        "搜索设备", "重试", new View.OnClickListener() {
                            public void onClick(View arg0) {
                                dialog.dismissAll();
                                CardReaderManager.refreshDevices();
                            }
                        }, new View.OnClickListener() {
                            public void onClick(View arg0) {
                                dialog.dismissAll();
                                session.changeStatus("M", session.activity);
                            }
                        }).show();
            }
        });
    }

    /**
     * The MAC is stored on the session before the status change is posted, so it is already in
     * place when status "F" is handled.
     */
    @Override
    public void onMacReceived(String mac) {
        session.session.receipt = mac;
        Logger.log(getClass(), "end mac");
        new Handler(session.activity.getMainLooper()).post(new Runnable() {
            public void run() {
                session.changeStatus("F", session.activity);
            }
        });
    }

    @Override
    public void onSendError() {
        Logger.log(getClass(), "end mac");
        showError("发送数据异常!");
    }

    /**
     * Stores the swipe result, marks the session as not cancelled and starts the MAC calculation.
     */
    @Override
    public void onResultData(CardReadResult di) {
        if (session.isActivityGone()) {
            return;
        }
        TxnSession s = session.session;

        s.cardResult = di;
        s.cancelled = false;

        sendResult(s, di);
    }

    @Override
    public void onCardData(CardData cardData) {
        if (session.isActivityGone()) {
            return;
        }
        TxnSession s = session.session;
        s.pinInfo = cardData;

        // IC card data is mapped into a CardReadResult so sendResult builds the MAC input the same
        // way as for a swipe. code stays null when track2 is empty.
        CardReadResult deviceInfo = new CardReadResult();
        deviceInfo.name = cardData.terminalId;
        deviceInfo.text = cardData.label;
        if (cardData.pinBlock != null) {
            deviceInfo.data = Base64Utils.convert(cardData.pinBlock);
        }
        if (!StringUtil.isEmpty(cardData.track2)) {
            deviceInfo.code = cardData.track2;
        }

        s.cardResult = deviceInfo;
        s.pinInfo = cardData;
        // This IC card path sets cancelled to true, while onResultData sets it to false.
        s.cancelled = true;

        sendResult(s, deviceInfo);
    }

    /**
     * Cancels the progress dialog, queues the transaction ID with TxnConfirmer and starts it, then
     * routes to the post-transaction screen. An exception at any step is logged and ends the
     * method, so the later steps are skipped.
     */
    @Override
    public void close() {
        try {
            if (session != null && session.dialog.isShowing()) {
                session.dialog.cancel();
            }
            String orderId = this.session.session.txnDetail.txnId;
            TxnConfirmer.getInstance(session.activity).addConfirm(orderId);
            TxnConfirmer.getInstance(session.activity).start();
            TxnResultHandler.routeAfterTxn(session.activity, session.session.txnDetail);
        } catch (Exception e) {
            Logger.error(getClass(), e.getMessage(), e);
        }
    }

    /**
     * Builds the MAC input in a fixed order: code, then the converted data, the amount in minor
     * units, the text and the name. Data and text are included only when data is non-null, and the
     * amount only when it is non-null. Example: code "AB12", no data, amount 12.50 and name "T01"
     * give "AB121250T01". setScale(0) has no rounding mode, so an amount with more than two
     * decimals throws ArithmeticException.
     */
    private static void sendResult(TxnSession s, CardReadResult deviceInfo) {
        // When merchantName is "0100" the session amount is cleared, which leaves it out of the
        // MAC input and out of the session as well.
        if ("0100".equals(s.merchantName)) {
            s.amount = null;
        }
        BigDecimal bigDecimal = s.getAmount();
        StringBuffer source = new StringBuffer();
        source.append(nullToEmpty(deviceInfo.code));
        if (null != deviceInfo.data)
            source.append(nullToEmpty(Base64Utils.convert(deviceInfo.data)));
        if (null != bigDecimal)
            source.append(bigDecimal
                    .multiply(new BigDecimal("100")).setScale(0).toString());
        if (null != deviceInfo.data)
            source.append(nullToEmpty(deviceInfo.text));
        source.append(nullToEmpty(deviceInfo.name));
        String sourceText = source.toString().toUpperCase(Locale.getDefault());
        CardReaderManager.reader.calcMac(sourceText);
    }

    private static String nullToEmpty(String text) {
        if (null == text) {
            return "";
        }
        return text;
    }

    /**
     * Stops the device and shows a cancelled toast on the main thread.
     */
    @Override
    public void onCancel() {
        if (session.isActivityGone()) {
            return;
        }

        new Handler(session.activity.getMainLooper()).post(new Runnable() {
            public void run() {
                session.stopDevice();
                ToastUtils.show(session.activity, "已取消");

            }
        });

    }

    /**
     * The "back" button stops the device; the "retry" button moves to status "M".
     */
    @Override
    public void showError(final String errorMsg) {
        if (session.isActivityGone()) {
            return;
        }
        new Handler(session.activity.getMainLooper()).post(new Runnable() {
            public void run() {
                final DialogHelper dialog = new DialogHelper();
                dialog.showDialog(session.activity, errorMsg,
                        "返回", "重试", new View.OnClickListener() {
                            public void onClick(View arg0) {
                                dialog.dismissAll();
                                session.stopDevice();
                            }
                        }, new View.OnClickListener() {
                            public void onClick(View arg0) {
                                dialog.dismissAll();
                                session.changeStatus("M", session.activity);

                            }
                        }).show();
            }
        });
    }

    /**
     * Any exception thrown while showing the toast is caught and ignored.
     */
    @Override
    public void showToast(final String message) {
        session.activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ToastUtils.show(session.activity, message);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Only the size of the list is used. An empty list offers going back or searching again; a
     * non-empty list just hides the spinner, because addDevice has already added the items one at
     * a time.
     */
    @Override
    public void onDevicesFound(final List<CardReadInfo> devices) {
        new Handler(session.activity.getMainLooper()).post(new Runnable() {
            public void run() {
                if (devices.size() == 0) {
                    final DialogHelper dialog = new DialogHelper();
                    dialog.showDialog(session.activity,
                            "蓝牙连接失败,请重新搜索或返回重新刷卡", "返回", "重试",
                            new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    dialog.dismissAll();
                                    session.stopDevice();
                                }
                            }, new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    dialog.dismissAll();
                                    CardReaderManager.refreshDevices();
                                }
                            }).show();
                } else {
                    if (listDialog != null) {
                        listDialog.hideProgress();
                    }
                }
            }
        });
    }

    /**
     * Adds the device only if no listed item has the same deviceAddress, then refreshes the list
     * in every case.
     */
    @Override
    public void addDevice(final CardReadInfo devices) {

        session.activity.runOnUiThread(new Runnable() {
            public void run() {
                CardReaderListDialog listDialog = ReaderCallbackImpl.this.listDialog;
                CardReadInfo newItem = devices;
                boolean contains = false;
                List<CardReadInfo> olditems = listDialog.adapter.items;
                for (CardReadInfo oldItem : olditems) {
                    if (oldItem.deviceAddress.equals(newItem.deviceAddress)) {
                        contains = true;
                    }
                }
                if (!contains) {
                    listDialog.adapter.items.add(newItem);
                }
                listDialog.adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void showDeviceList() {
        session.activity.runOnUiThread(new Runnable() {
            public void run() {
                // The dialog starts empty; addDevice fills it as devices are found.
                ArrayList<CardReadInfo> devices = new ArrayList<CardReadInfo>();
                final ReaderCallbackImpl impl = ReaderCallbackImpl.this;
                final TxnActivity activity = ReaderCallbackImpl.this.session.activity;
                // The dialog and its listeners are built once per transaction screen. Later calls
                // reuse it, show it again and show the spinner.
                if (impl.listDialog == null || impl.listDialog.dialog.getOwnerActivity() != activity) {
                    impl.listDialog = new CardReaderListDialog(activity,
                            devices);
                    impl.listDialog.dialog.setOwnerActivity(activity);
                    impl.listDialog.listener = new CardReaderListDialog.OnItemSelectedListener() {

                                @Override
                                public void onItemChosen(AdapterView<?> adapterView, int position) {
                                    impl.listDialog.hideProgress();
                                    final CardReadInfo device = (CardReadInfo) adapterView.getItemAtPosition(position);

                                    // Waits 500 ms on the main looper before dismissing, without
                                    // blocking the UI thread.
                                    new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                                        public void run() {
                                            impl.listDialog.dialog.dismiss();
                                            // Saves the chosen reader's address and name before
                                            // retrying, so the next connection attempt uses this
                                            // device.
                                            PrefsUtil.putString(activity.getBaseContext(), "bluetooth_id", device.deviceAddress);
                                            PrefsUtil.putString(activity.getBaseContext(), "bluetooth_name", device.deviceName);

                                            ReaderCallbackImpl.this.session.changeStatus(
                                                    "M", impl.session.activity);
                                        }
                                    }, 500);
                                }


                            };
                    impl.listDialog.disableCancel();
                    impl.listDialog.cancelText.setText("返回");

                    // The "back" button closes the list and stops the device.
                    impl.listDialog.cancelLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            impl.listDialog.dialog.dismiss();
                            impl.session.stopDevice();

                        }
                    });
                    impl.listDialog.sureText.setText("重新搜索");

                    // The "search again" button closes the list and starts a new device scan.
                    impl.listDialog.sureLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            impl.listDialog.dialog.dismiss();
                            CardReaderManager.refreshDevices();

                        }
                    });
                    impl.listDialog.disableCancel();
                }
                impl.listDialog.dialog.show();
                // The spinner is shown on every call; onItemChosen hides it, and so does
                // onDevicesFound when it gets a non-empty list.
                ReaderCallbackImpl.this.listDialog.progressBar.setVisibility(View.VISIBLE);
            }
        });
    }
}
