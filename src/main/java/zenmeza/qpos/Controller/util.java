/*
 * Static conversions between ints, bytes, hex strings and text. Hex output uses upper-case digits
 * from HEX, and the text conversions treat each character as one byte.
 */
package zenmeza.qpos.Controller;

/**
 * 数据转换工具：状态码与字节、字节数组与十六进制字符串、文本与ASCII十六进制之间的转换
 */
public final class util {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 状态码转为2字节(高位在前)，如9987转为{0x27, 0x03}
	 */
	public static byte[] IntToHex(int value) {
		return new byte[] { (byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF) };
	}

	/**
	 * 字节数组按高位在前转为整数，IntToHex的逆运算
	 */
	public static int byteArrayToInt(byte[] bytes) {
		// Each byte shifts in from the right, so only the last four bytes remain in the int; an
		// empty array gives 0.
		int value = 0;
		for (byte b : bytes) {
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}

	/**
	 * 无符号字节值
	 */
	public static int byteArrayToInt(byte b) {
		return b & 0xFF;
	}

	/**
	 * 字节数组转为大写十六进制字符串
	 */
	public static String byteArray2Hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// High nibble first; the & 0x0F keeps the sign bits of negative bytes out, so -1
			// becomes FF.
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串转为字节数组，每两个字符一个字节
	 */
	public static byte[] HexStringToByteArray(String hex) {
		// An odd-length string drops its last character.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4)
					| Character.digit(hex.charAt(2 * i + 1), 16));
		}
		return bytes;
	}

	/**
	 * 十六进制字符串按ASCII码还原为文本，如"363232"转为"622"
	 */
	public static String ASCIItoHex(String hex) {
		byte[] bytes = HexStringToByteArray(hex);
		StringBuilder sb = new StringBuilder(bytes.length);
		for (byte b : bytes) {
			sb.append((char) (b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * 文本按ASCII码转为十六进制字符串，如"622"转为"363232"
	 */
	public static String StringToAscii(String text) {
		StringBuilder sb = new StringBuilder(text.length() * 2);
		for (int i = 0; i < text.length(); i++) {
			// Only the low 8 bits of each char are kept, so char 0x0141 is written as 41.
			int c = text.charAt(i) & 0xFF;
			sb.append(HEX[c >> 4]).append(HEX[c & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * MAC数据按ASCII码转为十六进制字符串，与StringToAscii相同
	 */
	public static String hexStringToASCII(String data) {
		return StringToAscii(data);
	}
}
