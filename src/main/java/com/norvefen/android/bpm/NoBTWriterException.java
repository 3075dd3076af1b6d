/*
 * Checked exception that also keeps its message in sError, so printStacktrace can write that
 * message to standard error before the stack trace. The TAG string is built at class load by
 * XORing a literal with a repeating five-value key.
 */
package com.norvefen.android.bpm;

import com.norvefen.android.bt.command.BTCommands;

public class NoBTWriterException extends Exception {
	protected final static String TAG;
	private String sError = "";
	public static boolean writerFlag;
	static {
		// XOR-decode the string with a five-byte key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x3);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x3f);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x3a);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x59);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x20);
				break;
			}
		}
		TAG = new String(chars).intern();
	}

	/**
	 * Leaves sError as an empty string, so printStacktrace first prints an empty line.
	 */
	public NoBTWriterException() {
	}

	public NoBTWriterException(String sError) {
		super(sError);
		boolean flag = writerFlag;
		this.sError = sError;
		if (BTCommands.flagCounter != 0)
			writerFlag = !flag;
	}

	public NoBTWriterException(String sError, Throwable e) {
		super(sError, e);
		boolean flag = writerFlag;
		this.sError = sError;
		if (flag)
			BTCommands.flagCounter++;
	}

	public NoBTWriterException(Throwable e) {
		super(e);
	}

	/**
	 * The lowercase t makes this a separate method, not an override of printStackTrace, so callers
	 * must use this exact name to get the message printed.
	 */
	public void printStacktrace() {
		System.err.println(this.sError);
		super.printStackTrace();
	}
}
