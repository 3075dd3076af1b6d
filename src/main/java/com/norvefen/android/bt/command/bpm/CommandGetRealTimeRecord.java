/*
 * Requests one real-time reading from the device by sending the single byte 0xAC, then collects
 * the reply one byte at a time through getData into a nine-byte buffer. The first reply byte picks
 * the outcome: 0x55 starts a record whose full length depends on the second byte, while 0x56
 * starts a two-byte failure reply. The class posts the raw bytes to the callback handler as a
 * fetched or failed message, and handleTimeout posts a timeout message if neither arrived first.
 * Each of these paths sets bFinished, and the others check it before posting. The static block
 * fills the lookup strings used as log tag, Bundle keys and source filter before any instance is
 * built.
 */
package com.norvefen.android.bt.command.bpm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPRecord;

import java.util.Arrays;

public class CommandGetRealTimeRecord extends BTCommands {
	/**
	 * Filled once by the static block below; the fixed indices used later serve as log tag and
	 * prefix, the source filter in getData and the Bundle keys of each posted message.
	 */
	private static final String[] lookupStrings;
	protected static final String TAG;
	static {
		// A small state machine turns one string per pass into characters, XORs each with a key
		// that repeats every five positions, interns the result and lets the current state choose
		// its slot: state 7 stores TAG, state -1 stores index 0, states 0 to 6 store indices 1 to
		// 7, and state 6 ends the loop, so all eight slots are set.
		String[] decryptedStrings = new String[8];
		String tag = null;
		{
			// Decrypt the strings in array; the first one becomes TAG
			String s = "";
			int decryptedIndex = 0;
			int state = 7;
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
							// The key depends only on offset % 5, so positions 0, 5, 10 and so on
							// share one key value.
							switch (offset % 5) {
								case 0:
									key2 = 68;
									break;
								case 1:
									key2 = 36;
									break;
								case 2:
									key2 = 90;
									break;
								case 3:
									key2 = 48;
									break;
								default:
									key2 = 15;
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
					// Once the index has passed the last character the whole string is done, and
					// the state switch decides where it goes.
					if (bytesCount <= i) {
						String original = new String(keyArray).intern();
						switch (state) {
							case 0:
								decryptedStrings[decryptedIndex] = original;
								decryptedIndex = 2;
								s = "";
								state = 1;
								continue decrypt;
							case 1:
								decryptedStrings[decryptedIndex] = original;
								decryptedIndex = 3;
								s = "";
								state = 2;
								continue decrypt;
							case 2:
								decryptedStrings[decryptedIndex] = original;
								decryptedIndex = 4;
								s = "";
								state = 3;
								continue decrypt;
							case 3:
								decryptedStrings[decryptedIndex] = original;
								decryptedIndex = 5;
								s = "";
								state = 4;
								continue decrypt;
							case 4:
								decryptedStrings[decryptedIndex] = original;
								decryptedIndex = 6;
								s = "";
								state = 5;
								continue decrypt;
							case 5:
								decryptedStrings[decryptedIndex] = original;
								decryptedIndex = 7;
								s = "";
								state = 6;
								continue decrypt;
							case 6:
								decryptedStrings[decryptedIndex] = original;
								break decrypt;
							case 7:
								tag = original;
								s = "";
								state = -1;
								continue decrypt;
							default:
								decryptedStrings[decryptedIndex] = original;
								decryptedIndex = 1;
								s = "";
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
	/**
	 * Stored in iCommandStatus when the first reply byte is 0x55 or 0x56; the decimal values 55
	 * and 56 are only labels and are not compared with reply bytes.
	 */
	public static final int COMMAND_STATUS_55 = 55;
	public static final int COMMAND_STATUS_56 = 56;

    
    protected int iDataLength = 0;
    protected byte[] byteData = null;
    protected byte[] byteCmd = null;
    /**
     * Starts at 0, so neither completion check below can match before a first byte of 0x55 or 0x56
     * is seen.
     */
    private int iCommandStatus;
    public CommandGetRealTimeRecord() {
    	BTCommand c1 = new BTCommand();
    	
    	byteCmd = new byte[1];
    	byteCmd[0] = (byte)0xAC;
		if (D) Log.i(lookupStrings[0], lookupStrings[1] + BPRawDataParser.getHex(byteCmd, byteCmd.length));

    	c1.setCommandString(byteCmd);
    	addCommand(c1);
    	// The request is one command byte, and the reply has this long to finish before
    	// handleTimeout is called.
    	setTimeout(1000);
        initData();
    }

    /**
     * Nine bytes is the longest reply the completion checks accept.
     */
    private void initData() {
		iDataLength = 0;
		byteData = new byte[9];
	}

	/**
	 * Parsing is delegated as is, so format errors surface as the DataFormatException thrown
	 * there.
	 */
	public static BPRecord getBPRecord(byte[] data) throws DataFormatException{
		return CommandRemoteStarting.getBPRecord(data);
	}

    @Override
    public BTInfo getBTInfo() {
        return aBTInfo;
    }

    @Override
    public void getData(int i, Object obj) {
    	// A null source is accepted; any other source must match lookupStrings[4] ignoring case,
    	// or the byte is dropped without being counted.
    	if (obj != null) {
    		String str = obj.toString();
    		if (! str.equalsIgnoreCase((lookupStrings[4]))) {
    			return; 
    		}
    	}
    	iDataLength++;
    	// Bytes past the ninth are still counted but not stored, so iDataLength keeps rising and
    	// the exact-length checks below cannot match again.
    	if(iDataLength > byteData.length) return;
    	
    	byteData[iDataLength-1] = (byte)i;
    	
    	if(!bFinished) {
    		// Only the first byte sets the status, so later bytes of 0x55 or 0x56 are plain data.
    		if ((byte)i == 0x55 && iDataLength == 1) {
    			iCommandStatus = COMMAND_STATUS_55;
    		}
    		if((byte)i == 0x56 && iDataLength == 1) {
    			iCommandStatus = COMMAND_STATUS_56;
    		}
    		// Byte 1 is masked to read it as unsigned. For example, 0x55 then 0x3C (60) completes
    		// at 7 bytes, while 0x55 then 0x40 (64) completes at 9; 0xC8 counts as 200, not -56.
    		if (iCommandStatus == COMMAND_STATUS_55 
    				&& ( (iDataLength == 7 && (byteData[1] & 0xff) <= 60) 
    						|| (iDataLength == 9 && (byteData[1] & 0xff) > 60) ) 
    						) {
    			if (mCallBackHandler != null) {
    				Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_REAL_TIME_RECORD_FETCHED, 1, -1);
    				Bundle bundle = new Bundle();
    				// Only the bytes received so far are copied, so the handler gets its own array
    				// of length 7 or 9.
    				bundle.putByteArray(lookupStrings[3], Arrays.copyOf(byteData, iDataLength));
    				bundle.putParcelable(lookupStrings[5], aBTInfo);
    				msg.setData(bundle);
    				mCallBackHandler.sendMessage(msg);
    			}
    			// Set even when no handler is attached, so a late timeout will not post anything.
    			bFinished = true;
			}
    		// A failure reply is complete at exactly two bytes, 0x56 plus one more.
    		if (iCommandStatus == COMMAND_STATUS_56 && iDataLength == 2) {
    			if (mCallBackHandler != null ) {
    				Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_REAL_TIME_RECORD_FAIL, 1, -1);
    				Bundle bundle = new Bundle();
    				bundle.putByteArray(lookupStrings[7], Arrays.copyOf(byteData, iDataLength));
    				bundle.putParcelable(lookupStrings[6], aBTInfo);
    				msg.setData(bundle);
    				mCallBackHandler.sendMessage(msg);
    			}
    			bFinished = true;
			}
    	}
    }

    @Override
    public void handleTimeout() {
    	// Posts only when no record or failure reply was reported first.
    	if(!bFinished) {

    		if (mCallBackHandler != null) {
    			Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_REAL_TIME_RECORD_FETCHED_TIMEOUT, 1, -1);
    			Bundle bundle = new Bundle();
    			bundle.putParcelable(lookupStrings[2], aBTInfo);
    			msg.setData(bundle);
    			mCallBackHandler.sendMessage(msg);
    		}
            bFinished = true; 
    	}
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
    public void setCallBackHandler(Handler handler) {
        mCallBackHandler = handler;    	
    }
}
