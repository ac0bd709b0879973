/*
 * Sends one framed command to a POS device and waits for its reply on a worker thread. Subclasses
 * supply the transport by overriding Start, write, read, Close, Stop and Reset. SendData opens the
 * link with Start and then starts a CommunicationsThread. That thread writes the packet and polls
 * read until a matching, checked frame arrives, while the caller waits on its own thread monitor
 * until it is notified or the timeout passes. The two threads pass the outcome through the
 * volatile fields result and response. Progress goes to the registered Event listener as typed
 * events, and failures come back as byte arrays built by util.IntToHex from integer codes.
 */
package zenmeza.qpos.Controller;

import android.content.Context;

import zenmeza.qpos.PosBlueTooth.DeviceBean;
import zenmeza.qpos.Record.L;
import zenmeza.qpos.Record.Lw;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class POS {
	
	/**
	 * Event type codes passed to Event.setEvent. POSSendData and POSReceiveData carry hex strings
	 * of frames, and the two timing codes carry elapsed milliseconds.
	 */
	public static final int POSStatus = 3073;	
	public static final int POSSendData = 3074;	
	public static final int POSReceiveData = 3075;	
	public static final int POSPlug = 3076;	
	public static final int LocalBTNameChanged = 3077;	
	public static final int RemoteBTDevice = 3078;	
	public static final int POSConnimeConsuming = 3079;
	public static final int POSCommimeConsuming = 3080;
	
	private Context mContext;
	private Event mEvent;	
	/**
	 * Stops SendData calls from overlapping, and is also the keep-polling flag that sleep_ms
	 * returns to ReceiveData.
	 */
	public volatile boolean isRunning = false;	
	public volatile byte[] response;	
	/**
	 * The worker thread writes this and SendData reads it after waking; SendData resets it to 9990
	 * before each exchange.
	 */
	private volatile int result = 9990; 
	public static final int SleepTime = 100;

	/**
	 * Stores the listener even when it is null, but keeps the context and returns true only when
	 * both arguments are non-null.
	 */
	public boolean setListener(Context context, Event event) {
		boolean flag = false;
		mEvent = event;
		if (context != null && event != null) {
			mContext = context;
			flag = true;
		}
		return flag;
	}

	/**
	 * Any exception from the listener, including one from a missing listener, is swallowed so that
	 * reporting never breaks an exchange.
	 */
	public void setEvent(int Type, Object value) {
		try {
			mEvent.setEvent(Type, value);
		} catch (Exception ex) {
		}
	}

	public void CancelListener() {
		mContext = null;
		mEvent = null;
	}

	/**
	 * SendData treats 8195 as a successful Start, so any other value returned by an override
	 * aborts the exchange.
	 */
	public int Start() {
		return 8195;
	}

	public void Close() {
	}

	public void Destroy() {
		CancelListener();
		Close();
	}

	/**
	 * The worker treats any non-zero return as a failed write and returns that code as the
	 * response.
	 */
	public int write(byte[] packets, int crcCheck, int sendTimeOut,
			boolean flag) {
		return 9986;
	}

	public byte[] read() {
		return new byte[0];
	}

	/**
	 * Builds command 0x0A 0x03 with check mode 3 (MAC plus CRC) and sends it with an 8-second
	 * timeout and no reply read, so the result is the write code as bytes.
	 */
	public byte[] powerOff() {
		byte[] pack = Packet.CompositionPacket(0x0A, 0x03, 0x0A, null, 3);
		String str = util.byteArray2Hex(pack);
		Lw.WriteLog(mContext, "写入的数据：" + str);
		L.e("写入的数据:" + str);
		return SendData(pack, 8, new byte[] { 0x0A, 0x03 }, 3, true, false);
	}

	public boolean OpenBT() {
		return false;
	}

	public boolean isBTEnabled() {
		return false;
	}

	public DeviceBean getLocalBTDevice() {
		return new DeviceBean("", "", 0, 0);
	}

	public boolean setConnectTimer(int time) {
		return false;
	}

	public int getState() {
		return 8192;
	}

	public String getBTVersion() {
		return "no";
	}

	public boolean CloseBT() {
		return false;
	}

	public boolean startBTDiscovery() {
		return false;
	}

	public boolean isBTDiscovering() {
		return false;
	}

	public ArrayList<DeviceBean> getBTBondedDevices() {
		return new ArrayList<DeviceBean>();
	}

	public boolean removeBonded(String Address) {
		return false;
	}

	public boolean removeAllBonded() {
		return false;
	}

	public boolean cancelBTDiscovery() {
		return false;
	}

	public void setBTAccept(boolean flag) {
	}

	public boolean SetBlueToothAddress(String address) {
		return false;
	}

	public void setDebugMode(int mode) {
	}

	public void Reset() {
	}

	public void Stop() {
	}

	public void startSwipeCard() {
	}

	public void cancelSwipeCard() {
	}

	public void setCS(int cs) {
	}
	
	public void setCS(String cs) {	
	}
	
	public void setULpara(byte byte0, byte byte1, byte byte2, byte byte3, byte keylen, byte scrlen) {
	} 
	/**
	 * Returns false when interrupted and otherwise the current isRunning, so a poll loop stops
	 * when either happens.
	 */
	public final boolean sleep_ms(int time) {
		boolean flag = false;
		try {
			Thread.sleep(time);
		} catch (InterruptedException ex) {
			return flag;
		}
		flag = isRunning;
		return flag;
	}

	/**
	 * Reset runs only after a successful reply when the caller did not ask to stop; every other
	 * case calls Stop.
	 */
	private final void setStop(boolean reset, boolean isStop) {
		if (reset && !isStop) {
			Reset();
		} else {
			Stop();
		}
	}

	public final byte[] SendData(byte[] bytes, int timeout, byte[] Command,
			int verify_mode) {
		return SendData(bytes, timeout, Command, verify_mode, true);
	}

	public final byte[] SendData(byte[] bytes, int timeout, byte[] Command,
			int verify_mode, boolean isStop) {
		return SendData(bytes, timeout, Command, verify_mode, isStop, true);
	}

	public final byte[] SendData(final byte[] bytes, final int timeout,
			final byte[] Command, final int verify_mode, final boolean isStop,
			boolean isResponse) {
		Object ret;
		// A concurrent call gets code 7681 at once and does not touch result or response.
		if (isRunning) {
			ret = util.IntToHex(7681);
			return (byte[]) ret;
		}
		isRunning = true;
		CommunicationsThread commThread = null;
		try {
			long time = System.nanoTime();
			int flag = Start();
			mEvent.setEvent(POSConnimeConsuming, (System.nanoTime() - time)
					/ 1000000);
			if (flag != 8195) {
				Stop();
				isRunning = false;
				ret = util.IntToHex(flag);
				return (byte[]) ret;
			}
			// Cleared so that values from an earlier exchange are not taken as this one's outcome.
			result = 9990;
			response = null;
			long commTime = System.nanoTime();
			commThread = new CommunicationsThread(
					Thread.currentThread(), bytes, timeout, Command,
					verify_mode, isStop, isResponse);
			// The worker starts while the caller holds its own monitor, so the worker's notifyAll
			// cannot run before wait releases the lock and the wake-up cannot be missed. Because
			// wait takes milliseconds, timeout is in seconds, and a timeout of 0 waits until
			// notified.
			synchronized (Thread.currentThread()) {
				commThread.start();
				Thread.currentThread().wait(timeout * 1000);
			}
			mEvent.setEvent(POSCommimeConsuming, (System.nanoTime() - commTime)
					/ 1000000);
			// No response while the worker is still alive means the wait expired: the link is
			// closed, the worker interrupted, and 9990 becomes the reply.
			if (response == null && commThread.isAlive()) {
				Close();
				commThread.interrupt();
				response = util.IntToHex(9990);
				L.e("通讯超时");
			}
			commThread = null;
		} catch (Exception e) {
			e.printStackTrace();
			// The worker is torn down only if it has not yet stored a result; the caller then gets
			// code 7682.
			if ((commThread != null) && (result == 9990)
					&& (commThread.isAlive())) {
				Close();
				commThread.interrupt();
			}
			Stop();
			isRunning = false;
			ret = util.IntToHex(7682);
			return (byte[]) ret;
		}
		isRunning = false;
		return response;
	}

	/**
	 * Runs one write-then-read exchange for SendData, and its finally block wakes the waiting
	 * caller on every path through run.
	 */
	private final class CommunicationsThread extends Thread {
		private Thread mThread;
		private byte[] packets;
		private int timeout;
		private byte[] verify;
		private int verify_mode;
		private boolean isStop, isResponse;

		public CommunicationsThread(Thread mThread,
				byte[] packets, int timeout,
				byte[] verify, int verify_mode, boolean isStop,
				boolean isResponse) {
			this.mThread = mThread;
			this.packets = packets;
			this.timeout = timeout;
			this.verify = verify;
			this.verify_mode = verify_mode;
			this.isStop = isStop;
			this.isResponse = isResponse;
		}

		/**
		 * Polls up to timeout*10 times with SleepTime (100 ms) between tries, so timeout 8 gives
		 * 80 tries, about 8 s. It ends with 9990 when the tries run out, and with 9989 when
		 * sleep_ms reports an interrupt or a cleared isRunning.
		 */
		private final byte[] ReceiveData(int timeout, byte[] verify,
				int verify_mode) {
			byte[] data = null;
			int i = 0;
			int rel_time = timeout * 10;
			while (true) {
				if (data != null) { 
					break;
				}
				data = receiveCommand(verify, verify_mode);
				if (data != null && data.length > 0) {
					break;
				}
				if (++i > rel_time) {
					data = util.IntToHex(9990);
					L.e("Receive time out");
					break;
				}
				if (sleep_ms(SleepTime)) {
					continue;
				}
				data = util.IntToHex(9989);
				break;
			}
			// Called on every outcome, ending any swipe that run may have started.
			cancelSwipeCard();
			String str = util.byteArray2Hex(data);
			mEvent.setEvent(POSReceiveData, str);
			Lw.WriteLog(mContext, "读取的数据：" + str);
			L.e("读取的数据:" + str);
			return data;
		}

		/**
		 * Returns null to mean keep polling: after an empty read, or when a zero-status frame
		 * names a different command than Verify. With crcCheck -1, raw bytes pass unchecked. A
		 * frame failing ValidLength becomes 9991, unless the read itself returned code 9988. A
		 * frame with non-zero status byte 6 is returned without checksum checks.
		 */
		private final byte[] receiveCommand(byte[] Verify, int crcCheck) {
			byte[] data = POS.this.read();
			if (data != null && data.length != 0) {
				L.e("Verify:" + util.byteArray2Hex(data));
				if (crcCheck != -1) {
					if (!Packet.ValidLength(data)) {
						if (util.byteArrayToInt(data) != 9988) {
							data = util.IntToHex(9991);
						}
					} else if (data[6] == 0) {
						byte[] back = Packet.Command(data);
						if (!Arrays.equals(back, Verify)) {
							data = null;
						} else {
							// VerifyValid returns the bytes of code 0 on success; otherwise its
							// error code replaces the frame.
							byte[] valid = Packet.VerifyValid(data, crcCheck);
							if (!Arrays.equals(valid, util.IntToHex(0))) {
								data = valid;
							}
						}
					}
				}
			} else {
				data = null;
			}
			return data;
		}

		@Override
		public final void run() {
			try {
				// An empty packet writes nothing and forces result to 0; startSwipeCard runs
				// instead, and a reply is still awaited.
				if (packets != null && packets.length > 0) {
					String str = util.byteArray2Hex(packets);
					mEvent.setEvent(POS.POSSendData, str);
					Lw.WriteLog(mContext, "写入的数据：" + str);
					L.e("Length:" + str.length() + "~写入的数据:" + str);
					POS.this.result = POS.this.write(packets, verify_mode,
							timeout, false);
				} else {
					POS.this.result = 0;
					POS.this.startSwipeCard();
				}
				// A reply of at least 9 bytes with status byte 6 equal to zero counts as success
				// for setStop. Without isResponse, only result is returned.
				if (POS.this.result == 0 && isResponse) {
					POS.this.response = ReceiveData(timeout, verify,
							verify_mode);
					POS.this.setStop((POS.this.response.length >= 9)
							&& (POS.this.response[6] == 0), isStop);
				} else if (POS.this.result == 9990) {// 超时
					// A 9990 from write is returned without calling Stop or Reset.
					POS.this.response = util.IntToHex(result);
				} else {//其他错误
					POS.this.response = util.IntToHex(result);
					POS.this.setStop(POS.this.result == 0, isStop);
				}
			} catch (Exception ex) {			
				// Thread.interrupted also clears the flag. An interrupt, as sent by SendData's
				// timeout path, maps to 9989; any other failure maps to 9986.
				if (Thread.interrupted()) {// 通讯超时
					POS.this.result = 9989;
					POS.this.response = util.IntToHex(result);
				} else {//其他错误
					POS.this.result = 9986;
					POS.this.response = util.IntToHex(result);
				}
				L.e("发送数据唤醒App子线程异常！");
			} finally {
				// notifyAll needs mThread's monitor, which SendData releases only inside wait.
				synchronized (mThread) {
					mThread.notifyAll();
				}
			}
		}
	}
}
