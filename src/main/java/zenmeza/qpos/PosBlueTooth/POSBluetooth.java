/*
 * Drives a classic Bluetooth RFCOMM link as a singleton POS implementation. A broadcast receiver
 * turns adapter, discovery and bonding intents into events, and three worker threads handle the
 * sockets. Start() calls connect(), which launches a ConnectThread, then polls mState until that
 * thread reaches connected() or fails. connected() hands the socket to a ConnectedThread, whose
 * read loop feeds a small queue that read() drains. When setBTAccept(true) is on, an AcceptThread
 * can take an incoming link instead; the threads share mState under the instance lock and the
 * queue under dataAcceptLock.
 */
package zenmeza.qpos.PosBlueTooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import zenmeza.qpos.Controller.Event;
import zenmeza.qpos.Controller.POS;
import zenmeza.qpos.Controller.Packet;
import zenmeza.qpos.Controller.util;
import zenmeza.qpos.Record.L;
import zenmeza.qpos.Record.Lw;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

public final class POSBluetooth extends POS {
	private static final String Tag = "BluetoothMode";
	/**
	 * The well-known Serial Port Profile UUID, used by both the server socket and the outgoing
	 * socket, so the peer must offer the same service.
	 */
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Set only in getInstance(); Destroy() clears it together with the instance, so the next
	 * getInstance() looks up the default adapter again.
	 */
	private static BluetoothAdapter mAdapter;

	// 这里用变量控制连接等待的循环次数
	private int mConnectWaitTime = 200;
	/**
	 * Address that Start() connects to; SetBlueToothAddress refills this builder in place.
	 */
	private StringBuilder mBtAddress = new StringBuilder();

	/**
	 * Maps each broadcast to setEvent: power, discovery and bond changes go out as event 3073 with
	 * a code, a new local name as 3077, and each found device as 3078 with a DeviceBean. Any
	 * unlisted power or bond state becomes 7682.
	 */
	private BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED.equals(action)) {
				String name = intent
						.getStringExtra(BluetoothAdapter.EXTRA_LOCAL_NAME);
				setEvent(3077, name);
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// Bluetooth power
				switch (intent.getExtras().getInt(
						BluetoothAdapter.EXTRA_STATE)) {
				case BluetoothAdapter.STATE_OFF:
					setEvent(3073, 7939);
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					setEvent(3073, 7936);
					break;
				case BluetoothAdapter.STATE_ON:
					setEvent(3073, 7937);
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					setEvent(3073, 7938);
					break;
				default:
					setEvent(3073, 7682);
					break;
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				// Before begining discover
				setEvent(3073, 7940);
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// discovery devices
				BluetoothDevice d = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// RSSI is read as a short from the extras and carried in the DeviceBean with name,
				// address and bond state.
				DeviceBean db = new DeviceBean(d.getName(), d.getAddress(),
						d.getBondState(),
						intent.getExtras().getShort(
								BluetoothDevice.EXTRA_RSSI));
				setEvent(3078, db);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setEvent(3073, 7941);
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				switch (intent.getExtras().getInt(
						BluetoothDevice.EXTRA_BOND_STATE)) {
				case BluetoothDevice.BOND_NONE:
					setEvent(3073, 7942);
					break;
				case BluetoothDevice.BOND_BONDING:
					setEvent(3073, 7943);
					break;
				case BluetoothDevice.BOND_BONDED:
					setEvent(3073, 7944);
					break;
				default:
					setEvent(3073, 7682);
					break;
				}
			}
		}
	};

	/**
	 * At most one of each worker is referenced at a time; the cancel helpers close its socket and
	 * null the field.
	 */
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private boolean isAccept = false;
	// 8192: none, 8193: listen, 8194: connecting, 8195: connected, 8196: failed
	private int mState = 8192;

	private Context mContext;
	/**
	 * Guards mQueue only, separate from the instance lock used for state changes, so queue access
	 * never waits on connection handling.
	 */
	private static final byte[] dataAcceptLock = new byte[0];
	/**
	 * With the trim loop in ConnectedThread.run, a value of 1 lets the queue hold at most two
	 * packets.
	 */
	private static final int mQueueSize = 1;
	private Queue<byte[]> mQueue = new LinkedList<>();

	private static POSBluetooth posBluetooth = null;

	private POSBluetooth() {
	}

	/**
	 * Returns null on a device without a Bluetooth adapter; synchronized keeps two callers from
	 * creating two instances.
	 */
	public static synchronized POSBluetooth getInstance() {
		if (null == posBluetooth) {
			mAdapter = BluetoothAdapter.getDefaultAdapter();
			if (null == mAdapter)
				return null;
			posBluetooth = new POSBluetooth();
		}
		return posBluetooth;
	}

	@Override
	public final boolean setListener(Context context, Event listener) {
		boolean ret = false;
		super.setListener(context, listener);
		if (context != null) {
			// Switching to a new context first unregisters from the old one, so the receiver is
			// not left registered on both.
			if (mContext != null) {
				try {
					mContext.unregisterReceiver(mBtReceiver);
				} catch (Exception e) {
					L.e("蓝牙注销广播崩溃");
				}
			}
			mContext = context;
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
				filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
				filter.addAction(BluetoothDevice.ACTION_FOUND);
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
				filter.setPriority(1000);
				mContext.registerReceiver(mBtReceiver, filter);
				ret = true;
				if (isBTEnabled()) {
					// The new listener gets the current power state at once instead of waiting for
					// the next broadcast.
					setEvent(3073, 7937);
				}else {
					setEvent(3073, 7939);
				}
			} catch (Exception e) {
				L.e("蓝牙注册广播异常！");
			}
		}
		return ret;
	}

	@Override
	public final void CancelListener() {
		// Unregistering and clearing mContext stops events and makes getBTVersion() return unknown
		// until setListener is called again.
		if (mContext != null) {
			try {
				mContext.unregisterReceiver(mBtReceiver);
			} catch (Exception e) {
				L.e("蓝牙注销广播异常！");
			}
		}
		mContext = null;
		super.CancelListener();
	}

	@Override
	public final boolean OpenBT() {
		boolean ret;
		if (!isBTEnabled()) {
			// enable() only requests power-on; the on event arrives later through the receiver's
			// STATE_ON case, while an adapter already on gets it right away.
			ret = mAdapter.enable();
		} else {
			ret = true;
			setEvent(3073, 7937);
		}
		return ret;
	}

	@Override
	public final boolean isBTEnabled() {
		return mAdapter.isEnabled();
	}

	@Override
	public final DeviceBean getLocalBTDevice() {
		// The local adapter is reported with bond state Integer.MIN_VALUE and signal 0, which
		// match no BluetoothDevice bond constant.
		return new DeviceBean(mAdapter.getName(), mAdapter.getAddress(),
				Integer.MIN_VALUE, 0);
	}

	@Override
	public final String getBTVersion() {
		// bluetooth_le
		if (mContext != null && mContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
			return "4.0"; // Low Energy, Bluetooth 4.0
		} else {
			return "unknown";
		}
	}

	@Override
	public final boolean CloseBT() {
		boolean ret;
		if (isBTEnabled()) {
			// Close() runs first so the workers and sockets are torn down and the state is reset
			// to 8192 before power goes off.
			Close();
			ret = mAdapter.disable();
		} else {
			ret = true;
			setEvent(3073, 7939);
		}
		return ret;
	}

	@Override
	public final boolean startBTDiscovery() {
		boolean ret;
		if (!isBTEnabled()) {
			ret = false;
		} else {
			// An ongoing scan is cancelled so a fresh one starts; results then arrive as
			// ACTION_FOUND broadcasts.
			if (mAdapter.isDiscovering())
				mAdapter.cancelDiscovery();
			ret = mAdapter.startDiscovery();
		}
		return ret;
	}

	@Override
	public final boolean isBTDiscovering() {
		return !isBTEnabled() ? false : mAdapter.isDiscovering();
	}

	@Override
	public final ArrayList<DeviceBean> getBTBondedDevices() {
		ArrayList<DeviceBean> list = new ArrayList<>();
		if (isBTEnabled()) {
			Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
			// A null set or an adapter that is off both yield an empty list.
			if (null != devices)
				for (BluetoothDevice device : devices) {
					list.add(new DeviceBean(device.getName(), device
							.getAddress(), device.getBondState(), 0));
				}
		}
		return list;
	}

	@Override
	public final boolean removeBonded(String address) {
		boolean ret = false;
		if (isBTEnabled()) {
			if (BluetoothAdapter.checkBluetoothAddress(address)) {
				BluetoothDevice device = mAdapter.getRemoteDevice(address);
				if (null != device) {
					// Any live link is closed before the bond is removed; the result is whatever
					// ClsUtils.removeBond reports.
					Close();
					ret = ClsUtils.removeBond(device.getClass(), device);
				}
			}
		}
		return ret;
	}

	@Override
	public final boolean removeAllBonded() {
		boolean ret = false;
		if (isBTEnabled()) {
			Close();
			ArrayList<DeviceBean> list = getBTBondedDevices();
			// true means every listed address passed the checks and had removeBond called; the
			// boolean each call returns does not change ret. An empty bond list gives true when
			// the adapter is on.
			ret = true;
			for (DeviceBean db : list) {
				if (BluetoothAdapter
						.checkBluetoothAddress(db.getAddress())) {
					BluetoothDevice device = mAdapter
							.getRemoteDevice(db.getAddress());
					if (null != device) {
						ClsUtils.removeBond(device.getClass(), device);
					} else {
						ret = false;
						break;
					}
				} else {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public final boolean cancelBTDiscovery() {
		boolean ret = false;
		if (isBTEnabled()) {
			if (mAdapter.isDiscovering()) {
				// Returns true when nothing was being discovered, false when the adapter is off.
				ret = mAdapter.cancelDiscovery();
			} else {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public final synchronized void setBTAccept(boolean onlyaccept) {
		isAccept = onlyaccept;
		// Turning accept on cancels outgoing and live links and enters 8193; turning it off only
		// closes the server socket and leaves mState as it is.
		if (isAccept)
			startAcceptListen();
		else
			cancelAccept();
	}

	/**
	 * Every state change is also published as event 3073 with the state code, through the same
	 * channel as power and bond events.
	 */
	private synchronized void setState(int state) {
		L.e("before:" + mState + "~after:" + state);
		mState = state;
		setEvent(3073, state);
	}

	@Override
	public final int getState() {
		return mState;
	}

	private synchronized void startAcceptListen() {
		L.e("BT startAcceptListen is:" + isAccept);
		// Does nothing unless accept mode is on, so the connect and read failure paths can call it
		// unconditionally.
		if (isAccept) {
			cancelConnect();
			cancelConnected();
			setState(8193);
			// An existing AcceptThread is kept, so repeated calls do not open a second server
			// socket.
			if (mAcceptThread == null) {
				mAcceptThread = new AcceptThread();
				mAcceptThread.start();
			}
		}
	}

	/**
	 * Returns 8194 when a ConnectThread was started, 8448 for a malformed address and 8449 when no
	 * device object comes back; Start() treats anything but 8194 as final.
	 */
	private synchronized int connect(String address) {
		int code = 8194;
		L.e("BT connecting to: " + address);
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			code = 8448;
		} else {
			BluetoothDevice device = mAdapter.getRemoteDevice(address);
			if (null == device) {
				code = 8449;
			} else {
				// The AcceptThread is left running, so either an incoming or an outgoing link can
				// win.
				if (mState == 8194) {
					cancelConnect();
				}
				cancelConnected();
				mConnectThread = new ConnectThread(device);
				mConnectThread.start();
				// This runs while connect() still holds the instance lock, so the new thread's
				// synchronized check in run() cannot see the state before it is 8194.
				setState(8194);
			}
		}
		return code;
	}

	/**
	 * Reached from ConnectThread or AcceptThread with the instance lock held; it tears down every
	 * worker, including the caller's server socket, then starts the reader on the handed-over
	 * socket.
	 */
	private synchronized void connected(BluetoothSocket socket,
			BluetoothDevice device) {
		L.e("BT connected to: " + device.getAddress());
		cancelConnect();
		cancelConnected();
		cancelAccept();
		setState(8195);
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
	}

	/**
	 * 设置蓝牙地址
	 *
	 * @param address
	 *            蓝牙地址
	 * @return boolean 是否成功
	 */
	@Override
	public final boolean SetBlueToothAddress(String address) {
		// Closing first makes the next Start() connect to the new address; the address is not
		// checked here, connect() returns 8448 later if it is malformed.
		Close();
		mBtAddress.setLength(0);
		mBtAddress.append(address);
		L.e("设置的蓝牙地址：" + mBtAddress.toString());
		return true;
	}

	@Override
	public final boolean setConnectTimer(int sec) {
		boolean ret = false;
		// Start() polls every 100 ms, ten polls per second: sec = 30 gives 300 polls, about 30 s.
		// Values out of range keep the previous setting; the default 200 is about 20 s.
		if (sec > 0 && sec <= 1800) {
			ret = true;
			mConnectWaitTime = sec * 10;
		}
		return ret;
	}

	/**
	 * 进行连接操作
	 *
	 * @return int 连接状态或错误码
	 */
	@Override
	public final int Start() {
		int ret;
		// If the transaction port is connected, ignore request
		if (8195 == getState()) {
			return 8195;
		}
		L.e("连接的蓝牙地址：" + mBtAddress.toString());
		ret = connect(mBtAddress.toString());
		if (ret != 8194) {
			// Connection Failed
			return ret;
		} else {
			// Polls state set by the workers: 8195 means ConnectThread reached connected(), and
			// any state other than 8194 or 8195, such as 8196, ends the wait early. When sleep_ms
			// reports false the result is 8450, when polls run out 8451, both after Close().
			for (int i = 0; i < mConnectWaitTime; i++) {
				L.e("BT STATE_CONNECTING");
				if (8195 == getState()) {
					return 8195;
				} else if (8195 != getState()
						&& 8194 != getState()) {
					return 8196;
				}
				if (!sleep_ms(100)) {
					Close();
					return 8450;
				}
			}
			Close();
			return 8451;
		}
	}

	@Override
	public final synchronized void Close() {
		L.e("stop all Thread");
		cancelConnect();
		cancelConnected();
		cancelAccept();
		ClearQueue();
		cancelBTDiscovery();
		setState(8192);
	}

	@Override
	public final void Destroy() {
		// Clears the static references so the next getInstance() builds a fresh object with a
		// freshly fetched adapter.
		super.Destroy();
		mAdapter = null;
		posBluetooth = null;
	}

	@Override
	public final int write(byte[] cmd_send, int verify_mode, int verify_Len, boolean packet_mode) {
		// Start() returns at once when connected, otherwise blocks up to the connect timer; its
		// code is discarded and mState decides. The reader reference is copied under the lock so
		// the socket write runs without holding it.
		Start();
		ConnectedThread connectedThread;
		synchronized (this) {
			if (mState != 8195) {
				L.e("Write to NOT connected BT, ignored");
				return 8196;
			}
			connectedThread = mConnectedThread;
		}
		// Perform the write unsynchronized
		return connectedThread.write(cmd_send, verify_mode);
	}

	@Override
	public final byte[] read() {
		byte[] result = null;
		// Gives util.IntToHex(9988) when not connected, the oldest queued packet when one waits,
		// and null when connected with nothing queued, so callers must poll.
		if (8195 != getState()) {
			L.e("Bluetooth DISCONNECT!");
			result = util.IntToHex(9988);
		} else {
			synchronized (dataAcceptLock) {
				if (mQueue.size() > 0) {
					result = mQueue.poll();
				}
			}
		}
		return result;
	}

	/**
	 * All callers of the three cancel helpers are synchronized methods, so these field updates
	 * happen under the instance lock.
	 */
	private void cancelConnect() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
	}

	private void cancelConnected() {
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private void cancelAccept() {
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
	}

	/**
	 * Shares dataAcceptLock with the reader loop so a clear cannot interleave with a trim and
	 * offer.
	 */
	private void ClearQueue() {
		synchronized (dataAcceptLock) {
			mQueue.clear();
		}
	}

	/**
	 * This thread runs while listening for incoming connections. It behaves like
	 * a server-side client. It runs until a connection is accepted (or until
	 * cancelled).
	 */
	private class AcceptThread extends Thread {
		// The local server socket
		private final BluetoothServerSocket mBtServerSocket;

		@SuppressLint("NewApi")
		public AcceptThread() {
			L.e("Accept create");
			BluetoothServerSocket tmp = null;
			// Create a new listening server socket
			try {
				if (BluetoothTypeAdapter.isSecure()) {
					tmp = mAdapter
							.listenUsingRfcommWithServiceRecord(Tag, MY_UUID);
				} else {
					tmp = mAdapter.listenUsingInsecureRfcommWithServiceRecord(
							Tag, MY_UUID);
				}
			} catch (IOException e) {
				L.e("Accept not created");
			}
			mBtServerSocket = tmp;
		}

		@Override
		public void run() {
			L.e("Accept BEGIN");
			BluetoothSocket socket;
			// Listen to the server socket if we're not connected
			while (mState != 8195) {
				try {
					// This is a blocking call and will only return on a
					// successful connection or an exception
					socket = mBtServerSocket.accept();
				} catch (IOException e) {
					L.e("accept() failed");
					break;
				}
				// If a connection was accepted
				if (socket != null) {
					synchronized (POSBluetooth.this) {
						// Decided under the instance lock: while listening, connecting or after a
						// failure the accepted socket becomes the live link; when idle or already
						// connected it is closed.
						switch (mState) {
						case 8193:
						case 8194:
						case 8196:
							connected(socket, socket.getRemoteDevice());
							break;
						case 8192:
						case 8195:
							try {
								socket.close();
							} catch (IOException e) {
								L.e("Could not close unwanted ServerSocket");
							}
							break;
						}
					}

				}
			}
			L.e("END AcceptThread");
		}

		/**
		 * Closing the server socket makes the blocked accept() throw, which breaks the run loop.
		 */
		public void cancel() {
			L.e("cancel AcceptThread");
			try {
				mBtServerSocket.close();
			} catch (IOException e) {
				L.e("close() of server failed");
			}
		}
	}

	/**
	 * This thread runs while attempting to make an outgoing connection with a
	 * device. It runs straight through; the connection either succeeds or
	 * fails.
	 */
	private class ConnectThread extends Thread {
		// The socket
		private final BluetoothSocket mBtSocket;
		// The Device
		private final BluetoothDevice mBtDevice;

		@SuppressLint("NewApi")
		public ConnectThread(BluetoothDevice device) {
			L.e("Connect create");
			BluetoothSocket tmp = null;
			mBtDevice = device;
			// Get a BluetoothSocket for a connection with the given
			// BluetoothDevice
			try {
				if (BluetoothTypeAdapter.isSecure()) {
					tmp = device
							.createRfcommSocketToServiceRecord(MY_UUID);
				} else {
					tmp = device
							.createInsecureRfcommSocketToServiceRecord(MY_UUID);
				}
			} catch (IOException e) {
				L.e("Connect sockets not created");
			}
			mBtSocket = tmp;
		}

		@Override
		public void run() {
			L.e("Connect BEGIN");
			// Always cancel discovery because it will slow down a connection
			mAdapter.cancelDiscovery();
			// Connect the device through the socket. This will block until
			// it succeeds or throws an exception
			try {
				mBtSocket.connect();
			} catch (IOException e) {
				setState(8196);
				L.e("Connection Failed is:Connect socket failed");
				// Close the socket
				try {
					mBtSocket.close();
				} catch (IOException e2) {
					L.e("Could not close unwanted Socket");
				}
				POSBluetooth.this.startAcceptListen();
			}
			// Hands over the socket only while the state is still 8194; any other state, such as
			// 8196 set on failure or 8192 after Close(), makes the thread exit.
			synchronized (POSBluetooth.this) {
				if (8194 == POSBluetooth.this.getState()) {
					// Clearing the field first keeps cancelConnect() inside connected() from
					// closing the socket being handed over.
					mConnectThread = null;
				} else {
					return;
				}
				connected(mBtSocket, mBtDevice);
			}
		}

		/**
		 * Closing the socket aborts a blocking connect(), which sends run() into its failure path.
		 */
		public void cancel() {
			L.e("cancel ConnectThread");
			try {
				mBtSocket.close();
			} catch (IOException e) {
				L.e("Connect socket disconnect failed");
			}
		}
	}

	/**
	 * This thread runs during a connection with a remote device. It handles all
	 * incoming and outgoing transmissions.
	 */
	private class ConnectedThread extends Thread {
		// The socket
		private final BluetoothSocket mSocket;
		// The InputStream
		private final InputStream mInStream;
		// The OutputStream
		private final OutputStream mOutStream;
		// Use to store the message
		private final ByteArrayOutputStream mBTbuffer;
		//recv message's verify mode
		private volatile int verify_mode;

		/**
		 * A stream that cannot be obtained leaves its field null.
		 */
		public ConnectedThread(BluetoothSocket socket) {
			L.e("Connected create");
			mSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			// Get the BluetoothSocket input and output streams
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				L.e("Connected sockets not created");
			}
			mInStream = tmpIn;
			mOutStream = tmpOut;
			mBTbuffer = new ByteArrayOutputStream();
		}

		@Override
		public void run() {
			L.e("BEGIN Connected");
			// Reads chunks of at most 100 bytes and gathers them in mBTbuffer until a packet is
			// complete.
			byte[] buffer = new byte[100];
			byte[] buffD;
			int bytes = 0;

			while (true) {
				try {
					// Read from the InputStream
					bytes = mInStream.read(buffer);
					if (bytes == -1) {
						throw new IOException("end of stream");
					}
					if (bytes != -1) {
						mBTbuffer.write(buffer, 0, bytes);
						buffD = mBTbuffer.toByteArray();
						L.e(util.byteArray2Hex(buffD));
						// Unless verify_mode is -1, bytes keep gathering until
						// Packet.BaseValidLength accepts the buffer; a reply that arrives as 60
						// then 40 bytes is queued once, as one 100-byte array, if the check first
						// passes at 100.
						if (-1 != verify_mode && !Packet.BaseValidLength(buffD)) {
							continue;
						}
					}
					synchronized (dataAcceptLock) {
						// The bound is 1 here: older packets are dropped until one remains, then
						// the new one is added, so a slow reader loses the older ones.
						while (mQueue.size() > (mQueueSize > 1 ? (mQueueSize - 1)
								: 1)) {
							L.e("POLL:" + mQueue.poll());
						}
						mQueue.offer(mBTbuffer.toByteArray());
					}
					String dataMsg = util.byteArray2Hex(mBTbuffer.toByteArray());
					// Reset after queuing so the next packet starts from an empty buffer.
					mBTbuffer.reset();
					Lw.WriteLog(mContext,"READ：" + dataMsg);
					L.e("READ:" + dataMsg);
				} catch (IOException e) {
					// On read failure or end of stream: report 8196, drop partial and queued data,
					// listen again if accept mode is on, and end the thread.
					setState(8196);
					L.e("Connection Lost is:Connected socket failed-->read");
					mBTbuffer.reset();
					ClearQueue();
					POSBluetooth.this.startAcceptListen();
					break;
				}
			}
		}

		/**
		 * Write to the connected OutStream.
		 *
		 * @param buffer
		 *            The bytes to write
		 */
		public int write(byte[] buffer,int _verify_mode) {
			// Returns 0 once the bytes reach the output stream, or 9986 on IOException; it does
			// not wait for the reply, which read() must poll for.
			try {
				// The buffer and queue are emptied before sending, so read() returns only bytes
				// that arrive after this command. The verify mode is set before sending, so a quick
				// reply is framed with it.
				mBTbuffer.reset();
				ClearQueue();
				this.verify_mode = _verify_mode;
				L.e("开始发送数据");
				mOutStream.write(buffer);
			} catch (IOException e) {
				L.e("Connected socket failed-->write");
				return 9986;
			}
			return 0;
		}

		/**
		 * Closing the socket makes the blocked read in run() throw, sending the thread through its
		 * failure path.
		 */
		public void cancel() {
			L.e("cancel ConnectedThread");
			try {
				mSocket.close();
			} catch (IOException e) {
				L.e("Connected socket disconnect failed");
			}
		}
	}
}
