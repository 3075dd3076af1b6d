/*
 * Asks the device for its reservation settings by sending the byte 0x30, then gathers the reply
 * through getData into a twenty-byte buffer. Once at least ten bytes are in and the first is 0x31,
 * the raw bytes are posted to the callback handler. parseValuesHexData turns such a reply into a
 * ReservationInfo holding three time slots. If no reply is reported before the timeout,
 * handleTimeout posts a timeout message instead. The static block fills thirteen lookup strings
 * plus TAG, used as log labels, Bundle keys, the source filter and placeholder slot texts.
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
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.ReservationInfo;

import java.util.Arrays;

public class CommandGetReservationInfo extends BTCommands {
	private static final String[] lookupStrings;
	protected static final String TAG;
	static {
		// Same per-character XOR loop with a five-step key: state 12 stores TAG, state -1 stores
		// index 0, states 0 to 10 store indices 1 to 11, and state 11 stores index 12 and ends the
		// loop.
		String[] decryptedStrings = new String[13];
		String tag = null;
		{
			// Decrypt the strings in array; the first one becomes TAG
			String s = "";
			int decryptedIndex = 0;
			int state = 12;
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
									key2 = 99;
									break;
								case 1:
									key2 = 68;
									break;
								case 2:
									key2 = 46;
									break;
								case 3:
									key2 = 56;
									break;
								default:
									key2 = 45;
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
								decryptedIndex = 8;
								s = "";
								state = 7;
								continue decrypt;
							case 7:
								decryptedStrings[decryptedIndex] = original;
								decryptedIndex = 9;
								s = "";
								state = 8;
								continue decrypt;
							case 8:
								decryptedStrings[decryptedIndex] = original;
								decryptedIndex = 10;
								s = "";
								state = 9;
								continue decrypt;
							case 9:
								decryptedStrings[decryptedIndex] = original;
								decryptedIndex = 11;
								s = "";
								state = 10;
								continue decrypt;
							case 10:
								decryptedStrings[decryptedIndex] = original;
								decryptedIndex = 12;
								s = "";
								state = 11;
								continue decrypt;
							case 11:
								decryptedStrings[decryptedIndex] = original;
								break decrypt;
							case 12:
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

    protected int iDataLength = 0;
    /**
     * The constructor calls initData, which replaces this array with a new twenty-byte one and
     * resets the count.
     */
    protected byte[] byteData = new byte[20];

	public CommandGetReservationInfo() {
		BTCommand c1 = new BTCommand();

		// This local array shadows the field, so the one-byte command is kept apart from the reply
		// buffer.
		byte[] byteData = {0x30};
		c1.setCommandString(byteData);
		addCommand(c1);

		if(D) Log.i(lookupStrings[2], lookupStrings[1] + BPRawDataParser.getHex(byteData, byteData.length));

		// Sets the time allowed for the reply before handleTimeout runs.
		setTimeout(1200);
		initData();
	}

    private void initData() {
		iDataLength = 0;
		byteData = new byte[20];
	}

	/**
	 * Bytes 1, 4 and 7 are flags for slots 1 to 3, and each flag is followed by two value bytes.
	 * The input needs at least ten bytes, which matches the threshold in getData.
	 */
	public static ReservationInfo parseValuesHexData(byte[] srcData) {
		ReservationInfo aReservationInfo = new ReservationInfo();

		// This logs unconditionally, without checking D.
		Log.i(lookupStrings[7], lookupStrings[10] + srcData[1]);

		String label = lookupStrings[11];
		String secondLabel = lookupStrings[8];

		// With flag 1, each value byte becomes a two-digit string and the two are joined: 7 and 30
		// give "0730". Any other flag value stores a fixed lookup string for the slot.
		if (srcData[1] == 1) {
			String s = (srcData[2] < 10)?("0" + srcData[2]):("" + srcData[2]);
			String s2 = (srcData[3] < 10)?("0" + srcData[3]):("" + srcData[3]);
			aReservationInfo.setReservationTime(1, s + s2);
		} else {
			aReservationInfo.setReservationTime(1, lookupStrings[9]);
		}

		if (srcData[4] == 1) {
			String s = (srcData[5] < 10)?("0" + srcData[5]):("" + srcData[5]);
			String s2 = (srcData[6] < 10)?("0" + srcData[6]):("" + srcData[6]);
			aReservationInfo.setReservationTime(2, s + s2);
		} else {
			aReservationInfo.setReservationTime(2, lookupStrings[12]);
		}

		if (srcData[7] == 1) {
			String s = (srcData[8] < 10)?("0" + srcData[8]):("" + srcData[8]);
			String s2 = (srcData[9] < 10)?("0" + srcData[9]):("" + srcData[9]);
			aReservationInfo.setReservationTime(3, s + s2);
		} else {
			aReservationInfo.setReservationTime(3, lookupStrings[6]);
		}

		return aReservationInfo;
	}

    @Override
    public BTInfo getBTInfo() {
        return aBTInfo;
    }

    @Override
    public void getData(int i, Object obj) {
        if (obj != null) {
            String str = obj.toString();
            // A null source is accepted; any other source must match lookupStrings[5] ignoring
            // case.
            if (! str.equalsIgnoreCase(lookupStrings[5])) {
                return;  
            }  
        }

        iDataLength++;
        // Bytes past the twentieth are counted but not stored.
        if(iDataLength > byteData.length) return;

        byteData[iDataLength-1] = (byte)i;
        if (!bFinished) {
            // This runs for every byte from the tenth onward while unfinished. If the first byte
            // is not 0x31 it keeps waiting, which can end only in the timeout.
            if(iDataLength>= 10) {
                if(byteData[0] != (byte)0x31) return;

                if (mCallBackHandler != null) {
                    Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_GET_RESERVATION_INFO, 1, -1);
                    Bundle bundle = new Bundle();
                    bundle.putByteArray(lookupStrings[4], Arrays.copyOf(byteData, iDataLength));
                    bundle.putParcelable(lookupStrings[3], aBTInfo);
                    msg.setData(bundle);
                    mCallBackHandler.sendMessage(msg);
                    // bFinished is set only when a handler is attached. Without one, nothing is
                    // posted and the check repeats for each later byte.
                    bFinished = true;
                }
            }
        }
    }

    @Override
    public void handleTimeout() {
    	if(!bFinished) {
    		// A callback handler must be set before the timeout fires, because it is used here
    		// without a null check.
    		Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_GET_RESERVATION_INFO_TIMEOUT, 1, -1);
    		Bundle bundle = new Bundle();
    		bundle.putParcelable(lookupStrings[0], aBTInfo);
    		msg.setData(bundle);
    		mCallBackHandler.sendMessage(msg);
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
    public void setCallBackHandler(Handler paramHandler) {
        mCallBackHandler = paramHandler;
    }
}
