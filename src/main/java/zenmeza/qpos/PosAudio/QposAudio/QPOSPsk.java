/*
 * A QPOSAudio whose codec is switched to PSK mode after the base constructor runs.
 */
package zenmeza.qpos.PosAudio.QposAudio;

import zenmeza.qpos.PosAudio.NativeInterface.Codec;

/**
 * 音频刷卡器的PSK调制模式
 */
public final class QPOSPsk extends QPOSAudio {

	public QPOSPsk() {
		super();
		this.codec.setMode(Codec.PSK);
	}
}
