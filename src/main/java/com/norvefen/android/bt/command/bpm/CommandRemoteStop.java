/*
 * Sends the single command byte 0xA3 to the device and handles no reply. getData only applies the
 * source filter and stores nothing, and handleTimeout is empty, so no message is ever posted to
 * the callback handler. The class never assigns bFinished, so isDataTransferingCompleted reports
 * whatever value that inherited field holds. The static block fills TAG and three lookup strings,
 * used as log tag, log prefix and source filter.
 */
package com.norvefen.android.bt.command.bpm;

import android.os.Handler;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.bp.BPRawDataParser;

public class CommandRemoteStop extends BTCommands {
	private static final String[] lookupStrings;
	protected static final String TAG;
	static {
		// Same XOR loop with a five-step key: state 2 stores TAG, state -1 stores index 0, state 0
		// stores index 1, and state 1 stores index 2 and ends the loop.
		String[] decryptedStrings = new String[3];
		String tag = null;
		{
			// Decrypt the strings in array; the first one becomes TAG
			String s = "";
			int decryptedIndex = 0;
			int state = 2;
			decrypt:
			while (true) {
				char[] keyArray = s.toCharArray();
				int bytesCount = keyArray.length;
				int i = 0;
				boolean decrypting = bytesCount == 1;
				while (true) {
					if (decrypting) {
						int offset = i;
						char srcArray[] = keyArray;
						while (true) {
							char key = srcArray[i];
							char key2;
							switch (offset % 5) {
								case 0:
									key2 = 24;
									break;
								case 1:
									key2 = 66;
									break;
								case 2:
									key2 = 61;
									break;
								case 3:
									key2 = 112;
									break;
								default:
									key2 = 21;
									break;
							}
							srcArray[i] = (char) (key2 ^ key);
							i = offset + 1;
							if (bytesCount != 0)
								break;
							srcArray = keyArray;
							offset = i;
							i = bytesCount;
						}
						decrypting = false;
						continue;
					}
					if (bytesCount <= i) {
						String original = new String(keyArray).intern();
						switch (state) {
							case 0:
								decryptedStrings[decryptedIndex] = original;
								s = "";
								decryptedIndex = 2;
								state = 1;
								continue decrypt;
							case 1:
								decryptedStrings[decryptedIndex] = original;
								break decrypt;
							case 2:
								tag = original;
								s = "";
								state = -1;
								continue decrypt;
							default:
								decryptedStrings[decryptedIndex] = original;
								s = "";
								decryptedIndex = 1;
								state = 0;
								continue decrypt;
						}
					}
					decrypting = true;
				}
			}
		}
		TAG = tag;
		lookupStrings = decryptedStrings;
	}

    protected static final boolean D = true;

    protected int iDataLength = 0;
    protected byte[] byteData = null;
    protected byte[] byteCmd = null;

    public CommandRemoteStop() {
    	BTCommand c1 = new BTCommand();
    	byteCmd = new byte[1];
        byteCmd[0] = (byte) 0xa3;
		// Logs the outgoing command bytes as hex under lookupStrings[0] while D is true.
		if (D) Log.i(lookupStrings[0], lookupStrings[1] + BPRawDataParser.getHex(byteCmd, byteCmd.length));
    	c1.setCommandString(byteCmd);
    	addCommand(c1);
    	// When this timeout expires nothing is reported, because handleTimeout does nothing.
    	setTimeout(1200);
    }

    @Override
    public BTInfo getBTInfo() {
        return aBTInfo;
    }

    @Override
    public void getData(int i, Object obj) {
        // Whether or not the source matches lookupStrings[2], the byte is discarded, since nothing
        // follows the filter.
        if (obj != null) {
        	String str = obj.toString();
        	if (! str.equalsIgnoreCase((lookupStrings[2]))) {
        		return;  
        	}  
        }
    }

    @Override
    public void handleTimeout() {
    }

    @Override
    public boolean isDataTransferingCompleted() {
		return bFinished;
    }

    @Override
    public void sendExtraCommands(Object paramObject) {
    }

    @Override
    public void setBTInfo(BTInfo btInfo) {
        aBTInfo = btInfo;
    }

    @Override
    public void setCallBackHandler(Handler paramHandler) {
        mCallBackHandler = paramHandler;
    }
}
