package com.nordeno.glwzry.util;

/**
 * Turns "\\uXXXX" escapes in server text into their characters; other text is left as it is.
 */
public class UnicodeToCHN {

	public static String decodeUnicode(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2)) {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int from) {
		if (from + 4 > s.length()) {
			return false;
		}
		for (int k = from; k < from + 4; k++) {
			if (Character.digit(s.charAt(k), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
