/*
 * Callbacks for status codes, sent and received data, plug state, Bluetooth names and devices, and
 * connection and communication timings.
 */
package zenmeza.qpos.Controller;

import zenmeza.qpos.PosBlueTooth.DeviceBean;

/**
 * 刷卡器状态回调，由POSManage.setListener设置，事件在POSManage的handler线程上派发
 */
public interface StatusListener {

	void onStatus(int status);

	void onSendData(String data);

	void onReceiveData(String data);

	void onPlug(boolean isPlugin);

	void LocalBTNameChanged(String name);

	void RemoteBTDevice(DeviceBean device);

	void onConnTimeConsuming(long time);

	void onCommTimeConsuming(long time);
}
