package com.galvevo.android.tools;

/**
 * 
 * Left padding of strings in the manner of Apache StringUtils.leftPad.
 * 
 */

public class StringPadder {

	private static final int MAX_PAD_LENGTH = 8192;

	private static final String indexErrorPrefix = decode("");

	// Decodes a string stored XOR-masked with a five-value repeating key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 13;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private static String repeatChar(int length, char padChar)
			throws IndexOutOfBoundsException
	{
		boolean debugMode = RepeatController.debugMode;
		if (length < 0) {
			throw new IndexOutOfBoundsException(indexErrorPrefix + length);
		}
		char[] newChars = new char[length];
		int i = 0;
		if (debugMode || i < newChars.length) {
			do {
				newChars[i] = padChar;
				i++;
			} while (i < newChars.length);
		}
		return new String(newChars);
	}

	/**
	 * <p>
	 * Left pad a String with spaces (' ').
	 * </p>
	 * <p>
	 * The String is padded to the size of <code>size</code>.
	 * <p>
	 * 
	 * <pre>
	 * StringPadder.padLeft(null, *)   = null
	 * StringPadder.padLeft("", 3)     = "   "
	 * StringPadder.padLeft("bat", 3)  = "bat"
	 * StringPadder.padLeft("bat", 5)  = "  bat"
	 * StringPadder.padLeft("bat", 1)  = "bat"
	 * StringPadder.padLeft("bat", -1) = "bat"
	 * </pre>
	 * 
	 * @param string
	 *            the String to pad out, may be null
	 * @param size
	 *            the size to pad to
	 * @return left padded String or original String if no padding is necessary,
	 *         <code>null</code> if null String input
	 */
	public static String padLeft(String string, int size) {
		return padLeft(string, size, ' ');
	}

	/**
	 * <p>
	 * Left pad a String with a specified character.
	 * </p>
	 * <p>
	 * Pad to a size of <code>size</code>.
	 * </p>
	 * 
	 * <pre>
	 * StringPadder.padLeft(null, *, *)   = null
	 * StringPadder.padLeft("", 3, 'z')     = "zzz"
	 * StringPadder.padLeft("bat", 3, 'z')  = "bat"
	 * StringPadder.padLeft("bat", 5, 'z')  = "zzbat"
	 * StringPadder.padLeft("bat", 1, 'z')  = "bat"
	 * StringPadder.padLeft("bat", -1, 'z') = "bat"
	 * </pre>
	 * 
	 * @param string
	 *            the String to pad out, may be null
	 * @param size
	 *            the size to pad to
	 * @param padChar
	 *            the character to pad with
	 * @return left padded String or original String if no padding is necessary,
	 *         <code>null</code> if null String input
	 */
	public static String padLeft(String string, int size, char padChar) {
		if (string == null) {
			return null;
		}
		int pads = size - string.length();
		if (pads > 0) {
			if (pads > MAX_PAD_LENGTH) {
				return padLeft(string, size, String.valueOf(padChar));
			} else {
				return repeatChar(pads, padChar).concat(string);
			}
		} else {
			return string;
		}
	}

	/**
	 * <p>
	 * Left pad a String with a specified String.
	 * </p>
	 * <p>
	 * Pad to a size of <code>size</code>.
	 * </p>
	 * 
	 * <pre>
	 * StringPadder.padLeft(null, *, *)      = null
	 * StringPadder.padLeft("", 3, "z")      = "zzz"
	 * StringPadder.padLeft("bat", 3, "yz")  = "bat"
	 * StringPadder.padLeft("bat", 5, "yz")  = "yzbat"
	 * StringPadder.padLeft("bat", 8, "yz")  = "yzyzybat"
	 * StringPadder.padLeft("bat", 1, "yz")  = "bat"
	 * StringPadder.padLeft("bat", -1, "yz") = "bat"
	 * StringPadder.padLeft("bat", 5, null)  = "  bat"
	 * StringPadder.padLeft("bat", 5, "")    = "  bat"
	 * </pre>
	 * 
	 * @param string
	 *            the String to pad out, may be null
	 * @param size
	 *            the size to pad to
	 * @param padString
	 *            the String to pad with, null or empty treated as single space
	 * @return left padded String or original String if no padding is necessary,
	 *         <code>null</code> if null String input
	 */
	public static String padLeft(String string, int size, String padString) {
		int i = 0;
		boolean debugMode = RepeatController.debugMode;

		if (string == null) {
			return null;
		}
		if (isEmpty(padString)) {
			padString = " ";
		}
		int padLength = padString.length();
		int strLength = string.length();
		int pads = size - strLength;
		if (pads <= 0) {
			return string; // returns original String when possible
		}
		if (padLength == 1 && pads <= MAX_PAD_LENGTH) {
			return padLeft(string, size, padString.charAt(0));
		}

		if (pads == padLength) {
			return padString.concat(string);
		} else if (pads < padLength) {
			return padString.substring(0, pads).concat(string);
		} else {
			char[] padding = new char[pads];
			char[] padChars = padString.toCharArray();
			if (debugMode || i < pads) {
				do {
					padding[i] = padChars[i % padLength];
				} while (++i < pads);
			}
			return new String(padding).concat(string);
		}
	}

	/**
	 * <p>
	 * Checks if a String is empty ("") or null.
	 * </p>
	 * 
	 * <pre>
	 * StringPadder.isEmpty(null)      = true
	 * StringPadder.isEmpty("")        = true
	 * StringPadder.isEmpty(" ")       = false
	 * StringPadder.isEmpty("bob")     = false
	 * StringPadder.isEmpty("  bob  ") = false
	 * </pre>
	 * 
	 * @param str
	 *            the String to check, may be null
	 * @return <code>true</code> if the String is empty or null
	 */
	public static boolean isEmpty(String str) {
		if (str != null) {
			int sl = str.length();
			if (sl != 0) {
				return false;
			}
		}
		return true;
	}
}
