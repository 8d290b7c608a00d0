package com.solvodor.iclient.message.handle.base;

/**
 * Conversions between bytes, hex text and numbers for the message fields and EncryptUtil.
 */
public class CodeConverter {
	/**
	 * {0x01,0x2C} gives "012C".
	 */
	public static String bytesToHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// High nibble first. The & 0x0F drops the sign bits of negative bytes: (byte) 0x80 >>
			// 4 is -8, and masking it gives 8.
			sb.append(Character.toUpperCase(Character.forDigit((b[i] >> 4) & 0x0F, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b[i] & 0x0F, 16)));
		}
		return sb.toString();
	}

	/**
	 * "7020" (either case) gives {0x70,0x20}.
	 */
	public static byte[] hexStringToByte(String hex) {
		// An odd last character is ignored: "ABC" gives {0xAB}.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// The cast keeps values above 127 as negative bytes: "FF" gives -1.
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/**
	 * The packed field as it goes on the wire: ASCII text stays as it is.
	 */
	public static byte[] str2Hex(byte[] b) {
		return b;
	}

	/**
	 * {0x80,0x01} gives "1000000000000001".
	 */
	public static String bytes2BinaryStr(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// The 0x100 bit forces nine digits, so substring(1) keeps leading zeros: 0x01 gives
			// "100000001", then "00000001".
			String bits = Integer.toBinaryString((b[i] & 0xFF) | 0x100);
			sb.append(bits.substring(1));
		}
		return sb.toString();
	}

	public static String bytes2DecString(byte[] b) {
		// Decoded with the platform's default charset.
		return new String(b);
	}

	/**
	 * 3 gives "03".
	 */
	public static String dec2Hex(int n) {
		String hex = Integer.toHexString(n).toUpperCase();
		// Values of two or more digits are returned unchanged.
		return hex.length() < 2 ? "0" + hex : hex;
	}

	/**
	 * 26 gives "01A": three hex digits.
	 */
	public static String dec2Hex4App(int n) {
		String hex = "00" + Integer.toHexString(n).toUpperCase();
		// Only the last three hex digits are kept: 4096 ("1000") gives "000".
		return hex.substring(hex.length() - 3);
	}

	public static int hex2Dec(String hex) {
		return Integer.parseInt(hex, 16);
	}
}
