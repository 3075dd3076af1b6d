/*
 * Holds the VERSION string, built once at class load by XOR-ing each character of a constant with
 * a key that repeats every five positions.
 */
package com.norvefen.tools;

public class Global {
	public static final String VERSION;
	static {
		String value = "";
		char[] arr = value.toCharArray();
		int xorValue = 0;
		while (xorValue < arr.length) {
			char key;
			switch (xorValue%5){
				case 0: key = (char)54; break;
				case 1: key = (char)112; break;
				case 2: key = (char)62; break;
				case 3: key = (char)113; break;
				default: key = (char)16;
			}
			arr[xorValue] = (char)((int)arr[xorValue] ^ (int)key);
			xorValue++;
		}
		VERSION = new String(arr).intern();
	}
}
