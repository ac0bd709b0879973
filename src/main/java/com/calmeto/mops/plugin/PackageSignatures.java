/*
 * Reads the first signing certificate of an installed package and returns the uppercase hex SHA-1
 * of its X.509 encoding, or an empty string on any exception. getSignatureSha1 passes the digest
 * through toHexString, which pads each byte to two hex digits. bundleToJson copies every Bundle
 * entry into a new JSONObject and returns null for a null bundle.
 */
package com.calmeto.mops.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONObject;

public final class PackageSignatures {

	/**
	 * 获取指定包签名的SHA1摘要
	 *
	 */
	public static String getSignatureSha1(Context context, String pkName) {
		try {

			int flag = PackageManager.GET_SIGNATURES;
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkName, flag);
			Signature[] signatures = packageInfo.signatures;
			// Only the first signature is used; a null or empty array throws, falls to the generic
			// catch and yields an empty string.
			byte[] cert = signatures[0].toByteArray();
			// 解析X.509证书
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			ByteArrayInputStream in = new ByteArrayInputStream(cert);
			// The certificate is parsed and then re-encoded, so the digest covers the
			// certificate's X.509 encoding.
			X509Certificate c = (X509Certificate) certFactory.generateCertificate(in);
			// 生成摘要
			return toHexString(MessageDigest.getInstance("SHA1").digest(
					c.getEncoded()));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception; UnionPayLauncher treats this empty string as the plugin
		// not being installed.
		return "";
	}

	private static String toHexString(byte[] sign) {
		if (sign == null)
			return "";
		StringBuilder result = new StringBuilder("");
		for (byte b : sign) {
			// Masking with 0xff maps a negative byte into 0..255, so -1 becomes 255 and prints
			// "ff" rather than a sign-extended value; single digits get a leading zero, so 0x0a
			// prints "0a".
			int iHex = b & 0xff;
			String strHex = Integer.toHexString(iHex);
			if (strHex.length() == 1) {
				strHex = "0" + strHex;
			}
			result.append(strHex);
		}
		return result.toString().toUpperCase().trim();
	}

	/**
	 * 将bundle转换为json
	 *
	 */
	public static JSONObject bundleToJson(Bundle bnd) {
		if (bnd == null)
			return null;
		JSONObject json = new JSONObject();
		try {
			// A put that throws ends the loop, and the object is returned holding only the entries
			// copied before the failure.
			for (String key : bnd.keySet()) {
				Object obj = bnd.get(key);
				json.put(key, obj);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;

	}

}
