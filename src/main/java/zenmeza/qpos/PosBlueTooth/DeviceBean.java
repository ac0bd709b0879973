/*
 * Device record fixed at construction. Only address has a getter, so name, bondState and rssi are
 * stored but never read here.
 */
package zenmeza.qpos.PosBlueTooth;

/**
 * 蓝牙设备信息：名称、地址、配对状态和信号强度
 */
public final class DeviceBean {

	private String name;
	private String address;
	private int bondState;
	private int rssi;

	public DeviceBean(String name, String address, int bondState, int rssi) {
		this.name = name;
		this.address = address;
		this.bondState = bondState;
		this.rssi = rssi;
	}

	public String getAddress() {
		return address;
	}
}
