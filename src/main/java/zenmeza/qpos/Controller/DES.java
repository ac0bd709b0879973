/*
 * Encrypts with DES in ECB mode and no padding through the JCE Cipher; data whose length is not a
 * multiple of 8 bytes, an unusable key or any other failure returns null.
 */
package zenmeza.qpos.Controller;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 单DES加密(ECB，无填充)，用于计算报文MAC
 */
public final class DES {

	/**
	 * 失败时返回null
	 */
	public static byte[] encrypt(byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}
}
