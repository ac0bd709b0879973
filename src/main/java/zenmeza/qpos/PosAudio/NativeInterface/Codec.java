/*
 * Wraps a native codec library. The static block loads it once, and the constructor sets it up for
 * encoding with debug OFF and FSK mode. After that, callers feed received audio bytes in with
 * dataIn, poll decoded messages with readMessage and turn outgoing bytes into a signal with
 * encode. Only dataIn and readMessage share a lock, so a recording thread can feed data while
 * another thread polls for messages.
 */
package zenmeza.qpos.PosAudio.NativeInterface;

import android.util.Log;

public final class Codec {

	/**
	 * Mode values passed to java_set_mode through setMode; the constructor picks FSK.
	 */
	public final static int FSK = 0;
	public final static int PSK = 1;
	
	public final static int OFF = 0;
	public final static int VERBOSE = 3;
	public final native void java_set_mode(int mode);
	public final native void java_reset();
	public final native void java_init_encode();
	public final native void java_dataIn(byte[] buffer);
	public final native void java_train();
	public final native void java_set_debug(int level);
	public final native byte[] java_encode(byte[] buffer);
	public final native byte[] java_readMessage();
	public final native byte[] java_new_encode(byte[] buffer);
	public final native byte[] java_get_byte_array(int nLen);
	public final native void java_set_freq(int f, int band_files_enabled);
	public final native void java_set_wave_para(int test_freq_point,int freq_cust,float f1, float f2,float f3, float f4);
	public final native void java_set_sensibility(int s);
	public final native void java_set_algo_para(int rx_gain,int txMinLevb,int txA,int txb,int txc);
	public final native void java_set_psk_para(int pskPara0, int pskPara1, int pskPara2, int pskPara3, int pskPara4,
			int pskPara5, int pskPara6, int pskPara7, int pskPara8, int pskPara9, int pskPara10);
	static {
		try
        {
            // A load failure is logged and rethrown as a RuntimeException, so the class cannot be
            // initialised and no Codec can be built.
            System.loadLibrary("falgos-jni");									
        } catch (Throwable t) {
            Log.e("JNI", t.toString());
            throw new RuntimeException(t);
        }
	}

	/**
	 * Empty array used only as the monitor that serialises dataIn against readMessage.
	 */
	private byte buf_lock[] = new byte[0];

	public Codec() {
		this.java_init_encode();
		this.java_set_debug(OFF);
		this.java_set_mode(FSK);
	}

	public final void setDebugMode(int mode) {
		this.java_set_debug(mode);
	}

	public final void setMode(int mode) {
		this.java_set_mode(mode);

	}


	public final void reset() {
		this.java_reset();
	}

	public final void dataIn(byte[] data) {
		synchronized (buf_lock) {
			this.java_dataIn(data);
		}
	}

	public final byte[] encode(byte[] data) {
		return this.java_encode(data);
	}

	public final byte[] readMessage() {
		byte[] newData = null;
		synchronized (buf_lock) {
			newData = this.java_readMessage();
		}

		return newData;
	}


}
