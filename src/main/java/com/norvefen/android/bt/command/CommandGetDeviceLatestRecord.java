/*
 * Fetches the latest record from a device. The constructor queues a first command with a delay and
 * then the byte 0xAE, and getData collects the reply into a 65-byte buffer while working out how
 * long the reply should be. The device type read at byte 9 and flag bytes at positions 23 and 33
 * change the expected length, and an 0xFF at position 33, 34 or 35 ends the exchange as no data.
 * At the expected length, the bytes, the device type and BTInfo go to the callback handler, and
 * 0xA8 is written back to the device. handleTimeout reports a timeout only while the inherited
 * bFinished flag is unset.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bpm.NoBTWriterException;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPValues;

public class CommandGetDeviceLatestRecord extends BTCommands{
	protected static final String TAG;
	private static final String[] STRINGS;
	protected static final boolean D = true;
	
	private int iCommandStatus;
	protected int iDataLength = 0;
	protected int iTotalDataLength = 0;
	protected byte[] byteData = null;
	protected byte[] byteCmd = null;
	protected int iDeviceType = 99;
	
	static {
		String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		TAG = decode(encoded[0]);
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
					k = 22;
					break;
				case 1:
					k = 80;
					break;
				case 2:
					k = 53;
					break;
				case 3:
					k = 21;
					break;
				default:
					k = 6;
					break;
			}
			chars[i] = (char) (k ^ chars[i]);
		}
		return new String(chars).intern();
	}
	
	public CommandGetDeviceLatestRecord(){
		BTCommand aCommand = new BTCommand();
		aCommand.setCommandString(STRINGS[16].getBytes());
		aCommand.setDelayTime(1200);
		addCommand(aCommand);
		
		aCommand = new BTCommand();
		byteCmd = new byte[]{(byte) 0xAE};
		if(D){Log.i(STRINGS[14], STRINGS[15] + BPRawDataParser.getHex(byteCmd, byteCmd.length));}
		
		aCommand.setCommandString(byteCmd);
		addCommand(aCommand);
		
		setTimeout(6000);
		initData();
		// Default expected reply length, set after initData. getData may change it to 40, 42 or 65
		// depending on what arrives.
		iTotalDataLength = 41;
	}
	
	private void initData(){
		iDataLength = 0;
		byteData = new byte[65];
	}
	@Override
	public void getData(int data, Object source) {
		if (source == null || source.toString().equalsIgnoreCase(STRINGS[1])) {
			iDataLength++;
			// Input beyond 65 bytes ends the command through the timeout report.
			if (iDataLength > byteData.length) {
				handleTimeout();
				bFinished = true;
				return;
			} // End if
			byteData[iDataLength - 1] = (byte) data;
			// The ninth byte gives the device type; until it arrives, iDeviceType stays at 99.
			if (iDataLength == 9)
			{
				iDeviceType = HeadDataParser.checkDeviceTypeByFirstByte(byteData[8]&0xFF);
				Log.i(STRINGS[12], STRINGS[3] + iDeviceType);
				if (iDeviceType == 2)
				{
					byteCmd = new byte[] { (byte) 0xAE };
					((BTCommand) getCommandList().get(1)).setCommandString(byteCmd);
					iTotalDataLength = 40;
					Log.i(STRINGS[6], STRINGS[2]);
				}
			} // End if
			
			// This runs before the length test, and only at positions 33 to 35: an 0xFF there
			// sends a no-data message carrying the bytes so far. A type-1 device whose 33rd byte
			// is 0xAE expects 42 bytes, which overrides an earlier 65.
			if ((iDataLength == 33 || iDataLength == 34)
					|| iDataLength == 35) {
				if (iDataLength == 33 && ((byte) data) == ((byte) 0xae) && iDeviceType == 1) {
					iTotalDataLength = 42;
				}
				if ((byteData[iDataLength - 1] & 0xFF) == 0xFF) {

					Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_LATEST_RECORD_NO_DATA, iDeviceType, -1);
					Bundle b = new Bundle();
					b.putByteArray(STRINGS[11], java.util.Arrays.copyOf(byteData, iDataLength));
					b.putParcelable(STRINGS[7], aBTInfo);
					msg.setData(b);
					mCallBackHandler.sendMessage(msg);
					bFinished = true;
					return;
				} // End if
			}
			if (iDataLength == 23)
			{
				// For a type-1 device whose 23rd byte has the low five bits 0x08 (for example 0x28
				// & 0x1F = 0x08), the second queued command becomes 0xAD and 65 bytes are
				// expected, exactly the buffer size.
				if ((byteData[22] & 0x1F) == 0x08 && iDeviceType == 1)
				{
					byteCmd = new byte[] { (byte) 0xAD };
					((BTCommand) getCommandList().get(1)).setCommandString(byteCmd);
					iTotalDataLength = 65;
					Log.i(STRINGS[9], STRINGS[10]);
				}				
			}
			
			// Every byte before the expected count returns here, so the fetched message is built
			// only when the count matches.
			if (iDataLength != iTotalDataLength) return;
			if (mCallBackHandler != null) {
				Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_LATEST_RECORD_FETCHED, iDeviceType, -1);
				Bundle b = new Bundle();
				b.putByteArray(STRINGS[0], java.util.Arrays.copyOf(byteData, iDataLength));
				b.putParcelable(STRINGS[4], aBTInfo);
				msg.setData(b);
				mCallBackHandler.sendMessage(msg);
				
				// Send command 0xA8 to the device after the record was delivered
				byte[] cmds = new byte[]{(byte) 0xA8};
				try {
					// Waits before writing the 0xA8 byte; an interruption is only printed, and the
					// write still happens.
					Thread.sleep(900);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
					
				try {
					aBTChat.write(cmds);
				} catch (NoBTWriterException e1) {
					e1.printStackTrace();
				}
				
				if(D){Log.d(STRINGS[5], STRINGS[8]);}
			} // End if
			bFinished = true;
		} // End if
	}

	@Override
	public void handleTimeout() {
		if (!bFinished) {
			if (mCallBackHandler != null) {
				// arg1 is fixed at 1 here, unlike the fetched and no-data messages, which carry
				// iDeviceType.
				Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_LATEST_RECORD_FETCHED_TIMEOUT, 1, -1);
				Bundle b = new Bundle();
				b.putParcelable(STRINGS[13], aBTInfo);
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
	public void sendExtraCommands(Object source){
	}
	
	/**
	 * Handle the BP data from raw data
	 * 
	 * @param raw
	 *            The original data from device
	 * @return The result after parsing
	 * @throws DataFormatException
	 */
	public static BPValues getBPRecords(byte[] raw) throws DataFormatException {
		// Passes the raw bytes straight to the BPRawDataParser singleton and lets its
		// DataFormatException propagate.
		return BPRawDataParser.getInstance().convertToDeviceLatestRecord(raw);
	}
	
	public static BGRecord getBGRecord(byte[] raw) throws DataFormatException {
		// Same delegation as getBPRecords, but to the BGRawDataParser singleton.
		return BGRawDataParser.getInstance().convertToDeviceLatestRecord(raw);
	}
}
