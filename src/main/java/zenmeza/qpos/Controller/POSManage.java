/*
 * Wraps a card-reading POS terminal behind one singleton. getInstance(mode) picks a transport for
 * audio FSK, audio PSK, XAudio or Bluetooth and keeps it in the static thePOS. Most do* methods
 * build a frame with Packet.CompositionPacket, send it with thePOS.SendData, and return an int
 * status; on success they keep the reply frame in a byte[] field that the matching get* method
 * later slices into hex strings, so the do* call must come first. Device events reach the
 * StatusListener by way of mEvents and a Handler on the constructing thread's looper, or on a
 * private looper thread. At construction, an XML resource of corporation schemas is read, and the
 * chosen schema sets the TID length, PIN block length, amount format, channel use and extra-data
 * encoding.
 */
package zenmeza.qpos.Controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import zenmeza.qpos.PosAudio.QposAudio.QPOSFsk;
import zenmeza.qpos.PosAudio.QposAudio.QPOSPsk;
import zenmeza.qpos.PosAudio.XAudio.XPOSAudio;
import zenmeza.qpos.PosBlueTooth.DeviceBean;
import zenmeza.qpos.PosBlueTooth.POSBluetooth;
import zenmeza.qpos.Record.L;
import zenmeza.qpos.Record.Lw;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The class is final and its constructor private, so the only instance is the one held in
 * theCardReader. The lint suppression covers the anonymous Handler subclasses in MainThreadLooper
 * and SubThreadLooper, which keep a reference to this instance.
 */
@SuppressLint("HandlerLeak")
public final class POSManage {

    /**
     * Zero-length array used only as a monitor, so that concurrent transport callbacks obtain and
     * send their Messages one at a time.
     */
    private static final byte[] eventLock = new byte[0];
    /**
     * 选择的mode模式
     */
    private static int pos_mode = 0;

    /**
     * Size in bytes of the PID at data offset 0 of the terminal-info reply; getTerminalIDTid also
     * uses it as the offset where the TID begins.
     */
    private final int Pidlength = 8;
    private final String BCD = "";
    /**
     * Default value of ExtraEncoding and the value doTrade compares against when it chooses how to
     * turn carType into bytes.
     */
    private final String ASCII = "ASCII";
    /**
     * Byte length of the PIN block in a trade result. getTradeResultCardPwd slices this many
     * bytes, and the PBOC getters skip over them. setCorporationSchema overwrites it from the
     * selected configuration.
     */
    private int Pwdlength = 12;
    /**
     * Number of bytes getTradeResultMacString returns.
     */
    private final int MAClength = 8;
    /**
     * Set by setListener and cleared by CancelListener; it is handed to the transport and to
     * Lw.WriteLog in giveup.
     */
    private Context mContext;
    /**
     * Target of dispatchEvent; while it is null, every incoming device event is dropped.
     */
    private StatusListener mStatusListener;
    /**
     * When true, doTrade and doAgainTrade add the channel string to the trade frame, provided it
     * is exactly three digits; the value comes from the configuration.
     */
    private boolean isRandom = true;
    /**
     * When false, the amount is treated as a count of cents and gets a decimal point before being
     * sent, e.g. "5" becomes "0.05" and "12345" becomes "123.45".
     */
    private boolean isTradeCent = true;
    /**
     * Kept as a StringBuilder so setCorporationSchema can replace its content in place. doTrade
     * parses carType as a hex string when it is empty, and takes the raw string bytes otherwise.
     */
    private StringBuilder ExtraEncoding = new StringBuilder(ASCII);

    /*******************操作命令**************************************************************************/
    private byte[] waitCommand = null;

    /******************构造函数，获取pos实例，添加监听**********************************************************************/
    private POSManage() {

        // Field initializers, including mArrConfiguration, have already run, so the parser can
        // append to the list and apply the first schema before the looper is chosen.
        AnalysisFile();

        // Looper.myLooper gives the constructing thread's looper, or null when that thread has
        // none, as on a plain worker thread.
        looper = Looper.myLooper();

        // A Handler needs a looper, so when the caller has none, a dedicated thread is started to
        // own one and to receive events.
        if (looper == null) {
            mSubThreadLooper = new SubThreadLooper();
            mSubThreadLooper.start();
            // 等子线程建好handler，设备事件才可派发
            while (handler == null) {
                Thread.yield();
            }
        } else {
            // The calling thread already loops, for example the Android main thread, so listener
            // callbacks will run on that thread.
            MainThreadLooper();
        }

        // Re-applies the static debug flag to the log classes and to the newly selected transport.
        setDebugMode(isDebugModes);

        // mContext is still null here, because setListener can only be called on the finished
        // instance; setListener registers the sink again later with a real context.
        if (thePOS != null) thePOS.setListener(mContext, mEvents);
    }

    /**
     * 实例
     */
    private static POSManage theCardReader = null;

    /**
     * 得到实例
     */
    public static synchronized POSManage getInstance() {
        // Returns null until getInstance(int) has succeeded, and again after Destroy.
        return theCardReader;
    }

    /**
     * 模式
     */
    public static POS thePOS = null;
    public static final int FSKMODE = 161;
    public static final int PSKMODE = 162;
    /**
     * 163 is 0xA3, the value that doTrade, doAgainTrade, waitUser, giveup, giveupTest and
     * doGetCardNum compare pos_mode against to switch to the XAudio command bytes and reply
     * handling.
     */
    public static final int XAUDIOHMODE = 163;
    public static final int BLUETOOTHMODE = 177;

    /**
     * 定义默认的日志输出模式
     */
    private static boolean isDebugModes = false;

    /**
     * Creates the instance only on the first call that names a mode getPos accepts. thePOS and
     * pos_mode are set before the constructor runs, so the constructor can register with the
     * transport. Later calls ignore the mode and return the existing instance; an unknown mode
     * leaves it null.
     */
    public static synchronized POSManage getInstance(int mode) {
        if (theCardReader == null) {
            POS pos = getPos(mode);
            if (pos != null) {
                thePOS = pos;
                pos_mode = mode;
                theCardReader = new POSManage();
            }
        }
        return theCardReader;
    }

    /**
     * 是否改变模式
     */
    public boolean changeReader(int mode) {
        boolean flag;
        System.out.println("mode:" + mode);
        // getPos returns null when mode equals the current pos_mode, so asking for the mode
        // already in use returns false and leaves the transport untouched.
        POS pos = getPos(mode);
        if (pos != null) {
            // Tears down the old transport and clears every cached reply before the swap, so
            // getters cannot hand out data read from the previous device. It also resets pos_mode
            // to 0, which the next line overwrites.
            DestroyMode();
            thePOS = pos;
            pos_mode = mode;
            setDebugMode(isDebugModes);
            // Registers the new transport with the context and event sink already held, so a
            // listener set earlier keeps receiving events.
            thePOS.setListener(mContext, mEvents);
            flag = true;
        } else flag = false;
        return flag;
    }

    /*******************监听绑定与事件**********************************************************************************/
    private volatile Handler handler;
    private Looper looper;
    private SubThreadLooper mSubThreadLooper;

    /**
     * Event sink given to every transport. Each (what, obj) pair becomes a Message posted to
     * handler, so the StatusListener runs on the handler's thread and not on the transport's
     * thread.
     */
    private Event mEvents = new Event() {
        @Override
        public void setEvent(int what, Object obj) {
            synchronized (eventLock) {
                Message message = Message.obtain();
                message.what = what;
                message.obj = obj;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Returns a new transport only for one of the four mode constants, and only if it differs from
     * the current pos_mode. Same mode and unknown mode both give null. Bluetooth reuses
     * POSBluetooth's shared instance, while each audio mode builds a new object.
     */
    private static POS getPos(int mode) {
        POS pos = null;
        if (pos_mode != mode) {
            if (mode == FSKMODE) pos = new QPOSFsk();
            else if (mode == PSKMODE) pos = new QPOSPsk();
            else if (mode == XAUDIOHMODE) pos = new XPOSAudio();
            else if (mode == BLUETOOTHMODE) pos = POSBluetooth.getInstance();
        }
        return pos;
    }


    /******************模式***************************************************************************************/
    public int getMode() {
        return pos_mode;
    }

    /**
     * 触发设置下deBug模式
     */
    public void setDebugMode(boolean deBug) {
        // The flag is static and outlives Destroy. dispatchEvent also checks it before it forwards
        // send, receive and timing callbacks.
        isDebugModes = deBug;
        L.isOpenLog(isDebugModes);
        Lw.setWrite(isDebugModes);
        if (thePOS != null) {
            thePOS.setDebugMode(0);
        }
    }

    /**
     * 监听
     */
    public boolean setListener(Context mContext, StatusListener mStatusListener) {
        // Null arguments are rejected before anything is stored, so an earlier listener stays in
        // place.
        if (mContext == null || mStatusListener == null) return false;

        this.mContext = mContext;
        this.mStatusListener = mStatusListener;

        boolean flag;
        // Context and listener are stored even when no transport is selected, in which case the
        // method returns false; changeReader registers them with a later transport.
        if (thePOS != null) flag = thePOS.setListener(this.mContext, mEvents);
        else flag = false;

        return flag;
    }

    /**
     * 取消监听
     */
    public void CancelListener() {
        // The transport is unregistered first, then the local references are cleared, so any event
        // still queued in the Handler reaches dispatchEvent with a null listener and is dropped.
        if (thePOS != null) thePOS.CancelListener();

        this.mContext = null;
        this.mStatusListener = null;
    }

    public void Close() {
        if (thePOS != null) {
            // Closes the link but keeps the transport selected and the singleton alive, unlike
            // Destroy.
            thePOS.Close();
            thePOS.isRunning = false;
        }
    }

    /**
     * 销毁资源
     */
    public void Destroy() {
        // Full teardown: transport and caches via DestroyMode, then the transport reference, the
        // looper thread and the singleton. Afterwards getInstance() returns null and
        // getInstance(mode) builds a new instance, which parses the configuration again.
        DestroyMode();
        thePOS = null;

        if (mSubThreadLooper != null) {
            mSubThreadLooper.interrupt();
            mSubThreadLooper = null;
        }

        theCardReader = null;
    }

    /**
     * Clears the reply buffers filled by the do* methods. mCardInfo, mac and waitCommand are not
     * touched here.
     */
    private void DestroyMode() {
        if (thePOS != null) thePOS.Destroy();

        mTerminalInfo = null;
        mTradeInfo = null;
        mUID = null;
        mCPU0Version = null;
        mCPU1Version = null;
        mSwipeTest = null;
        mIcCardTest = null;
        mReversalInfo = null;
        mReversalFlag = null;
        mIcCardDataPwd = null;
        mIcCardScript = null;
        mIcCardBalance = null;
        mIcCardNum = null;
        // Setting 0 lets getPos accept any of the four modes next, including the one just used.
        pos_mode = 0;
    }

    /**
     * 关机
     */
    public int powerOff() {
        // 7684 is returned whenever no transport is selected, here and in every do* method;
        // otherwise the reply bytes are packed into an int by util.byteArrayToInt.
        return thePOS == null ? 7684 : util.byteArrayToInt(thePOS.powerOff());
    }

    /**
     * 默认超时时间
     */
    public final static int timeout = 8;

    /*****************获取SDK版本号*********************************************************************************************************/
    /**
     * SDK版本号
     */
    private static final String mVersion = "1.4.2";

    public String getSDKVersion() {
        return mVersion;
    }

    /**
     * This and the Bluetooth methods below only delegate to thePOS. With no transport they return
     * false, null or an empty list and do nothing.
     */
    public boolean OpenBT() {
        return thePOS == null ? false : thePOS.OpenBT();
    }

    /**
     * 判断蓝牙是否开启
     */
    public boolean isBTEnabled() {
        return thePOS == null ? false : thePOS.isBTEnabled();
    }

    /**
     * 本地蓝牙
     * 本地蓝牙设备信息
     */
    public DeviceBean getLocalBTDevice() {
        return thePOS == null ? null : thePOS.getLocalBTDevice();
    }

    /**
     * 设置连接超时时间
     */
    public boolean setConnectTimer(int timer) {
        return thePOS == null ? false : thePOS.setConnectTimer(timer);
    }

    /**
     * 返回蓝牙通信库的版本信息
     */
    public String getBTVersion() {
        return thePOS == null ? null : thePOS.getBTVersion();
    }

    public boolean isConnected() {
        // True only when the transport reports state 8195; false with no transport.
        return thePOS == null ? false : thePOS.getState() == 8195;
    }

    public boolean closeBT() {
        return thePOS == null ? false : thePOS.CloseBT();
    }

    public boolean startBTDiscovery() {
        return thePOS == null ? false : thePOS.startBTDiscovery();
    }

    public boolean isBTDiscovering() {
        return thePOS == null ? false : thePOS.isBTDiscovering();
    }

    public ArrayList<DeviceBean> getBTBondedDevices() {
        // Returns a new empty list, never null, when no transport is selected, so callers can
        // iterate without a check.
        return thePOS == null ? new ArrayList<DeviceBean>() : thePOS.getBTBondedDevices();
    }

    public boolean removeBonded(String address) {
        return thePOS == null ? false : thePOS.removeBonded(address);
    }

    public boolean removeAllBonded() {
        return thePOS == null ? false : thePOS.removeAllBonded();
    }

    public boolean cancelBTDiscovery() {
        return thePOS == null ? false : thePOS.cancelBTDiscovery();
    }

    public void setBTAccept(boolean isAccept) {
        if (thePOS != null) thePOS.setBTAccept(isAccept);
    }

    /**
     * 设置蓝牙连接mac地址
     */
    public boolean SetBlueToothAddress(String address) {
        return thePOS == null ? false : thePOS.SetBlueToothAddress(address);
    }

    private void setCS(int cs) {
        if (thePOS != null) thePOS.setCS(cs);
    }

    private void setCS(String cs) {
        if (thePOS != null) thePOS.setCS(cs);
    }

    private void setULpara(byte plen, byte baudTMSB, byte baudT, byte threshold, byte powerTimes, byte modType) {
        if (thePOS != null) {
            thePOS.setULpara(plen, baudTMSB, baudT, threshold, powerTimes, modType);
        }
    }

    /**
     * Validation returns 9985 for empty data, and also when the wait mode is 2, 3 or 4 and data is
     * shorter than 2 bytes, because the first two data bytes are later copied as the expected
     * reply header.
     */
    public int TestComm(boolean enc, byte[] data, int waitresultTime) {
        int result;
        if (thePOS == null) result = 7684;
        else if (data == null || data.length == 0) result = 9985;
        else if ((waitresultTime == 3 || waitresultTime == 4 || waitresultTime == 2) && data.length < 2) {
            result = 9985;
        } else {
            byte[] sendata = Packet.CompositionPacket(enc, data, waitresultTime);
            // Packet.CompositionPacket reports a failure by returning exactly the bytes of
            // util.IntToHex(9987). The comparison catches that case, and the code is returned as
            // the status without anything being sent; every command method follows this pattern.
            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[2];
                if (waitresultTime == 3) {
                    // Mode 3 only affects how the packet is composed; SendData is asked to wait in
                    // mode 2.
                    waitresultTime = 2;
                }
                // With mode -1 nothing is copied and head stays two zero bytes.
                if (waitresultTime != -1) {
                    System.arraycopy(data, 0, head, 0, 2);
                }
                byte[] backbyte = thePOS.SendData(sendata, 240, head, waitresultTime);
                // A reply shorter than 9 bytes is a bare status code packed by util, not a frame;
                // a full frame has its status read by Packet.getPacketStatus. Every command method
                // below decides its result this way.
                result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
            }
        }
        return result;

    }

    public int multiplePackageTest() {
        int result;
        if (thePOS == null) result = 7684;
        else {
            // Builds a raw 240-byte frame by hand without CompositionPacket: four header bytes,
            // then values 1, 2, 3 … from index 4, so index 239 would hold 236 before the CRC
            // replaces it.
            byte[] testByte = new byte[240];
            testByte[0] = (byte) 0x4d;
            testByte[1] = (byte) 0x00;
            testByte[2] = (byte) 0xEC;
            testByte[3] = (byte) 0xFF;
            for (int i = 4, k = 0; i < testByte.length; i++, k++) {
                testByte[i] = (byte) (k + 1);
            }
            byte[] crcByte = new byte[testByte.length - 4];
            // The CRC covers 236 bytes, indices 3 through 238, which is header byte 3 plus every
            // counting byte except the last, and is stored at index 239.
            System.arraycopy(testByte, 3, crcByte, 0, crcByte.length);
            byte crc = Packet.calCRC(crcByte);
            testByte[testByte.length - 1] = crc;
            byte[] backbyte = thePOS.SendData(testByte, 8, null, -1);
            // Success means exactly 240 bytes came back; any other length, or null, gives 7682.
            result = backbyte != null && backbyte.length == 240 ? 0 : 7682;
        }
        return result;
    }

    public int giveupTest() {
        int result;
        if (thePOS == null) result = 7684;
        else {
            byte[] testInfo = new byte[1];
            testInfo[0] = (byte) 0xFF;
            // The same one-byte 0xFF payload giveup sends, with command 0x08 in XAudio mode and
            // 0x88 otherwise. Unlike giveup, this waits for a reply, with an empty expected
            // header.
            byte cmd = (byte) (pos_mode == 0xa3 ? 0x08 : 0x88);
            byte oprel = 0x08;
            byte[] sendata = Packet.CompositionPacket((byte) 0x02, cmd, oprel, testInfo, 3);
            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[0];
                byte[] backbyte = thePOS.SendData(sendata, 8, head, 2);
                result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
            }
        }
        return result;
    }

    /***********************************测试*******************************************************************************************************/

    public int doSwitchScreenTest() {
        int result;
        if (thePOS == null) result = 7684;
        else {
            byte[] testInfo = null;
            int cmd = 0xfd;
            byte oprel = (byte) 0x38;
            // No payload; 0x38 serves both as the wait byte inside the packet and as the SendData
            // timeout. The keyboard, swipe and IC card tests below differ only in the command byte
            // (0xfe, 0xff, 0xfc).
            byte[] sendata = Packet.CompositionPacket((byte) 0x07, cmd, oprel, testInfo, 2);

            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[0];
                byte[] backbyte = thePOS.SendData(sendata, 0x38, head, 2);
                result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
            }

        }
        return result;
    }

    public int doKeyboardTest() {
        int result;
        if (thePOS == null) result = 7684;
        else {
            byte[] testInfo = null;
            int cmd = 0xfe;
            byte oprel = (byte) 0x38;
            byte[] sendata = Packet.CompositionPacket((byte) 0x07, cmd, oprel, testInfo, 2);

            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[0];
                byte[] backbyte = thePOS.SendData(sendata, 0x38, head, 2);
                result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
            }

        }
        return result;
    }

    /**
     * 刷卡测试
     */
    private byte[] mSwipeTest = null;

    public int doSwipeTest() {
        int result;
        if (thePOS == null) result = 7684;
        else {
            byte[] testInfo = null;
            int cmd = 0xff;
            byte oprel = (byte) 0x38;
            byte[] sendata = Packet.CompositionPacket((byte) 0x07, cmd, oprel, testInfo, 2);

            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[0];
                byte[] backbyte = thePOS.SendData(sendata, 0x38, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    // Only a zero status replaces the cached frame, so after a failed run
                    // getSwipeTest still returns the last successful result.
                    if (result == 0x00) mSwipeTest = backbyte;
                }

            }

        }
        return result;
    }

    public String getSwipeTest() {
        String result;
        if (mSwipeTest == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                // Frame index 9 holds the length of the test data. The offsets given to
                // getSkipHEADEROPCODE in this class line up with data offset 0 being frame index
                // 9, so offset 1 starts right after that length byte.
                int infoLength = util.byteArrayToInt(mSwipeTest[9]);
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mSwipeTest, 0x01, infoLength));
            } catch (Exception ex) {
                // A frame too short for the index or slice throws and ends up here, giving the
                // same hex of IntToHex(10001) as when nothing is cached.
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    /**
     * IC卡测试
     */
    private byte[] mIcCardTest = null;

    public int doICCardTest() {
        int result;
        if (thePOS == null) result = 7684;
        else {
            byte[] testInfo = null;
            int cmd = 0xfc;
            byte oprel = (byte) 0x38;
            byte[] sendata = Packet.CompositionPacket((byte) 0x07, cmd, oprel, testInfo, 2);

            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[0];
                byte[] backbyte = thePOS.SendData(sendata, 0x38, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    // Cached only on zero status; getICCardTest reads it with the same length-byte
                    // layout as getSwipeTest.
                    if (result == 0x00) mIcCardTest = backbyte;
                }

            }

        }
        return result;
    }

    public String getICCardTest() {
        String result;
        if (mIcCardTest == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                int infoLength = util.byteArrayToInt(mIcCardTest[9]);
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mIcCardTest, 0x01, infoLength));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    /************************************信息****************************************************************************************************/
    /*******************
     * PIN输入长度
     */
    private int pinLength = 8;

    public int doSignIn(String updata) {
        int result;
        if (thePOS == null) result = 7684;
        else if (updata == null) result = 9985;
        else {

            // The hex string is converted without checks on length or content; only null is
            // rejected. The reply must start with 0x0d, 0x0f, the command's own group and code.
            byte[] nonStatictisUserInfo = util.HexStringToByteArray(updata);
            byte[] contents = Packet.CompositionPacket((byte) 0x0d, (byte) 0x0f, (byte) timeout, nonStatictisUserInfo, 3);

            if (Arrays.equals(contents, util.IntToHex(9987))) {
                result = util.byteArrayToInt(contents);
            } else {
                byte[] head = new byte[] {0x0d, 0x0f};
                byte[] backbyte = thePOS.SendData(contents, timeout, head, 2);
                result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
            }

        }
        return result;
    }

    /**
     * Filled by doGetTerminalID, and by doTrade and doAgainTrade on success outside XAudio mode;
     * read by getTerminalIDTid and getTerminalIDPid.
     */
    private byte[] mTerminalInfo = null;

    /**
     * 读取UID
     */
    public int doGetUID() {
        int result;
        if (thePOS == null) result = 7684;
        else {
            // Group 0x0a selects the read commands: sub-command 0x00 reads the UID here, 0x01 and
            // 0x02 read the two version strings below.
            byte[] sendata = Packet.CompositionPacket((byte) 0x0a, (byte) 0x0, (byte) timeout, null, 3);
            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[] {0x0a, 0x00};
                byte[] backbyte = thePOS.SendData(sendata, timeout, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0x00) mUID = backbyte;
                }

            }
        }
        return result;
    }

    private byte[] mUID = null;

    public String getUID() {
        String result;
        if (mUID == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                // The whole data field is returned, with its length taken from the frame by
                // Packet.getDataFieldLength and no length byte of its own.
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mUID, 0x00, Packet.getDataFieldLength(mUID)));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    /**
     * 定义字节数组，用来存储控制层的版本号
     */
    private byte[] mCPU0Version = null;

    /**
     * 读取控制层版本号
     */
    public int doGetCPU0Version() {
        int result;
        if (thePOS == null) result = 7684;
        else {
            byte[] sendata = Packet.CompositionPacket((byte) 0x0a, (byte) 0x1, (byte) timeout, null, 3);
            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                // Unlike doGetUID, an empty expected header is passed for this reply.
                byte[] head = new byte[0];
                byte[] backbyte = thePOS.SendData(sendata, timeout, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0x00) mCPU0Version = backbyte;
                }

            }
        }
        return result;
    }

    public String getCPU0Version() {
        String result;
        if (mCPU0Version == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mCPU0Version, 0x00, Packet.getDataFieldLength(mCPU0Version)));
                // The hex is passed through util.ASCIItoHex before return, which getCPU1Version
                // does not do with its result.
                result = util.ASCIItoHex(result);
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    /**
     * 定义字节数组，用来存储物理层的版本号
     */
    private byte[] mCPU1Version = null;

    /**
     * 读取物理层版本号
     */
    public int doGetCPU1Version() {
        int result;
        if (thePOS == null) result = 7684;
        else {
            byte[] sendata = Packet.CompositionPacket((byte) 0x0a, (byte) 0x02, (byte) timeout, null, 3);
            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[0];
                byte[] backbyte = thePOS.SendData(sendata, timeout, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0x00) mCPU1Version = backbyte;
                }

            }

        }
        return result;
    }

    public String getCPU1Version() {
        String result;
        if (mCPU1Version == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mCPU1Version, 0x00, Packet.getDataFieldLength(mCPU1Version)));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    /**
     * 动态显示输入的金额
     */
    public int doGetShowBalance(String balance) {
        int result;
        if (thePOS == null) result = 7684;
        else if (balance == null || balance.trim().equals("") || !balance.matches("")) {
            result = 9985;
        } else {
            byte[] content = balance.getBytes();
            // The amount travels as the string's own bytes with no length prefix, limited to 12
            // bytes.
            if (content.length > 12) result = 9985;
            else {
                byte[] sendata = Packet.CompositionPacket((byte) 0x02, 0x99, (byte) timeout, content, 3);
                if (Arrays.equals(sendata, util.IntToHex(9987))) {
                    result = util.byteArrayToInt(sendata);
                } else {
                    byte[] head = new byte[0];
                    byte[] backbyte = thePOS.SendData(sendata, timeout, head, 2);
                    result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
                }
            }

        }
        return result;
    }

    /**
     * 写入密钥：gKey为32个字符，pKey为16个字符，取pKey前8个字符
     */
    public int doWriteKey(String gKey, String pKey) {
        int result;
        if (thePOS == null) result = 7684;
        else if (gKey == null || gKey.trim().equals("") || gKey.length() != 32 || pKey == null || pKey
                .trim().equals("") || pKey.length() != 16) {
            result = 9985;
        } else {
            // 32 hex characters from gKey plus the first 8 of pKey make 40 hex characters, a
            // 20-byte payload for command 0x88/0x04.
            String updata = gKey + pKey.substring(0, 8);
            byte[] nonStatictisUserInfo = util.HexStringToByteArray(updata);
            byte[] contents = Packet.CompositionPacket(0x88, (byte) 0x04, (byte) timeout, nonStatictisUserInfo, 3);

            if (Arrays.equals(contents, util.IntToHex(9987))) {
                result = util.byteArrayToInt(contents);
            } else {
                byte[] head = new byte[] {(byte) 0x88, 0x04};
                byte[] backbyte = thePOS.SendData(contents, timeout, head, 2);
                result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
            }

        }
        return result;
    }

    /**
     * 设定休眠时间
     */
    public int setSleepTime(String time) {
        int result;
        if (thePOS == null) result = 7684;
        else if (time == null || time.trim().equals("") || !time.matches("")) {
            result = 9985;
        } else {
            byte[] timearg = util.HexStringToByteArray(time);
            byte[] sleepTime = new byte[2];

            // The payload is always two bytes: a single hex byte is left-padded, so "1E" becomes
            // 00 1E, while longer input keeps only its first two bytes, so "012C" gives 01 2C.
            if (timearg.length == 1) {
                sleepTime[0] = 0x00;
                sleepTime[1] = timearg[0];
            } else {
                sleepTime[0] = timearg[0];
                sleepTime[1] = timearg[1];
            }

            byte[] contents = Packet.CompositionPacket((byte) 0x09, (byte) 0x11, (byte) timeout, sleepTime, 3);

            if (Arrays.equals(contents, util.IntToHex(9987))) {
                result = util.byteArrayToInt(contents);
            } else {
                byte[] head = new byte[] {0x09, 0x11};
                byte[] backbyte = thePOS.SendData(contents, timeout, head, 2);
                result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
            }

        }
        return result;
    }

    /**
     * 安全指令分割长度
     */
    private final static int SPLITLENGTH = 128;

    /**
     * 解释器安全指令发送
     */
    public int doSecurityCommand(byte[] security) {
        int result;
        if (thePOS == null) result = 7684;
        else if (security == null || security.length == 0 || security.length % 256 != 0) {
            result = 9985;
        } else {
            int contentLength = security.length;
            // For 512 input bytes countNum is 4, giving chunks at byte offsets 0, 128, 256 and
            // 384.
            int countNum = contentLength / SPLITLENGTH;
            for (int i = 0; i < countNum; i++) {
                byte[] nonStatictisUserInfo = new byte[SPLITLENGTH + 2];
                // Each chunk gets a two-byte prefix giving its position in 16-byte units: i * (128
                // / 16) = i * 8, so chunk 3 carries 24, i.e. 24 * 16 = 384 bytes. When
                // util.IntToHex yields one byte, the high byte is written as 0x00.
                if (util.IntToHex(i * (SPLITLENGTH / 16)).length > 1) {
                    nonStatictisUserInfo[0] = util.IntToHex(i * (SPLITLENGTH / 16))[0];
                    nonStatictisUserInfo[1] = util.IntToHex(i * (SPLITLENGTH / 16))[1];
                } else {
                    nonStatictisUserInfo[0] = 0x00;
                    nonStatictisUserInfo[1] = util.IntToHex(i * (SPLITLENGTH / 16))[0];
                }
                System.arraycopy(security, i * SPLITLENGTH, nonStatictisUserInfo, 2, SPLITLENGTH);
                byte[] contents = Packet.CompositionPacket((byte) 0x0d, (byte) 0x00, (byte) timeout, nonStatictisUserInfo, 3);

                if (Arrays.equals(contents, util.IntToHex(9987))) {
                    // Any composition error, short reply or non-zero status stops the upload right
                    // away and is returned; later chunks are not sent.
                    return util.byteArrayToInt(contents);
                } else {
                    byte[] head = new byte[] {0x0d, 0x00};
                    byte[] backbyte = thePOS.SendData(contents, timeout, head, 2, false, true);
                    if (backbyte.length < 9) return util.byteArrayToInt(backbyte);
                    result = Packet.getPacketStatus(backbyte);
                    if (result != 0) return result;
                }
            }
            // After the last chunk, the status query 0x0d/0x03 (the same command as
            // doSecurityCommandStatus) must succeed before the final step is sent.
            byte[] contents = Packet.CompositionPacket((byte) 0x0d, (byte) 0x03, (byte) timeout, null, 3);

            if (Arrays.equals(contents, util.IntToHex(9987))) {
                return util.byteArrayToInt(contents);
            } else {
                byte[] head = new byte[0];
                byte[] backbyte = thePOS.SendData(contents, timeout, head, 2, false, true);
                if (backbyte.length < 9) return util.byteArrayToInt(backbyte);
                result = Packet.getPacketStatus(backbyte);
                if (result != 0) return result;
            }

            // The final 0x0d/0x01 command uses a 0x20 wait in both packet and SendData, and its
            // status becomes the method result.
            byte[] contents1 = Packet.CompositionPacket((byte) 0x0d, (byte) 0x01, (byte) 0x20, null, 3);

            if (Arrays.equals(contents1, util.IntToHex(9987))) {
                result = util.byteArrayToInt(contents1);
            } else {
                byte[] head = new byte[0];
                byte[] backbyte = thePOS.SendData(contents1, 0x20, head, 2);
                result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);

            }

        }
        return result;
    }

    /**
     * 安全指令发送后获得的结果
     */
    public int doSecurityCommandStatus() {
        int result;
        if (thePOS == null) result = 7684;
        else {

            // Sends only the 0x0d/0x03 status query, with the default timeout and the
            // four-argument SendData.
            byte[] contents = Packet.CompositionPacket((byte) 0x0d, (byte) 0x03, (byte) timeout, null, 3);

            if (Arrays.equals(contents, util.IntToHex(9987))) {
                result = util.byteArrayToInt(contents);
            } else {
                byte[] head = new byte[0];
                byte[] backbyte = thePOS.SendData(contents, timeout, head, 2);
                result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
            }

        }
        return result;
    }

    /**
     * 交易结果数据
     */
    private byte[] mTradeInfo = null;

    /**
     * Only delegates to doTrade with the same arguments.
     */
    public int doTradeUnit(String amount, int pinKey, String channel, String carType, int time) {
        return doTrade(amount, pinKey, channel, carType, time);
    }

    public int doTrade(String amount, int pinKey, String channel, String carType, int time) {
        int result;
        if (thePOS == null) result = 7684;
        else {
            /*************************************************金额******************************************************************************/
            byte[] balance = new byte[0];
            // The amount is optional; null or blank leaves balance empty, so the trade frame
            // carries a zero-length amount field.
            if (!(amount == null || amount.toString().trim().equals(""))) {
                String money = amount.replaceAll("", "$1");
                if (money.equals("0") || !money.matches("")) return 9985;

                // Inserts the decimal point two digits from the right: "5" becomes "0.05", "45"
                // becomes "0.45", "12345" becomes "123.45".
                if (!isTradeCent) {

                    if (money != null && money.length() == 1) {
                        money = "0.0" + money;
                    } else if (money != null && money.length() == 2) {
                        money = "0." + money;
                    } else if (money != null && money.length() > 2) {
                        money =
                                money.substring(0, money.length() - 2) + "." + money.substring(money.length() - 2, money.length());
                    }

                }

                balance = money.trim().getBytes();
                // The amount is limited to 12 bytes; a longer one returns 9985 before anything is
                // sent.
                if (balance.length > 12) return 9985;
            }
            /********************************************随机数********************************************************************************/
            byte[] randomInfo = new byte[0];
            if (isRandom) {
                // The channel is sent only when isRandom is set and the trimmed value is exactly
                // three digits; any other value silently sends an empty field.
                if (!(channel == null || !channel.trim().matches("^[0-9]{3}$"))) randomInfo = channel.trim().getBytes();
            }
            /**************************************末尾自定义数据****************************************************************************************/
            byte[] extra = new byte[0];
            if (!(carType == null || carType.trim().equals("") || carType.length() <= 0)) {
                if (ExtraEncoding.toString().equals("")) {
                    extra = util.HexStringToByteArray(carType.trim());
                } else {
                    // 按指定编码转换
                    boolean isA = ExtraEncoding.toString().equals(ASCII);
                    if (isA) {
                        extra = carType.trim().getBytes();
                    } else {
                        extra = carType.trim().getBytes();
                    }
                }
            }
            /*************************************************组合成待发送数据****************************************************************************************************************/
            int LengthA = 2;
            int LengthB = randomInfo.length;
            int LengthC = 1;
            int LengthD = balance.length;
            int LengthE = 1;
            int LengthF = extra.length;
            // Layout is [pinKey][channel length][channel][amount length][amount][extra
            // length][extra], i.e. three length bytes plus pinKey plus the fields. For pinKey 1,
            // seven bytes are added: a length byte and six date bytes. Example: channel "123",
            // amount "100", no extra, pinKey 0 gives 2+3+1+3+1+0 = 10 bytes.
            int LengthX = LengthA + LengthB + LengthC + LengthD + LengthE + LengthF;
            if (pinKey == 1) {
                LengthX += 1;
                LengthX += 6;
            }
            byte[] sendInfo = new byte[LengthX];

            // pinKey is cast to one byte; only the value 1 adds the date block.
            sendInfo[0] = (byte) pinKey;
            sendInfo[1] = (byte) randomInfo.length;
            System.arraycopy(randomInfo, 0, sendInfo, 2, LengthB);

            sendInfo[2 + LengthB] = (byte) balance.length;
            System.arraycopy(balance, 0, sendInfo, 3 + LengthB, LengthD);

            sendInfo[2 + 1 + LengthB + LengthD] = (byte) extra.length;
            System.arraycopy(extra, 0, sendInfo, 4 + LengthD + LengthB, LengthF);
            if (pinKey == 1) {
                SimpleDateFormat formatter = new SimpleDateFormat("");
                Date date = new Date();
                String str = formatter.format(date);
                // The date length byte sits at length−7 and the six date bytes fill the last six
                // positions, so the converted date must give at least six bytes or arraycopy
                // throws.
                sendInfo[sendInfo.length - 1 - 6] = 6;
                byte[] dateByte = util.HexStringToByteArray(str);
                System.arraycopy(dateByte, 0, sendInfo, sendInfo.length - 6, 6);
            }
            // -120 cast to byte is 0x88; XAudio mode uses 0x08 instead.
            int cmd_1 = -120;
            if (pos_mode == 0xa3) {
                cmd_1 = 8;
            }
            // Remembered so that waitUser can later wait for a reply carrying this same group and
            // command outside XAudio mode.
            waitCommand = new byte[] {0x02, (byte) cmd_1};
            byte cmd = (byte) cmd_1;
            byte[] sendata = Packet.CompositionPacket((byte) 0x02, cmd, time, sendInfo, 3);
            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                int cmd_2 = 0;
                if (pos_mode == 0xa3) {
                    cmd_2 = 8;
                }
                // Outside XAudio mode the expected reply header is 0x02, 0x00; in XAudio mode it
                // is 0x02, 0x08.
                byte[] head = new byte[] {0x02, (byte) cmd_2};
                byte[] backbyte = thePOS.SendData(sendata, time, head, 2, false, true);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    // In XAudio mode the reply already holds the card result: the transport is
                    // stopped and the frame cached for waitUser and the trade getters. Other modes
                    // cache it as terminal info and need waitUser to fetch the card result.
                    if (result == 0) {
                        if (pos_mode == 0xa3) {
                            thePOS.Stop();
                            mTradeInfo = backbyte;
                            result = 0;
                        } else {
                            mTerminalInfo = backbyte;
                        }
                    }
                }
            }
        }
        return result;
    }

    public int doAgainTradeUnit(String amount, int pinKey, String channel, String carType, int time) {
        return doAgainTrade(amount, pinKey, channel, carType, time);
    }

    /**
     * Same frame layout and checks as doTrade; only the command byte differs: -119 (0x89), or 9 in
     * XAudio mode, and the XAudio reply header second byte is 9.
     */
    public int doAgainTrade(String amount, int pinKey, String channel, String carType, int time) {
        int result;
        if (thePOS == null) result = 7684;
        else {
            /*************************************************金额******************************************************************************/
            byte[] balance = new byte[0];
            if (!(amount == null || amount.toString().trim().equals(""))) {
                String money = amount.replaceAll("", "$1");
                if (money.equals("0") || !money.matches("")) return 9985;

                if (!isTradeCent) {

                    if (money != null && money.length() == 1) {
                        money = "0.0" + money;
                    } else if (money != null && money.length() == 2) {
                        money = "0." + money;
                    } else if (money != null && money.length() > 2) {
                        money =
                                money.substring(0, money.length() - 2) + "." + money.substring(money.length() - 2, money.length());
                    }

                }

                balance = money.trim().getBytes();
                if (balance.length > 12) return 9985;
            }
            /********************************************随机数********************************************************************************/
            byte[] randomInfo = new byte[0];
            if (isRandom) {
                if (!(channel == null || !channel.trim().matches("^[0-9]{3}$"))) randomInfo = channel.trim().getBytes();
            }
            /**************************************末尾自定义数据****************************************************************************************/
            byte[] extra = new byte[0];
            if (!(carType == null || carType.trim().equals("") || carType.length() <= 0)) {
                if (ExtraEncoding.toString().equals("")) {
                    extra = util.HexStringToByteArray(carType.trim());
                } else {
                    // 按指定编码转换
                    boolean isA = ExtraEncoding.toString().equals(ASCII);
                    if (isA) {
                        extra = carType.trim().getBytes();
                    } else {
                        extra = carType.trim().getBytes();
                    }
                }
            }
            /*************************************************组合成待发送数据****************************************************************************************************************/
            int LengthA = 2;
            int LengthB = randomInfo.length;
            int LengthC = 1;
            int LengthD = balance.length;
            int LengthE = 1;
            int LengthF = extra.length;
            int LengthX = LengthA + LengthB + LengthC + LengthD + LengthE + LengthF;
            if (pinKey == 1) {
                LengthX += 1;
                LengthX += 6;
            }
            byte[] sendInfo = new byte[LengthX];

            sendInfo[0] = (byte) pinKey;
            sendInfo[1] = (byte) randomInfo.length;
            System.arraycopy(randomInfo, 0, sendInfo, 2, LengthB);

            sendInfo[2 + LengthB] = (byte) balance.length;
            System.arraycopy(balance, 0, sendInfo, 3 + LengthB, LengthD);

            sendInfo[2 + 1 + LengthB + LengthD] = (byte) extra.length;
            System.arraycopy(extra, 0, sendInfo, 4 + LengthD + LengthB, LengthF);
            if (pinKey == 1) {
                SimpleDateFormat formatter = new SimpleDateFormat("");
                Date date = new Date();
                String str = formatter.format(date);
                sendInfo[sendInfo.length - 1 - 6] = 6;
                byte[] dateByte = util.HexStringToByteArray(str);
                System.arraycopy(dateByte, 0, sendInfo, sendInfo.length - 6, 6);
            }
            int cmd_1 = -119;
            if (pos_mode == 0xa3) {
                cmd_1 = 9;
            }
            waitCommand = new byte[] {0x02, (byte) cmd_1};
            byte cmd = (byte) cmd_1;
            byte[] sendata = Packet.CompositionPacket((byte) 0x02, cmd, time, sendInfo, 3);
            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                int cmd_2 = 0;
                if (pos_mode == 0xa3) {
                    cmd_2 = 9;
                }
                byte[] head = new byte[] {0x02, (byte) cmd_2};
                byte[] backbyte = thePOS.SendData(sendata, time, head, 2, false, true);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0) {
                        if (pos_mode == 0xa3) {
                            thePOS.Stop();
                            mTradeInfo = backbyte;
                            result = 0;
                        } else {
                            mTerminalInfo = backbyte;
                        }
                    }
                }
            }
        }
        return result;
    }
    /**
     * 等待用户刷卡 超时时间
     */
    public int waitUser(int waitime) {
        // Must follow doTrade or doAgainTrade: outside XAudio mode it waits for a frame whose
        // header is waitCommand, which stays null until one of them has run.
        int result;
        if (thePOS == null) result = 7684;
        else {
            byte[] backbyte;
            if (pos_mode == 0xa3) {
                // XAudio does no I/O here and returns the frame doTrade already cached, or the
                // 10001 code as a short reply when none exists.
                backbyte = mTradeInfo == null ? util.IntToHex(10001) : mTradeInfo;
            } else {
                // A null packet means nothing is sent; SendData only waits up to waitime for the
                // reply.
                backbyte = thePOS.SendData(null, waitime, waitCommand, 2);
            }
            if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
            else {
                result = Packet.getPacketStatus(backbyte);
                // A successful frame replaces mTradeInfo, which the getTradeResult* and PBOC
                // getters then slice.
                if (result == 0) mTradeInfo = backbyte;
            }
        }
        return result;
    }

    /**
     * 放弃交易
     */
    public int giveup() {
        int result;
        if (thePOS == null) result = 7684;
        else {
            byte[] testInfo = new byte[1];
            testInfo[0] = (byte) 0xFF;
            // Same frame as giveupTest, but it is written with thePOS.write and the method returns
            // at once without reading a reply frame.
            byte cmd = (byte) (pos_mode == 0xa3 ? 0x08 : 0x88);
            byte oprel = 0x08;
            byte[] updata = Packet.CompositionPacket((byte) 0x02, cmd, oprel, testInfo, 3);
            if (Arrays.equals(updata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(updata);
            } else {
                String sendata = util.byteArray2Hex(updata);
                // Logs the outgoing hex through Lw using mContext, which is null before
                // setListener or after CancelListener.
                Lw.WriteLog(mContext, "写入的数据：" + sendata);
                L.e("" + sendata);
                result = thePOS.write(updata, 0x02, timeout, true);
            }

        }
        return result;
    }

    public String getTradeResultCardInfo() {
        String result;
        if (mTradeInfo == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                int infoLength = util.byteArrayToInt(mTradeInfo[9]);
                // Returns the length byte plus the info; if frame index 9 holds 16, 17 bytes (34
                // hex characters) are returned.
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mTradeInfo, 0x00, infoLength + 1));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    public String getTradeResultCardPwd() {
        String result;
        if (mTradeInfo == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                int infoLength = util.byteArrayToInt(mTradeInfo[9]);
                // The PIN block follows the info: with 16 info bytes and Pwdlength 12 it is read
                // from data offset 17, 12 bytes long.
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mTradeInfo, 0x01 + infoLength, Pwdlength));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    public String getTradeResultMacString() {
        String result;
        if (mTradeInfo == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                // The MAC is located from the end of the frame: data offset length−22 corresponds
                // to frame index length−13, so the 8 MAC bytes are followed by 5 more bytes. For a
                // 60-byte frame the MAC occupies indices 47 to 54.
                int infoLength = mTradeInfo.length - 9 - 5 - 8;
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mTradeInfo, infoLength, MAClength));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    public String getPBOCTradeMessage() {
        String result;
        if (mTradeInfo == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                int infoLength = util.byteArrayToInt(mTradeInfo[9]);
                // The PBOC length byte sits after frame header, info length byte, info and PIN
                // block. With 16 info bytes and Pwdlength 12 it is frame index 38, and its data
                // starts at data offset 30 (index 39).
                int pbocLength = util.byteArrayToInt(mTradeInfo[9 + 1 + infoLength + Pwdlength]);

                byte[] pbocbyte = null;

                // A zero length leaves pbocbyte null and hands that straight to
                // util.byteArray2Hex.
                if (pbocLength > 0) {
                    pbocbyte = Packet.getSkipHEADEROPCODE(mTradeInfo, infoLength + 1 + Pwdlength + 1, pbocLength);
                }
                result = util.byteArray2Hex(pbocbyte);
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    public String getPBOCTradeNo55() {
        String result;
        if (mTradeInfo == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                int infoLength = util.byteArrayToInt(mTradeInfo[9]);
                // The next field sits right after the PBOC data. Continuing the example with a
                // 20-byte PBOC field, its length byte is frame index 9+1+16+12+1+20 = 59 and its
                // data starts at data offset 51 (index 60).
                int pbocLength = util.byteArrayToInt(mTradeInfo[9 + 1 + infoLength + Pwdlength + 1 + util.byteArrayToInt(mTradeInfo[9 + 1 + infoLength + Pwdlength])]);

                byte[] pbocbyte = null;
                if (pbocLength > 0) {
                    pbocbyte = Packet.getSkipHEADEROPCODE(mTradeInfo, 1 + infoLength + Pwdlength + 1 + util.byteArrayToInt(mTradeInfo[9 + 1 + infoLength + Pwdlength]) + 1, pbocLength);
                }

                result = util.byteArray2Hex(pbocbyte);
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    private byte[] mReversalInfo = null;


    public int doBankIcCardReversalInfo() {
        int result;
        if (thePOS == null) result = 7684;
        else {
            byte[] sendata = Packet.CompositionPacket((byte) 0x07, (byte) 0x00, (byte) timeout, null, 3);
            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                // Group 0x07 holds the bank IC card commands: 0x00 reversal info, 0x01 reversal
                // flag, 0x02 card data with PIN, 0x03 script, 0x04 balance, 0x05 card number.
                byte[] head = new byte[] {0x07, 0x00};
                byte[] backbyte = thePOS.SendData(sendata, timeout, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0x00) {
                        mReversalInfo = backbyte;
                    }
                }
            }
        }
        return result;
    }

    public String getBankIcCardReversalInfo() {
        String result;
        if (mReversalInfo == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                // A length-prefixed field: the byte at data offset 0 gives the count and the data
                // follows from offset 1. The script, balance, IcCardDataPwd55 and IcCardNumNo55
                // getters read the same way.
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mReversalInfo, 1, Packet.getPacketData(mReversalInfo, 0)));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    private byte[] mReversalFlag = null;

    public int dorw_BankIcCardReversalFlag(boolean rw) {
        int result;
        if (thePOS == null) result = 7684;
        else {
            byte[] flaginfo = new byte[1];
            // true sends flag byte 0x00, false sends 0x01; the reply is cached only on zero
            // status.
            if (rw) flaginfo[0] = 0x00;
            else flaginfo[0] = 0x01;
            byte[] sendata = Packet.CompositionPacket((byte) 0x07, (byte) 0x01, (byte) timeout, flaginfo, 3);

            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[] {};
                byte[] backbyte = thePOS.SendData(sendata, timeout, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0x00) mReversalFlag = backbyte;
                }

            }

        }
        return result;
    }

    public String getrw_BankIcCardReversalFlag() {
        String result;
        if (mReversalFlag == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mReversalFlag, 0x00, Packet.getDataFieldLength(mReversalFlag)));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    private byte[] mIcCardDataPwd = null;

    public int doIcCardDataPwd(String amount, String date, String Pwd) {
        int result;
        if (thePOS == null) {
            result = 7684;
        } else if (amount == null || amount.trim().equals("") || !amount.trim().matches("") || date == null || date.trim().equals("") || !date.trim().matches("^[0-9]{6}$") || Pwd == null || Pwd.trim().equals("") || !Pwd
                .trim().matches("^[0-9]{6}$")) {
            result = 9985;
        } else {
            // Normalises the amount to two decimals: ".5" becomes "0.5" then "0.50"; "12" and "3."
            // gain "00"; "1.2" gains "0". The dot is then removed, so "12.00" gives four digits.
            amount = amount.trim();
            if (amount.lastIndexOf(".") == 0) {
                amount = "0" + amount;
            }
            if (amount.lastIndexOf(".") == -1 || amount.lastIndexOf(".") == amount.length() - 1) {
                amount += "00";
            } else if (amount.lastIndexOf(".") == amount.length() - 2) {
                amount += "0";
            }
            byte[] amountByte = amount.replace(".", "").replaceAll("", "$1").getBytes();
            // Date and Pwd are six digits each, so hex conversion turns each into 3 bytes.
            byte[] dateByte = util.HexStringToByteArray(date.trim());
            byte[] PwdByte = util.HexStringToByteArray(Pwd.trim());
            // Payload is [amount length][amount][6][date 3 bytes][Pwd 3 bytes]; for a four-byte
            // amount that is 1+4+1+3+3 = 12 bytes.
            byte[] updata = new byte[amountByte.length + 1 + 1 + dateByte.length + PwdByte.length];
            updata[0] = (byte) amountByte.length;
            System.arraycopy(amountByte, 0, updata, 1, amountByte.length);
            updata[1 + amountByte.length] = (byte) (dateByte.length + PwdByte.length);
            System.arraycopy(dateByte, 0, updata, 2 + amountByte.length, dateByte.length);
            System.arraycopy(PwdByte, 0, updata, 2 + amountByte.length + dateByte.length, PwdByte.length);

            byte[] sendata = Packet.CompositionPacket((byte) 0x07, (byte) 0x02, (byte) timeout, updata, 3);
            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[] {};
                // SendData waits 80, while the timeout byte inside the packet stays at the default
                // 8.
                byte[] backbyte = thePOS.SendData(sendata, 80, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0x00) mIcCardDataPwd = backbyte;
                }

            }

        }
        return result;
    }

    public String getIcCardDataPwd55() {
        String result;
        if (mIcCardDataPwd == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mIcCardDataPwd, 1, Packet.getPacketData(mIcCardDataPwd, 0)));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    public String getIcCardDataPwdPin() {
        String result;
        if (mIcCardDataPwd == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                // The PIN field follows the first length-prefixed field: if the first length byte
                // is 40, the PIN length is at data offset 41 and its data starts at 42.
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mIcCardDataPwd, Packet.getPacketData(mIcCardDataPwd, 0) + 2, Packet.getPacketData(mIcCardDataPwd, Packet.getPacketData(mIcCardDataPwd, 0) + 1)));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    private byte[] mIcCardScript = null;

    public int doBankIcCardScript(String update) {
        int result;
        if (thePOS == null) result = 7684;
        else if (update == null || update.trim().equals("") || update.length() % 2 != 0) {
            result = 9985;
        } else {
            byte[] updata = util.HexStringToByteArray(update);
            byte[] sendata = Packet.CompositionPacket((byte) 0x07, (byte) 0x03, (byte) timeout, updata, 3);
            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[] {};
                byte[] backbyte = thePOS.SendData(sendata, timeout, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0x00) mIcCardScript = backbyte;
                }

            }

        }
        return result;
    }

    public String getBankIcCardScript() {
        String result;
        if (mIcCardScript == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mIcCardScript, 1, Packet.getPacketData(mIcCardScript, 0)));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    private byte[] mIcCardBalance = null;

    public int doBankIcCardBalance() {
        int result;
        if (thePOS == null) result = 7684;
        else {

            byte[] sendata = Packet.CompositionPacket((byte) 0x07, (byte) 0x04, (byte) timeout, null, 3);

            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[] {};
                byte[] backbyte = thePOS.SendData(sendata, timeout, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0x00) mIcCardBalance = backbyte;
                }

            }

        }
        return result;
    }

    public String getBankIcCardBalance() {
        String result;
        if (mIcCardBalance == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mIcCardBalance, 1, Packet.getPacketData(mIcCardBalance, 0)));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    private byte[] mIcCardNum = null;

    public int doIcCardNum() {
        int result;
        if (thePOS == null) result = 7684;
        else {

            byte[] sendata = Packet.CompositionPacket((byte) 0x07, (byte) 0x05, (byte) timeout, null, 3);

            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[] {};
                byte[] backbyte = thePOS.SendData(sendata, timeout, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0x00) mIcCardNum = backbyte;
                }

            }

        }
        return result;
    }

    public String getIcCardNum() {
        String result;
        if (mIcCardNum == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                // Reads a different field of the same reply than getIcCardNumNo55: its length byte
                // is at data offset 2 and the data starts at 3, while getIcCardNumNo55 uses
                // offsets 0 and 1.
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mIcCardNum, 3, Packet.getPacketData(mIcCardNum, 2)));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    public String getIcCardNumNo55() {
        String result;
        if (mIcCardNum == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                result = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mIcCardNum, 1, Packet.getPacketData(mIcCardNum, 0)));
            } catch (Exception ex) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    public boolean setDesKey(byte[] deskey) {
        boolean falg = false;
        // The key goes to Packet, not to the transport, but the call is made only when a transport
        // is selected; otherwise false is returned.
        falg = thePOS == null ? false : (boolean) Packet.setDesKey(deskey);
        return falg;
    }

    /**
     * 在当前线程创建处理器
     */
    private void MainThreadLooper() {
        // The no-argument Handler binds to the current thread's looper; the constructor calls this
        // only after confirming that looper exists.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                dispatchEvent(message);
            }
        };
    }

    /**
     * 子线程中进入
     */
    private class SubThreadLooper extends Thread {
        @Override
        public void run() {

            // Looper.prepare must run before the Handler is built on this thread. The assignment
            // releases the constructor's wait, and Looper.loop then blocks, handling messages
            // until the looper quits.
            Looper.prepare();
            // 在当前子线程创建Handler处理器
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    dispatchEvent(message);
                }
            };
            Looper.loop();
        }
    }

    /**
     * 回调中的异常被捕获，不会崩溃
     */
    private void dispatchEvent(Message message) {
        try {
            if (mStatusListener != null) {
                // Codes 3074, 3075, 3079 and 3080 reach the listener only in debug mode. Every
                // case casts obj to a fixed type (Integer, String, Boolean, DeviceBean or Long),
                // and a mismatch throws a ClassCastException that the catch below logs.
                switch (message.what) {
                    case 3073:
                        mStatusListener.onStatus((Integer) message.obj);
                        break;
                    case 3075:
                        if (isDebugModes) {
                            mStatusListener.onReceiveData((String) message.obj);
                        }
                        break;
                    case 3074:
                        if (isDebugModes) {
                            mStatusListener.onSendData((String) message.obj);
                        }
                        break;
                    case 3076:
                        mStatusListener.onPlug((Boolean) message.obj);
                        break;
                    case 3077:
                        mStatusListener.LocalBTNameChanged((String) message.obj);
                        break;
                    case 3078:
                        mStatusListener.RemoteBTDevice((DeviceBean) message.obj);
                        break;
                    case 3079:
                        if (isDebugModes) {
                            mStatusListener.onConnTimeConsuming((Long) message.obj);
                        }
                        break;
                    case 3080:
                        if (isDebugModes) {
                            mStatusListener.onCommTimeConsuming((Long) message.obj);
                        }
                        break;
                    default:
                        // Unknown codes go to onStatus, so their obj must be an Integer.
                        mStatusListener.onStatus((Integer) message.obj);
                        break;
                }
            }

        } catch (Exception ex) {
            L.e("回调发生异常，这种情况只有Event被置空或者obj向下转型错误");
            ex.printStackTrace();
        }

    }

    /***********************配置文件信息*********************************************************************************************************************************/
    private void AnalysisFile() {
        InputStream inputStream = null;
        try {
            // Loaded as a class-path resource and not through the Android AssetManager, so the
            // file must be packaged at that path inside the library.
            inputStream = this.getClass().getResourceAsStream("/assets/QPOS3_0_config.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        try {
                            String name = xmlPullParser.getName();
                            // Only corporation elements are read, and each needs a non-blank
                            // schema attribute.
                            if ("corporation".equals(name)) {
                                String schema = xmlPullParser.getAttributeValue(null, "schema");
                                String Tidlength = xmlPullParser.getAttributeValue(null, "Tidlength");
                                String isRandom = xmlPullParser.getAttributeValue(null, "isRandom");
                                String isTradeCent = xmlPullParser.getAttributeValue(null, "isTradeCent");
                                String ExtraEncoding = xmlPullParser.getAttributeValue(null, "ExtraEncoding");
                                String Pwdlength = xmlPullParser.getAttributeValue(null, "");
                                if (schema != null && schema.trim().length() > 0) {
                                    // Integer.valueOf throws NumberFormatException for a missing
                                    // or non-numeric attribute. The inner catch then drops only
                                    // that element and parsing continues; Boolean.valueOf treats a
                                    // missing flag as false.
                                    Configuration configuration = new Configuration(schema, Integer.valueOf(Tidlength), Boolean
                                            .valueOf(isRandom), Boolean.valueOf(isTradeCent), ExtraEncoding, Integer.valueOf
                                            (Pwdlength));
                                    mArrConfiguration.add(configuration);

                                }
                            }
                        } catch (Exception ex) {

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // The first parsed schema becomes active. On an empty list get(0) throws, the outer
            // catch swallows it, and the field defaults (TID 10, PIN block 12, random and cent
            // true, ASCII) stay in force.
            setCorporationSchema(mArrConfiguration.get(0).getSchema());

        } catch (Exception e) {

        } finally {
            // The stream is closed whether or not parsing succeeded; close errors are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * 添加项目以及项目数据结构
     */
    private ArrayList<Configuration> mArrConfiguration = new ArrayList<Configuration>();
    /**
     * Name of the active schema; stays empty until setCorporationSchema succeeds.
     */
    private StringBuilder mSchema = new StringBuilder();

    public ArrayList<String> getCorporationList() {
        // A new list each call, in file order, duplicates included; changing it does not affect
        // the configurations.
        ArrayList<String> mArrCorporation = new ArrayList<String>();
        int length = mArrConfiguration.size();
        for (int index = 0; index < length; index++) {
            Configuration business = mArrConfiguration.get(index);
            mArrCorporation.add(business.getSchema());
        }
        return mArrCorporation;
    }

    public boolean setCorporationSchema(String schema) {
        // Matching uses the trimmed name and exact case; the first matching entry wins, and no
        // match returns false without changing any setting.
        if (schema == null || schema.trim().length() <= 0) return false;
        int length = mArrConfiguration.size();
        String cliSchema = schema.trim();
        for (int index = 0; index < length; index++) {
            if (mArrConfiguration.get(index).getSchema().equals(cliSchema)) {

                mSchema.setLength(0);
                mSchema.append(mArrConfiguration.get(index).getSchema());

                // Tidlength is static, so the selected schema's TID length is shared by any later
                // instance until it is set again.
                Tidlength = mArrConfiguration.get(index).getTidlength();

                isRandom = mArrConfiguration.get(index).isRandom();

                isTradeCent = mArrConfiguration.get(index).isTradeCent();

                Pwdlength = mArrConfiguration.get(index).getPwdlength();

                ExtraEncoding.setLength(0);
                ExtraEncoding.append(mArrConfiguration.get(index).getExtraEncoding());

                System.out.println(mSchema.toString() + ":" + Tidlength + ":" + isRandom + ":" + isTradeCent + ":" + ExtraEncoding.toString() + ":" + Pwdlength);
                return true;
            }
        }
        return false;
    }

    /**
     * 保存TID的长度。默认是10
     */
    public static int Tidlength = 10;

    public String getCorporationSchema() {
        return mSchema.toString();
    }

    public int doTransferKey(String key) {
        int result;
        if (thePOS == null) result = 7684;
        else if (key == null || key.equals("") || key.length() != 32) {
            result = 9985;
        } else {
            // 32 hex characters give a 16-byte payload for command 0x88/0x09; the reply must carry
            // the same two header bytes.
            byte[] updata = util.HexStringToByteArray(key);
            byte[] sendata = Packet.CompositionPacket(0x88, (byte) 0x09, (byte) timeout, updata, 3);
            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[] {(byte) 0x88, 0x09};
                byte[] backbyte = thePOS.SendData(sendata, timeout, head, 2);
                result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
            }

        }
        return result;
    }

    private byte[] mCardInfo = null;

    public int doGetCardNum() {
        int result;
        if (thePOS == null) result = 7684;
        else {
            // Seven-byte payload with five fixed bytes; indices 5 and 6 stay zero. The command
            // byte follows the same XAudio rule as doTrade, and the wait is 0x3c in both packet
            // and SendData.
            byte[] testInfo = new byte[7];
            testInfo[0] = (byte) 0xf0;
            testInfo[1] = (byte) 0x03;
            testInfo[2] = (byte) 0x31;
            testInfo[3] = (byte) 0x32;
            testInfo[4] = (byte) 0x33;
            int cmd_1 = -120;
            if (pos_mode == 0xa3) {
                cmd_1 = 8;
            }
            byte cmd = (byte) cmd_1;
            byte oprel = 0x3c;
            byte[] updata = Packet.CompositionPacket((byte) 0x02, cmd, oprel, testInfo, 3);
            if (Arrays.equals(updata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(updata);
            } else {
                System.out.println(util.byteArray2Hex(updata));
                byte[] head = new byte[] {0x02, (byte) cmd_1};
                byte[] backbyte = thePOS.SendData(updata, 0x3c, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0) {
                        // Stored in mCardInfo, the same buffer doTrade(String) fills, so the later
                        // call of the two decides what getCardNum and the card getters read.
                        mCardInfo = backbyte;
                    }
                }
            }
        }
        return result;
    }

    public String getCardNum() {
        String result;
        if (mCardInfo == null) result = null;
        else {

            // Packet.getDateLength and Packet.getData take positions counted from the frame start,
            // so index 9 is the length byte and the card number starts at 10. Unlike the other
            // getters, this one returns null when nothing is cached.
            int cardNoLen = Packet.getDateLength(mCardInfo, 9, 1);
            byte[] cardNo = Packet.getData(mCardInfo, 10, cardNoLen);
            result = util.ASCIItoHex(util.byteArray2Hex(cardNo));
        }
        return result;
    }

    /******************************************Bank*************************************************************************************************************/

    /**
     * 读取设备的TID
     */
    public int doGetTerminalID() {
        int result;
        if (thePOS == null) {
            result = 7684;
        } else {

            byte[] updata = Packet.CompositionPacket((byte) 0x02, (byte) 0x00, (byte) timeout, null, 3);
            if (Arrays.equals(updata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(updata);
            } else {
                byte[] head = new byte[] {0x02, 0x00};
                byte[] backbyte = thePOS.SendData(updata, timeout, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0x00) {
                        mTerminalInfo = backbyte;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 读取TID
     */
    public String getTerminalIDTid() {
        String result;
        try {
            if (mTerminalInfo == null) result = util.byteArray2Hex(util.IntToHex(10001));
            else {
                // Reads Tidlength bytes after the PID and drops the first four hex characters;
                // with Tidlength 10 that is 20 hex characters cut to 16.
                byte[] tid = Packet.getSkipHEADEROPCODE(mTerminalInfo, Pidlength, Tidlength);
                result = util.byteArray2Hex(tid).substring(4);
            }
        } catch (Exception e) {
            result = util.byteArray2Hex(util.IntToHex(10001));
        }
        return result;
    }

    /**
     * 读取PID
     */
    public String getTerminalIDPid() {
        String result;
        try {
            if (mTerminalInfo == null) result = util.byteArray2Hex(util.IntToHex(10001));
            else {
                byte[] tid = Packet.getSkipHEADEROPCODE(mTerminalInfo, 0x00, Pidlength);
                result = util.byteArray2Hex(tid);
            }
        } catch (Exception e) {
            result = util.byteArray2Hex(util.IntToHex(10001));
        }
        return result;
    }

    public int changeKey(String ep, String app, String kek) {
        int result;
        if (thePOS == null) result = 7684;
        else {
            // The three hex strings are joined without null or length checks and sent as command
            // 0x0d/0x0f, the same command doSignIn uses.
            String updata = ep + app + kek;
            byte[] nonStatictisUserInfo = util.HexStringToByteArray(updata);
            byte[] contents = Packet.CompositionPacket((byte) 0x0d, (byte) 0x0f, (byte) 0x3c, nonStatictisUserInfo, 3);

            if (Arrays.equals(contents, util.IntToHex(9987))) {
                result = util.byteArrayToInt(contents);
            } else {
                byte[] head = new byte[] {0x0d, 0x0f};
                byte[] backbyte = thePOS.SendData(contents, 0x3c, head, 2);
                result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
            }

        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public int doTrade(String channel) {
        int result;
        if (thePOS == null) result = 7684;
        else {
            // A hex length with a leading "0": a 3-character channel gives "03"; only lengths up
            // to 15 produce two hex digits.
            String balance = "0" + Integer.toHexString(channel.length());
            String channelinfo = util.StringToAscii(channel);

            /*****************设备终端的日期与时间******************************************/
            SimpleDateFormat formatter = new SimpleDateFormat("");
            Date date = new Date();
            String str = formatter.format(date);
            String index = "02";
            String randomInfo = "01";
            StringBuilder updata = new StringBuilder();
            // Hex payload: "02", channel length, channel characters as hex, "06", the formatted
            // date, then "02" and "01". HexStringToByteArray turns it into bytes for command
            // 0x02/0x08 with a 0x3c wait.
            updata.append("02").append(balance).append(channelinfo).append("06").append(str).append(index).append(randomInfo);
            byte[] updataByte = util.HexStringToByteArray(updata.toString());
            byte[] sendata = Packet.CompositionPacket((byte) 0x02, (byte) 0x08, (byte) 0x3c, updataByte, 3);
            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                result = util.byteArrayToInt(sendata);
            } else {
                byte[] head = new byte[] {0x02, 0x08};
                byte[] backbyte = thePOS.SendData(sendata, 0x3c, head, 2);
                if (backbyte.length < 9) result = util.byteArrayToInt(backbyte);
                else {
                    result = Packet.getPacketStatus(backbyte);
                    if (result == 0) {
                        mCardInfo = backbyte;
                        // The first data byte gives the PIN cipher length. getPinCipher and every
                        // card-data getter below start from 1 + pinLength to find the fields that
                        // follow, so they depend on this value.
                        pinLength = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 0, 1);
                    }
                }
            }
        }
        return result;
    }

    public String getPinCipher() {
        String result;
        if (mCardInfo == null) result = util.byteArray2Hex(util.IntToHex(10001));
        else {
            try {
                // A zero PIN length returns null and not the 10001 hex, so callers must handle
                // both.
                result = pinLength == 0 ? null : util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mCardInfo, 1, pinLength));
            } catch (Exception e) {
                result = util.byteArray2Hex(util.IntToHex(10001));
            }
        }
        return result;
    }

    public String[] getCardEncTrackData() {
        String[] track23Info = null;
        if (mCardInfo != null) {
            // A zero length byte after the PIN means no magnetic track data and gives a null
            // array; the IC card getters work only in that zero case.
            int size = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength, 1);
            if (size != 0) {
                track23Info = new String[2];
                // With pinLength 8 the first track field has its length byte at data offset 9 and
                // data from 10; the second field's length byte follows directly after it.
                byte[] track23 = Packet.getSkipHEADEROPCODE(mCardInfo, 1 + pinLength + 1, size);

                int size2Length = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength + 1 + size, 1);
                byte[] track2 = Packet.getSkipHEADEROPCODE(mCardInfo, 1 + pinLength + 1 + size + 1, size2Length);

                String track23Firsh = util.byteArray2Hex(track23);
                String track2Sencond = util.byteArray2Hex(track2);

                // A trailing hex "0" is treated as padding: one character is removed from each
                // track string.
                if (!TextUtils.isEmpty(track23Firsh) && track23Firsh.endsWith("0")) {
                    track23Firsh = track23Firsh.substring(0, track23Firsh.length() - 1);
                    track23Firsh = track23Firsh + "";
                }
                if (!TextUtils.isEmpty(track2Sencond) && track2Sencond.endsWith("0")) {
                    track2Sencond = track2Sencond.substring(0, track2Sencond.length() - 1);
                    track2Sencond = track2Sencond + "";
                }

                track23Info[0] = track23Firsh;
                track23Info[1] = track2Sencond;
            }
        }
        return track23Info;
    }

    public String getIcCardData55() {
        String iccard = null;
        if (mCardInfo != null) {
            int trackLength = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength, 1);
            if (trackLength == 0) {
                // On the IC path a two-byte length at 1 + pinLength + 2 precedes the field data.
                // With pinLength 8 it sits at offsets 11–12 and the data starts at 13.
                trackLength = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength + 2, 2);
                iccard = util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mCardInfo, 1 + pinLength + 2 + 2, trackLength));
            }
        }
        return iccard;
    }

    private byte[] getIcCardNoData55() {
        // Skips the field read by getIcCardData55 to the next one-byte-length field. Callers check
        // first that mCardInfo is set and the track length byte is zero.
        int trackLength = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength + 2, 2);
        int track2Ciphertext = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength + 2 + 2 + trackLength, 1);
        byte[] ICCardNoData = Packet.getSkipHEADEROPCODE(mCardInfo, 1 + pinLength + 2 + 2 + trackLength + 1, track2Ciphertext);
        return ICCardNoData;
    }

    public String getIcCardNumber() {
        String icCardNum = null;
        if (mCardInfo != null) {
            int trackLength = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength, 1);
            if (trackLength == 0) {
                byte[] icCardNoData = getIcCardNoData55();
                // Inside that sub-block getDateLength and getData count from the block start: the
                // PAN length is at position 1 and the PAN starts at 2.
                int pan = Packet.getDateLength(icCardNoData, 1, 1);
                byte[] PANArray = Packet.getData(icCardNoData, 2, pan);
                icCardNum = util.byteArray2Hex(PANArray);
                if (icCardNum.endsWith("")) {
                    // Drops the last hex character of the PAN string.
                    icCardNum = icCardNum.substring(0, icCardNum.length() - 1);
                }
            }
        }
        return icCardNum;
    }

    public String getIcCardSerialNum() {
        String icCardSerialNum = null;
        if (mCardInfo != null) {
            int trackLength = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength, 1);
            if (trackLength == 0) {
                byte[] icCardNoData = getIcCardNoData55();
                int pan = Packet.getDateLength(icCardNoData, 1, 1);
                // The sequence field sits two bytes after the PAN, with its own length byte; the
                // result is prefixed with "0".
                int track2Ciphertext = Packet.getDateLength(icCardNoData, 2 + pan + 2, 1);
                byte[] sequenceArray = Packet.getData(icCardNoData, 2 + pan + 2 + 1, track2Ciphertext);
                icCardSerialNum = "0" + util.byteArray2Hex(sequenceArray);
            }
        }
        return icCardSerialNum;
    }

    public String getIcCardEncTrack2Data() {
        String icTrack2Equivalent = null;
        if (mCardInfo != null) {
            int trackLength = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength, 1);
            if (trackLength == 0) {
                byte[] icCardNoData = getIcCardNoData55();
                int pan = Packet.getDateLength(icCardNoData, 1, 1);
                int track2Equivalent = Packet.getDateLength(icCardNoData, 2 + pan + 2, 1);
                // This local pinLength shadows the field and holds the length of the field after
                // the sequence number, not the PIN length.
                int pinLength = Packet.getDateLength(icCardNoData, 2 + pan + 2 + 1 + track2Equivalent + 1, 1);
                byte[] icTrack2EquivalentData = Packet.getData(icCardNoData, 2 + pan + 2 + 1 + track2Equivalent + 1 + 1, pinLength);
                icTrack2Equivalent = util.byteArray2Hex(icTrack2EquivalentData);
            }
        }
        return icTrack2Equivalent;
    }

    public String getExpiryDate() {
        String expirationDate = null;
        if (mCardInfo == null) expirationDate = null;
        else {
            int trackLength = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength, 1);
            if (trackLength == 0) {
                trackLength = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength + 2, 2);
                // Walks past the field data and the next one-byte-length field to an extended
                // field, then returns the second half of its hex: "12345678" gives "5678". When
                // magnetic track data exists, "0000" is returned instead.
                int count = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength + 2 + 2 + trackLength, 1);
                int extendCount = Packet.getSkipHEADEROPCODEDateLength(mCardInfo, 1 + pinLength + 2 + 2 + trackLength + 1 + count, 1);
                byte[] extendData = Packet.getSkipHEADEROPCODE(mCardInfo, 1 + pinLength + 2 + 2 + trackLength + 1 + count + 1, extendCount);
                String allBytecard55 = util.byteArray2Hex(extendData);
                expirationDate = allBytecard55.substring(allBytecard55.length() / 2);
            } else {
                expirationDate = "0000";
            }
        }
        return expirationDate;
    }

    public int doSignIn(String pingkey, String mackey, String trackeykey) {
        int result;
        if (thePOS == null) result = 7684;
        else if (pingkey == null || pingkey.trim().equals("") || pingkey.length() != 48 || mackey == null || mackey.trim().equals("") || mackey.length() != 48 || trackeykey == null || trackeykey.trim().equals("") || trackeykey.length() != 48) {
            result = 9985;
        } else {
            // Each key must be 48 hex characters; the first 40 of each are taken, giving 120 hex
            // characters, a 60-byte payload for command 0x0d/0x0f.
            String message = pingkey.substring(0, 8 * 5) + mackey.substring(0, 8 * 5) + trackeykey.substring(0, 8 * 5);
            byte[] nonStatictisUserInfo = util.HexStringToByteArray(message);
            byte[] contents = Packet.CompositionPacket((byte) 0x0d, (byte) 0x0f, (byte) timeout, nonStatictisUserInfo, 3);

            if (Arrays.equals(contents, util.IntToHex(9987))) {
                result = util.byteArrayToInt(contents);
            } else {
                byte[] head = new byte[] {0x0d, 0x0f};
                byte[] backbyte = thePOS.SendData(contents, timeout, head, 2);
                result = backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
            }

        }
        return result;
    }

    /**
     * Set only by a successful getMacData and returned by getMac; setMac can replace it directly.
     */
    private String mac = null;

    public final String getMac() {
        return mac;
    }

    public final void setMac(String mac) {
        this.mac = mac;
    }

    public int getMacData(String data) {
        byte[] asciiBytecard55 = util.HexStringToByteArray(util.hexStringToASCII(data));
        boolean dataFlag = data != null && asciiBytecard55.length > 0;
        int dataLength = dataFlag ? asciiBytecard55.length : 0;
        // Payload is a two-byte length, high byte first, then the data: 300 bytes give 0x01, 0x2C.
        byte[] updata = new byte[asciiBytecard55.length + 2];
        updata[0] = (byte) (dataLength / 256);
        updata[1] = (byte) (dataLength % 256);
        if (dataFlag) {
            System.arraycopy(asciiBytecard55, 0, updata, 2, dataLength);
        }
        byte[] sendata = Packet.CompositionPacket((byte) 0x02, (byte) 0x0A, (byte) 0x08, updata, 3);
        int result;
        byte[] backbyte = thePOS.SendData(sendata, 0x08, new byte[] {0x02, 0x0A}, 2);
        if ((result = Packet.getPacketStatus(backbyte)) == 0) {
            //取出mac
            int macLength = util.byteArrayToInt(Packet.getSkipHEADEROPCODE(backbyte, 0, 1));
            // mac之前有一位长度
            byte[] macByte = Packet.getSkipHEADEROPCODE(backbyte, 1, macLength);
            mac = util.byteArray2Hex(macByte);
            result = Packet.getPacketStatus(backbyte);
        }
        return result;
    }


    /**
     * Writes one TLV entry per array index: tag byte = index, length byte = data bytes + 1, the
     * data, then a 0x00 terminator. A two-byte string at index 5 yields 05, 03, the two bytes, 00.
     * A null entry writes only the tag and a 0x00 length. length must equal the sum of these
     * sizes, or an index goes out of range.
     */
    private byte[] string2TLV(String[] strin, int length) {
        // 整个TLV数据包
        byte[] bytes = new byte[length];
        byte[] b;
        byte l;
        int j = -1;

        // 把所有数据转成TLV格式
        for (int i = 0; i < strin.length; i++) {
            b = null;
            if (strin[i] != null) {

                // 获取每条字符串数据的byte
                try {
                    b = strin[i].getBytes("");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // 把 T 放在最前面
                bytes[++j] = (byte) i;

                l = (byte) (b.length + 1);
                bytes[++j] = l;

                System.arraycopy(b, 0, bytes, ++j, b.length);
                j += b.length;
                bytes[j] = (byte) 0x00;

            } else {
                // A null entry takes two bytes, while a filled one takes data + 3, so a size
                // counted as data + 3 for every entry would leave unused zero bytes at the end.
                bytes[++j] = (byte) i;
                bytes[++j] = (byte) 0x00;
            }

        }
        return bytes;

    }

    /**
     * Same entry layout as string2TLV but with no null branch, so every element must be non-null;
     * doPrint replaces nulls before calling it.
     */
    private byte[] string2TLVAll(String[] strIn, int length) {
        // 整个TLV数据包
        byte[] bytes = new byte[length];
        byte[] b;
        byte l;
        int j = -1;
        for (int i = 0; i < strIn.length; i++) {
            b = null;
            // 获取每条字符串数据的byte
            try {
                b = strIn[i].getBytes("");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // 把 T 放在最前面
            bytes[++j] = (byte) i;
            l = (byte) (b.length + 1);
            bytes[++j] = l;

            System.arraycopy(b, 0, bytes, ++j, b.length);
            j += b.length;
            bytes[j] = (byte) 0x00;

        }
        return bytes;

    }

    /**
     * 打印
     */
    public int doPrint(String[] info) {
        int result;
        if (thePOS == null) result = 7684;
        else if (info == null || info.length < 33) {
            result = 9985;
        } else {

            int length = 0;
            for (int j = 0; j < info.length; j++) {
                // Null entries are replaced in the caller's own array with four spaces, so the
                // caller sees the change.
                if (info[j] == null) info[j] = "    ";

                try {
                    byte[] b = info[j].getBytes("");
                    // Each entry needs its bytes plus 3 (tag, length, terminator), matching what
                    // string2TLVAll writes, so the buffer is filled exactly.
                    length += (b.length + 3);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            byte[] content = string2TLVAll(info, length);
            byte[] sendata = Packet.CompositionPacket((byte) 0x07, (byte) 0xfb, (byte) 0x38, content, 3);

            if (Arrays.equals(sendata, util.IntToHex(9987))) {
                return util.byteArrayToInt(sendata);
            } else {
                // This local shadows the class constant timeout; the print wait is 0x38 for both
                // packet and SendData.
                int timeout = 0x38;
                byte[] backbyte = thePOS.SendData(sendata, timeout, new byte[] {}, 2);
                return backbyte.length < 9 ? util.byteArrayToInt(backbyte) : Packet.getPacketStatus(backbyte);
            }

        }
        return result;
    }

}
