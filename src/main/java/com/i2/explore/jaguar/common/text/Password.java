package com.i2.explore.jaguar.common.text;

import java.nio.charset.StandardCharsets;

/**
 * Stored passwords of the settings files.
 */
public class Password {

	/**
	 * Decodes a stored password: the hexadecimal codes of its UTF-8 bytes, two digits a byte,
	 * padded on the right with "00" to 30 digits. The padding is dropped.
	 */
	public static String decryptPassword(String s) {
		// An odd length drops the last digit; 30 digits give room for 15 bytes.
		byte[] b = new byte[s.length() / 2];
		int n = 0;
		// Stops at the first "00" byte pair, so a zero byte can never be part of a password.
		while (n < b.length && !s.startsWith("00", 2 * n)) {
			b[n] = (byte) Integer.parseInt(s.substring(2 * n, 2 * n + 2), 16);
			n++;
		}
		return new String(b, 0, n, StandardCharsets.UTF_8);
	}
}
