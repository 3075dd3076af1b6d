/*
 * Sends the single byte 0x43 to a device and waits for a two-byte reply whose first byte is 0x44,
 * then posts the received bytes and the inherited BTInfo to the callback handler. getData and
 * handleTimeout share the inherited bFinished flag, so only the first of a matching reply or the
 * timeout is reported. getBTStandByTime reads the value out of the reply bytes.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.tools.bp.BPRawDataParser;

public class CommandGetBTStandByTime extends BTCommands{

	protected static final String TAG;
	private static final String[] STRINGS;
	protected static final boolean D = true;
	
	protected int iDataLength = 0;
	protected byte[] byteData = null;
	protected byte[] byteCmd = null;
	
	static {
		String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", ""};
		TAG = decode(encoded[0]);
		// STRINGS skips the first entry, which becomes TAG, so STRINGS[i] comes from encoded[i +
		// 1].
		STRINGS = new String[encoded.length - 1];
		for (int i = 0; i < STRINGS.length; i++) {
			STRINGS[i] = decode(encoded[i + 1]);
		}
	}
	
	// Reverses the XOR obfuscation applied to the string constants
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 111;
					break;
				case 1:
					k = 115;
					break;
				case 2:
					k = 83;
					break;
				case 3:
					k = 53;
					break;
				default:
					k = 35;
					break;
			}
			chars[i] = (char) (k ^ chars[i]);
		}
		return new String(chars).intern();
	}
	
	public CommandGetBTStandByTime(){
		BTCommand aCommand = new BTCommand();
		byteCmd = new byte[]{0x43};
		if(D){Log.i(STRINGS[1], STRINGS[0] + BPRawDataParser.getHex(byteCmd, byteCmd.length));}
		
		aCommand.setCommandString(byteCmd);
		addCommand(aCommand);
		this.setTimeout(800);
		initData();
	}
	private void initData(){
		iDataLength = 0;
		// Two bytes are the whole expected reply: the 0x44 marker and the byte getBTStandByTime
		// reads.
		byteData = new byte[2];
	}
	@Override
	public void getData(int data, Object source) {
		// Bytes from any other source are ignored without being counted; a null source is
		// accepted.
		if (source == null || source.toString().equalsIgnoreCase(STRINGS[6])) {
			iDataLength++;
			// Bytes past the second still raise the counter but are dropped here, so the buffer
			// index never goes past 1.
			if(iDataLength > byteData.length){
				return;
			}
			byteData[iDataLength - 1] = (byte) data;
			if(D){Log.i(STRINGS[3], STRINGS[7] + iDataLength + STRINGS[5] + data);}
			// With a two-byte buffer this fires only on the second byte and tests byteData[0]. For
			// example, 0x44 then 0x27 is reported, while 0x45 then 0x27 is never reported and the
			// command ends by timeout.
			if (!bFinished &&iDataLength > 1 && byteData[iDataLength -2] == 0x44){
				if (mCallBackHandler != null) {
					Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_GET_BT_STANDBY_TIME, 1, -1);
					Bundle b = new Bundle();
					b.putByteArray(STRINGS[8], java.util.Arrays.copyOf(byteData, iDataLength));
					b.putParcelable(STRINGS[4], aBTInfo);
					msg.setData(b);
					mCallBackHandler.sendMessage(msg);
				} // End if
				// Set even when no handler is registered, so a later timeout stays silent.
				bFinished = true;
			}
		} // End if
	}

	@Override
	public void handleTimeout() {
		if (!bFinished) {
			if (mCallBackHandler != null) {
				Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_GET_BT_STANDBY_TIME_TIMEOUT, 1, -1);
				Bundle b = new Bundle();
				b.putParcelable(STRINGS[2], aBTInfo);
				msg.setData(b);
				mCallBackHandler.sendMessage(msg);
			} // End if
			bFinished = true;
		} // End if
	}

	@Override
	public boolean isDataTransferingCompleted() {
		return bFinished;
	}

	@Override
	public void setBTInfo(BTInfo info) {
		aBTInfo = info;
	}

	@Override
	public void setCallBackHandler(Handler h) {
		mCallBackHandler = h;
	}

	@Override
	public BTInfo getBTInfo() {
		return aBTInfo;
	}

	@Override
	public void sendExtraCommands(Object source) {
	}
	public static int getBTStandByTime(byte[] data){
		// Keeps the low four bits of the second reply byte: for {0x44, 0x27} it returns 0x27 &
		// 0x0F = 7. Needs at least two bytes.
		return data[1] & 0x0F;
	}
}
