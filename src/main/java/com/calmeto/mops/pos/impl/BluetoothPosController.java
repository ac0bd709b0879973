/*
 * Drives a Bluetooth card reader through one static POSManage SDK object and reports most outcomes
 * through CardReaderManager.deviceSource callbacks rather than return values. init must run first,
 * because every other method uses posManage and the first init creates it. startSwipe starts
 * OpenDeviceRunnable, which opens the reader, loads the terminal keys, converts the amount to
 * minor units and starts SwipeRunnable. That thread runs the trade and turns magnetic-track output
 * into a CardReadResult or IC card output into a CardData. The connected flag and the static
 * connectedAddress record the last successful open, so openDevice can skip reconnecting or skip
 * setting the address.
 */
package com.calmeto.mops.pos.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.calmeto.mops.bluetooth.BluetoothAdapterUtil;
import com.calmeto.mops.cardreader.BluetoothPrefs;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.cardreader.ReaderConfig;
import com.calmeto.mops.cardreader.model.CardData;
import com.calmeto.mops.cardreader.model.CardReadInfo;
import com.calmeto.mops.cardreader.model.CardReadResult;
import com.calmeto.mops.cardreader.model.KeyData;
import com.calmeto.mops.cardreader.model.OperationResult;
import com.calmeto.mops.pos.api.PosController;
import com.calmeto.mops.util.Base64Utils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;

import zenmeza.qpos.Controller.POSManage;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class BluetoothPosController implements PosController {

    /**
     * Static, so a single SDK handle is shared by every instance; only the first init creates it,
     * and nothing here replaces it.
     */
    public static POSManage posManage;

    private Context context;
    /**
     * Assigned only on the init call that creates posManage; connect passes it to
     * BluetoothAdapterUtil.enableAdapter.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The SDK is given a listener that ignores all events, so results are read from POSManage
     * return values and getters after each call.
     */
    private NoOpStatusListener statusListener;

    /**
     * Set true only by a successful openDevice and cleared when getLocalDevice or loadKeys fails;
     * when false, openDevice opens the device again even if the SDK reports a connection.
     */
    private boolean connected = false;
    /**
     * Address of the last device opened successfully; openDevice compares against it to call
     * SetBlueToothAddress only when the target changes. It starts empty, so the first non-empty
     * address always counts as a change.
     */
    public static String connectedAddress = "";

    /**
     * Repeated calls only replace context; the SDK setup runs once, on the call where posManage is
     * still null.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        if (statusListener == null) {
            statusListener = new NoOpStatusListener();
        }
        if (posManage == null) {
            Logger.log(this.getClass(), "init");
            posManage = POSManage.getInstance(177);

            posManage.setDebugMode(false);
            posManage.setListener(this.context, statusListener);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }


    /**
     * Returns true at once, without knowing whether the read will work; the real outcome arrives
     * later as onConnectFailed, showError, onResultData, onCardData or onCancel. A separate thread
     * is used because openDevice sleeps for at least two seconds.
     */
    @Override
    public boolean startSwipe(ReaderConfig request) {

        Thread openSwiperThread = new Thread(new OpenDeviceRunnable(request));
        openSwiperThread.start();

        return true;
    }

    @Override
    public void print(String[] content) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // If doPrint throws, result stays 0, so only the print-failed toast is shown and
                // the paper-out check below does not fire.
                int result = 0;
                Logger.log(getClass(), "print");
                // The bound i <= 0 makes this loop run exactly once.
                for (int i = 0; i <= 0; i++) {
                    try {
                        result = posManage.doPrint(content);
                    } catch (Exception e) {
                        CardReaderManager.deviceSource.showToast("打印失败");
                    }
                }
                // Result 1 shows the paper-out toast. An exception shows a print-failed toast.
                if (1 == result) {
                    CardReaderManager.deviceSource.showToast("打印失败,打印纸已用完");
                }

            }

        }).start();

    }

    /**
     * Runs on the caller's thread. A return of 0 from getMacData means the MAC is ready to read
     * with getMac; any other code is reported as onSendError.
     */
    @Override
    public void calcMac(String sourceText) {
        int r = posManage.getMacData(sourceText);
        if (r == 0) {
            String mac = posManage.getMac();
            CardReaderManager.deviceSource.onMacReceived(mac);
        } else {
            CardReaderManager.deviceSource.onSendError();
        }

    }


    /**
     * Scanning is stopped every time, but the SDK giveup is sent only while a device is connected.
     */
    @Override
    public void giveUp() {

        CardReaderManager.scanner.stopScan();
        if (posManage.isConnected()) {
            Logger.log(this.getClass(), "giveup");
            posManage.giveup();
        }
    }

    /**
     * Cancels any running operation through giveUp before closing, then closes the SDK connection
     * only if it is still open.
     */
    @Override
    public void close() {
        CardReaderManager.scanner.stopScan();
        CardReaderManager.scanner.stopScan();
        CardReaderManager.scanner.stopScan();
        giveUp();

        if (posManage.isConnected()) {
            Logger.log(this.getClass(), "Close");
            posManage.Close();

        }
    }

    /**
     * Does not touch the SDK: it shows the device list, waits one second, then starts a new scan.
     * It runs off the caller's thread so the sleep does not block it, and an interrupted sleep
     * still goes on to the scan.
     */
    @Override
    public void reset() {

        new Thread(new Runnable() {
            public void run() {
                CardReaderManager.listener.showDeviceList();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
                CardReaderManager.scanner.startScan();
            }
        }).start();

    }

    /**
     * Turns the adapter on, then tries openDevice; one retry is made only when the first attempt
     * failed and the address differs from connectedAddress. Example: with connectedAddress "A", a
     * failed open of "B" leaves connectedAddress at "A", so "B" is tried again; a failed open of
     * "A" is not retried.
     */
    @Override
    public boolean connect(CardReadInfo deviceInfo) {
        BluetoothAdapterUtil.enableAdapter(bluetoothAdapter);
        boolean rt = false;
        String address = deviceInfo.deviceAddress;

        rt = openDevice(address);

        boolean needReConnected = !address.equals(connectedAddress);

        if (needReConnected && !rt) {
            rt = openDevice(address);
        }

        return rt;
    }

    /**
     * Returns true immediately when both the SDK and the connected flag say the device is open.
     * Otherwise it waits one second, sets the address if it changed, waits another second and asks
     * for the terminal ID as a probe. Only a result of 0 counts as open. A failed
     * SetBlueToothAddress returns false without any probe.
     */
    private boolean openDevice(String address) {
        if (!posManage.isConnected() || !connected) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            //蓝牙地址改变需要重新设定地址
            boolean needSetBLAddr = !address.equals(connectedAddress);
            if (!needSetBLAddr || posManage.SetBlueToothAddress(address)) {
                Integer r = null;
                // The single pass always assigns r, either from the SDK or as -1 when the call
                // throws, so the r == 0 check below always has a value to compare.
                for (int i = 0; i <= 0; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    try {
                        r = posManage.doGetTerminalID();
                    } catch (Exception e) {
                        r = -1;
                    }


                }
                Logger.log(this.getClass(), "open device     " + (r == 0) + " r:" + r + "   needSetBLAddr  " + needSetBLAddr);
                if (r == 0) {
                    // Both pieces of state are recorded only on success, so a failed open leaves
                    // the previous address in place for the next comparison.
                    connected = true;
                    connectedAddress = address;
                    return true;
                }
            }
            return false;
        } else {
            Logger.log(this.getClass(), "open device   isConnected");
            return true;
        }
    }


    /**
     * Returns a CardReadInfo whose available flag tells whether a usable reader is present. The
     * secure, paired, connected and enabled flags are always false here.
     */
    @Override
    public CardReadInfo getLocalDevice() {
        CardReadInfo info = new CardReadInfo();

        if (posManage.getLocalBTDevice() == null) {
            connected = false;
            //说明手机蓝牙没有开启
            info.available = false;
        } else {
            info.secure = false;
            info.paired = false;
            info.connected = false;
            info.enabled = false;
            info.description = posManage.getSDKVersion();
            info.serialNumber = posManage.getTerminalIDTid();
            info.deviceName = BluetoothPrefs.getBluetoothName(context);
            info.deviceAddress = BluetoothPrefs.getBluetoothId(context);

            // A serial number that is null or shorter than 10 characters, for example "12345",
            // counts as no reader. The filled-in info is then replaced by a blank one, and
            // connected is cleared so the next openDevice reconnects.
            if (info.serialNumber == null || info.serialNumber.length() < 10) {
                connected = false;
                info = new CardReadInfo();
                info.available = false;
            } else {
                info.available = true;
            }
        }

        return info;
    }

    /**
     * All three keys, tckKey, macKey and pinKey, must be present; they are passed to doSignIn in
     * the order pin, mac, tck. A missing key or a non-zero result returns false and clears
     * connected, which forces a full reopen on the next swipe.
     */
    @Override
    public boolean loadKeys(Map<String, KeyData> keyMap) {

        if (keyMap.containsKey("tckKey")
                && keyMap.containsKey("macKey")
                && keyMap.containsKey("pinKey")) {

            String tckKey = keyMap.get("tckKey").value;
            String pinKey = keyMap.get("pinKey").value;
            String macKey = keyMap.get("macKey").value;
            int r = posManage.doSignIn(pinKey, macKey, tckKey);

            Logger.log(this.getClass(), "load signIn key    hex:" + Integer.toHexString(r) + "     int  " + r);
            boolean rt = 0 == r;
            if (rt) {
                return true;
            }
        }
        connected = false;
        return false;
    }

    /**
     * Only forwards to the callback object; the SDK is not touched.
     */
    @Override
    public void closeUi() {
        CardReaderManager.deviceSource.close();

    }

    /**
     * Runs on the thread that startSwipe creates: it opens the device, loads the keys, then hands
     * the trade to SwipeRunnable.
     */
    private final class OpenDeviceRunnable implements Runnable {

        private ReaderConfig request;


        public OpenDeviceRunnable(ReaderConfig request) {
            this.request = request;
        }

        public void run() {


            String address = request.deviceInfo.deviceAddress;
            Logger.log(this.getClass(), "start swiper");
            // An empty address means no reader has been chosen, so reset() shows the device list
            // and scans instead of swiping.
            if (ObjectUtils.isNotEmpty(address)) {
                // This local connected hides the outer field of the same name.
                boolean connected = openDevice(address);
                if (!connected) {

                    CardReaderManager.deviceSource.onConnectFailed();
                } else {
                    // The terminal keys are loaded into the reader before any trade starts.
                    OperationResult or = CardReaderManager.session.loadTerminalKey();
                    if (or.success) {

                        BigDecimal amount = BigDecimal.ZERO;
                        if (request.amount != null) {

                            // Converts to minor units with half-up rounding: 12.345 becomes
                            // 1234.500 and then 1235. A null amount is sent as "0".
                            amount = request.amount.multiply(new BigDecimal(
                                    "100")).setScale(0, BigDecimal.ROUND_HALF_UP);
                        }

                        Thread swipeThread = new Thread(new SwipeRunnable(amount.toString()));
                        swipeThread.start();
                    } else {
                        CardReaderManager.deviceSource.showError(or.message);
                    }
                }

            } else {
                BluetoothPosController.this.reset();
            }

        }


    }

    /**
     * Runs one doTrade and reports the result. Magnetic-track output goes to onResultData, IC card
     * output goes to onCardData, and known error codes go to their own callbacks. An exception
     * anywhere in the block is reported as onConnectFailed.
     */
    private final class SwipeRunnable implements Runnable {

        private String amount;


        public SwipeRunnable(String amount) {
            this.amount = amount;
        }

        public void run() {
            Logger.log(this.getClass(), "wait swiper");

            int r = 0;

            try {
                // The bound i <= 0 makes this loop run exactly once, so doTrade is never retried.
                for (int i = 0; i <= 0; i++) {
                    r = posManage.doTrade(amount);
                    if (r == 0) {

                        break;
                    }
                }
                if (r == 0) {
                    String cardEncTrackData[] = posManage.getCardEncTrackData();
                    String pinCipher = posManage.getPinCipher();
                    String terminalId = posManage.getTerminalIDTid();

                    // A non-null encrypted track array is taken as a magnetic-stripe read;
                    // otherwise the IC card getters are used.
                    if (cardEncTrackData != null) {

                        // The label comes from the global CardReaderManager.config, not from the
                        // ReaderConfig given to startSwipe.
                        ReaderConfig request = CardReaderManager.config;
                        CardReadResult deviceInfo = new CardReadResult();
                        // The two track parts are joined, and their lengths are kept so the
                        // receiver can split them again. For example, "AB12" and "CD345" give code
                        // "AB12CD345", index 4 and length 5.
                        deviceInfo.code = cardEncTrackData[0] + cardEncTrackData[1];
                        deviceInfo.index = cardEncTrackData[0].length();
                        deviceInfo.length = cardEncTrackData[1].length();
                        deviceInfo.text = request.label;
                        if (pinCipher != null) {
                            deviceInfo.data = Base64Utils.convert(pinCipher);
                        } else {
                            deviceInfo.data = null;
                        }
                        deviceInfo.name = terminalId;
                        CardReaderManager.deviceSource.onResultData(deviceInfo);

                    } else {
                        String icCardData55 = posManage.getIcCardData55();
                        if (!TextUtils.isEmpty(icCardData55)) {
                            // Drops the last 8 characters, so a 20-character value keeps its first
                            // 12. A non-empty value shorter than 8 characters makes substring
                            // throw, which the outer catch reports as onConnectFailed.
                            icCardData55 = icCardData55.substring(0, icCardData55.length() - 8);
                        }
                        String cardNumber = posManage.getIcCardNumber();
                        String icCardSerialNum = posManage.getIcCardSerialNum();
                        String encTrack2Data = posManage.getIcCardEncTrack2Data();

                        ReaderConfig request = CardReaderManager.config;
                        CardData cardData = new CardData();
                        cardData.terminalId = terminalId;
                        cardData.encTrack2 = encTrack2Data;
                        // track2 and encTrack2 both hold the encrypted track 2 value.
                        cardData.track2 = encTrack2Data;
                        cardData.pinBlock = pinCipher;
                        cardData.pan = cardNumber;

                        cardData.serialNo = icCardSerialNum;
                        cardData.icData = icCardData55;
                        cardData.label = request.label;

                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        // The eight-digit yyyyMMdd string minus its first two digits leaves a
                        // six-digit yyMMdd date.
                        cardData.date = sdf.format(date).substring(2);
                        CardReaderManager.deviceSource.onCardData(cardData);

                    }

                    Logger.log(this.getClass(), "swiper end  " + String.valueOf(r));
                } else {
                    Logger.log(this.getClass(), "swiper end  " + String.valueOf(r));
                    // A result of 138 shows the wrong-password error, 10 is reported as a cancel,
                    // and any other non-zero code asks the user to reconnect and swipe again.
                    if (138 == r) {
                        CardReaderManager.deviceSource.showError("错误的密码");
                    } else if (10 == r) {

                        CardReaderManager.deviceSource.onCancel();
                    } else {
                        CardReaderManager.deviceSource.showError("与刷卡器连接错误,请重新刷卡");
                    }
                }
            } catch (Exception e) {
                CardReaderManager.deviceSource.onConnectFailed();

            }

        }
    }
}
