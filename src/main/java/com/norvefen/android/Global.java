/*
 * Builds the VERSION constant once, at class load, by XORing each character of a string literal
 * with a repeating five-value key and interning the result.
 */
package com.norvefen.android;

public class Global {
	public final static String VERSION;
	static {
		// XOR-decode the string with a five-byte key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The key value is chosen by index mod 5, so characters 0, 5 and 10 all use the first
			// value.
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x52);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x25);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x43);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x6c);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x69);
				break;
			}
		}
		VERSION = new String(chars).intern();
	}

}
