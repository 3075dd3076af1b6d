package com.norvefen.tools;

public class DataFormatException extends Exception {
	public static boolean debugFlag = false;
	
	protected static final String TAG;
	static {
		String value = "";
		char[] arr = value.toCharArray();
		int xorValue = 0;
		while (xorValue < arr.length) {
			char key;
			switch (xorValue%5){
				case 0: key = (char)5; break;
				case 1: key = (char)97; break;
				case 2: key = (char)24; break;
				case 3: key = (char)88; break;
				default: key = (char)110;
			}
			arr[xorValue] = (char)((int)arr[xorValue] ^ (int)key);
			xorValue++;
		}
		TAG = new String(arr).intern();
	}

	
    /**
     * Creates a <code>DataFormatException</code> with no message.
     */

    public DataFormatException() {
	}

    /**
     * Creates a <code>DataFormatException</code> with a message.
     * @param  sMessage The message for the exception.
     */

    public DataFormatException (final String sMessage) {
        super(sMessage);
        this.sError = sMessage;
    }

    /**
     * Creates a <code>DataFormatException</code> wrapping around an exception.
     * @param  oException  The exception wrapped around.
     */

    public DataFormatException (final Throwable oException) {
        super(oException);
    }

    /**
     * Creates a <code>DataFormatException</code> with a message and wrapping around an exception.
     * @param  oException  The exception wrapped around.
     * @param  sMessage    The message for the exception.
     */

    public DataFormatException(final String sMessage, final Throwable oException) {
        super (sMessage, oException);
        this.sError = sMessage;
    }

	private String sError = "";

	public void printStacktrace() {
		System.err.println(sError);
		super.printStackTrace();
	}
}
