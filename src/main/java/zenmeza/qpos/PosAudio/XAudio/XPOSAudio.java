/*
 * Drives a card reader over the phone's audio jack through the shared AudioDevice, exposing it as
 * a POSAudio. write opens the device (raising volume), runs one blocking exchange and parks the
 * reply in mbytes, which read hands out once. sendLock guards the open step and the isGive/isRun
 * pair, while dataAcceptLock guards mbytes, so read can run while an exchange is in flight. A
 * listener with a context supplies the volume modifier that Start uses and that CancelListener and
 * Destroy restore.
 */
package zenmeza.qpos.PosAudio.XAudio;

import android.content.Context;

import com.audioComm.audioDevice.AudioDevice;
import com.audioComm.audioDevice.AudioVolumeModifier;
import com.audioComm.audioDevice.ReadResult;
import com.audioComm.config.PhonePrefer;
import com.audioComm.config.PhonePreferManager;

import zenmeza.qpos.Controller.Event;
import zenmeza.qpos.Controller.util;
import zenmeza.qpos.PosAudio.POSAudio;
import zenmeza.qpos.Record.L;
import zenmeza.qpos.Record.Lw;

public final class XPOSAudio extends POSAudio {
    /**
     * Zero-length arrays serve only as monitors; the interaction itself runs outside sendLock so a
     * long exchange does not block other callers.
     */
    private final static byte[] sendLock = new byte[0];
    private final static byte[] dataAcceptLock = new byte[0];
    private Context mContext;
    private PhonePrefer mPhonePrefer;
    private AudioDevice XAudio;
    private volatile boolean isGive = true;
    private AudioVolumeModifier mAudioVolumeModifier;
    private volatile boolean isRun = false;
    private Thread mCThread;
    private byte[] mbytes;

    public XPOSAudio() {
        XAudio = AudioDevice.getInstance();
        XAudio.setSdcardPath();
        mPhonePrefer = PhonePreferManager.getPhonePrefer(3);
    }


    @Override
    public final boolean setListener(Context appContext, Event listener) {
        // A null context still reaches the superclass, but false is returned and no volume
        // modifier is made.
        boolean isInit = true;
        super.setListener(appContext, listener);
        if (appContext == null) {
            isInit = false;
        } else {
            mContext = appContext;
            mAudioVolumeModifier = new AudioVolumeModifier(appContext);
        }
        return isInit;
    }

    @Override
    public final void CancelListener() {
        // Restores the volume before dropping the modifier, since the reference is lost
        // afterwards.
        if (mAudioVolumeModifier != null) {
            mAudioVolumeModifier.recoverToPreviousVolume();
        }
        mAudioVolumeModifier = null;
        mContext = null;
        super.CancelListener();
    }
    /*
    * 打开设备并将手机音量调整为不低于配置的最小音量
    * */
    @Override
    public final int Start() {
        int OpenFlag;
        L.e("open");
        // Opens only with no context or when the inherited isPlugin is set; otherwise 8196 is
        // returned without touching the device.
        if (mContext == null || isPlugin) {
            if (XAudio.open() != 0) {
                L.e("open fail");
                return 8196;
            } else {
                L.e("open success");
                if (mAudioVolumeModifier != null) {
                    // A zero result gives 8195, the only value write proceeds on; any other result
                    // r maps to 7680 + r, so 3 becomes 7683.
                    int VolumeIsSet = mAudioVolumeModifier.setRandomVolume(mPhonePrefer.getMinVoiceVolume());
                    if (VolumeIsSet == 0) {
                        OpenFlag = 8195;
                    } else {
                        OpenFlag = VolumeIsSet + 7680;
                    }
                } else {
                    OpenFlag = 7580;
                }
                return OpenFlag;
            }
        }
        L.e("open fail");
        return 8196;
    }

    @Override
    public final void Stop() {
        Close();
    }

    @Override
    public final void Close() {
        cancelSwipeCard();
        L.e("close");
        XAudio.close();
        L.e("close success");
    }

    @Override
    public final void Destroy() {
        super.Destroy();
        if (mAudioVolumeModifier != null) {
            mAudioVolumeModifier.recoverToPreviousVolume();
        }
        mPhonePrefer = null;
        XAudio = null;
    }

    @Override
    public final void setDebugMode(int idebug) {
        // Any nonzero mode turns on both logging flags, and zero turns both off.
        XAudio.setLogcat(idebug != 0, idebug != 0);
    }


    /**
     * 发送字节数组
     * 发送前会打开设备
     *
     * @param bytes        需要发送的字节
     * @param getDataDelay 获取数据回应延迟时间
     * @return 发送成功与否的标志位
     */
    @Override
    public final int write(byte[] bytes, int delayMs, int getDataDelay, boolean mIsGive) {
        synchronized (sendLock) {
            // With mIsGive the device is closed and reopened; without it isRun is set, marking a
            // pending exchange.
            this.isGive = mIsGive;
            if (isGive) {
                Close();
            } else {
                isRun = true;
            }
            int startFlag = Start();
            if (startFlag != 8195) {
                return startFlag;
            }
            // getDataDelay is in seconds; 5 gives a 5000 ms timeout.
            XAudio.setAsyncTimeout(getDataDelay * 1000);
        }
        L.e("开始发送数据");
        ReadResult result = XAudio.interacte(1, bytes);
        L.e("通讯完毕,返回标记：" + result.flag + "获取数据：" + util.byteArray2Hex(result.data));
        synchronized (sendLock) {
            // isRun is only set by an earlier call without mIsGive, so a following call with it
            // clears both flags, drops any stored reply and reports 0 regardless of this exchange.
            if (isGive && isRun) {
                isGive = !isGive;
                isRun = !isRun;
                synchronized (dataAcceptLock) {
                    mbytes = null;
                }
                return 0;
            }
        }
        if (result.flag != 0) {
            // Device errors share the 7680 base with volume results; flag 2 yields 7682.
            return 7680 + result.flag;
        }
        // A clean exchange with no bytes is reported as 9986 and leaves mbytes unchanged.
        if (result.data == null || result.data.length <= 0) {
            return 9986;
        }
        synchronized (dataAcceptLock) {
            mbytes = result.data;
        }
        String TempString = util.byteArray2Hex(result.data);
        Lw.WriteLog(mContext, "READ：" + TempString);
        L.e("READ:" + TempString);
        return 0;
    }

    @Override
    public final byte[] read() {
        synchronized (dataAcceptLock) {
            // Taking and clearing under the lock means each reply is returned once; a second read
            // gives null.
            byte[] bytes = mbytes;
            mbytes = null;
            return bytes;
        }
    }


    private class getCardInfo implements Runnable {
        @Override
        public void run() {

        }
    }

    @Override
    public final void startSwipeCard() {
        // Only one worker is kept; cancelSwipeCard interrupts and clears it so a later call can
        // start a new one.
        if (mCThread == null) {
            mCThread = new Thread(new getCardInfo());
            mCThread.start();
        }
    }

    @Override
    public final void cancelSwipeCard() {
        if (mCThread != null) {
            mCThread.interrupt();
            mCThread = null;
        }
    }


}
