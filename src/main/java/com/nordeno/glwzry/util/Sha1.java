/*
 * Returns null for null input. Both checked exceptions are rethrown unchecked, since SHA-1 and
 * UTF-8 are required on every Java platform.
 */
package com.nordeno.glwzry.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex SHA-1 of a string (UTF-8), lower case.
 */
public class Sha1 {

	public static String getSha1(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff maps the signed byte to 0..255, so -1 prints as "ff" and each
				// byte gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
