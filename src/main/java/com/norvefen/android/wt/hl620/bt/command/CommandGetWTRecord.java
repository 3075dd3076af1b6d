/*
 * Parses a device's record reply byte by byte and reports each outcome to a callback Handler.
 * getData stores bytes in an 18-byte buffer and matches three frame shapes: a lone leading 0x56, a
 * 0x33 frame whose second byte exceeds 9, and a 17-byte frame with 0x55 as its sixth byte. Each
 * match posts a Message holding a copy of the received bytes plus aBTInfo, then restarts the byte
 * count. handleTimeout posts a timeout Message and sets bFinished, which stops the matching in
 * getData.
 */
package com.norvefen.android.wt.hl620.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvevo.android.tools.HexCodec;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.wt.hl620.WTRecord;

import java.util.Arrays;

public class CommandGetWTRecord extends BTCommands {
	/**
	 * Copied into a local at the start of each getData call; when nonzero, a leading 0x56 reply
	 * also increments BTCommands.guardCounter.
	 */
	public static int guardValue = 0;
	
	public static final int COMMAND_STATUS_33 = 33;
	
	public static final int COMMAND_STATUS_55 = 55;
	
	private static final String[] lookupStrings;
	static {
		TAG = decode("");
		// Sixteen entries serve as log tags and messages, as Bundle keys, and, at index 4, as the
		// param value getData accepts besides null.
		lookupStrings = new String[] {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
		};
	}

	/** Decodes an obfuscated string constant. */
	private static String decode(String value) {
		char[] arr = value.toCharArray();
		int index = 0;
		while (index < arr.length) {
			char key;
			// The XOR key repeats every five characters, so index 5 reuses the index 0 key;
			// applying the same XOR twice restores the original text.
			switch (index % 5) {
			case 0: key = (char) 20; break;
			case 1: key = (char) 49; break;
			case 2: key = (char) 23; break;
			case 3: key = (char) 43; break;
			default: key = (char) 106;
			}
			arr[index] = (char) (arr[index] ^ key);
			index++;
		}
		return new String(arr).intern();
	}
	protected static final boolean D = true;
	
	public static WTRecord getWTRecord(byte[] bs) 
		throws Exception{
		return WTRecord.calculateWTRecord(bs);
	}
	protected static final String TAG;

	/**
	 * Stays 0 until a frame is recognised, then holds COMMAND_STATUS_33 or COMMAND_STATUS_55;
	 * resetting iDataLength after a report does not clear it.
	 */
	private int iCommandStatus;
	public CommandGetWTRecord() {
		super();
		Log.i(lookupStrings[0], lookupStrings[1]);
		setTimeout(60000);
		initData();
	}
	
	private void initData() {
		iDataLength = 0;
		byteData = new byte[18];
	}
	@Override
	public BTInfo getBTInfo() {
		return aBTInfo;
	}

	@Override
	public void getData(int value, Object param) {
		Bundle ot;
		int i = guardValue;
		if (param == null || param.toString().equalsIgnoreCase(lookupStrings[4])) {
			iDataLength++;
			if (iDataLength <= byteData.length) {
				byteData[iDataLength - 1] = (byte) value;
				if (!bFinished) {/** If NOT bFinished */
					if ((byte) value == (byte)0x56 && iDataLength==1) {
						if(mCallBackHandler==null) {
							return;
						}
						Message message = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_WT_HL620_FAIL, 1, -1);
						Log.i(lookupStrings[3], lookupStrings[7] + HexCodec.toHexString(Arrays.copyOf(byteData, iDataLength)));
						ot = new Bundle();
						ot.putByteArray(lookupStrings[12], Arrays.copyOf(byteData, iDataLength));
						ot.putParcelable(lookupStrings[10], aBTInfo);
						message.setData(ot);
						mCallBackHandler.sendMessage(message);
						// Dropping the count to 0 also keeps the later length checks in this same
						// call from matching.
						iDataLength = 0;
						if(i!=0)
							BTCommands.guardCounter++;
					}
					if ((byte) value == (byte)0x33 && iDataLength==1)
						iCommandStatus = COMMAND_STATUS_33;
					// A 0x55 sixth byte switches the status even after a leading 0x33, so such a
					// frame is then handled as a full record at length 17.
					if ((byte) value == (byte)0x55 && iDataLength==6)
						iCommandStatus = COMMAND_STATUS_55;
					// Example: bytes 0x33, 0x0A, x, y, z reach length 5 with byteData[1] = 10 > 9,
					// so a failure Message carrying those five bytes is sent; a second byte of
					// 0x09 would send nothing.
					if (iCommandStatus == COMMAND_STATUS_33 && iDataLength==5 && (byteData[1] & 0xff) > 9) {
						if(mCallBackHandler==null) {
							return;
						}
						Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_WT_HL620_FAIL, 1, -1);
						Log.i(lookupStrings[13], lookupStrings[14] + HexCodec.toHexString(Arrays.copyOf(byteData, iDataLength)));
						Bundle bundle = new Bundle();
						bundle.putByteArray(lookupStrings[8], Arrays.copyOf(byteData, iDataLength));
						bundle.putParcelable(lookupStrings[11], aBTInfo);
						msg.setData(bundle);
						mCallBackHandler.sendMessage(msg);
						iDataLength = 0;
					}
					if (iCommandStatus == COMMAND_STATUS_55 && iDataLength==17) {
						if(mCallBackHandler==null)
							return;
						Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_WT_HL620, 1, -1);
						Log.i(lookupStrings[6], lookupStrings[9] + HexCodec.toHexString(Arrays.copyOf(byteData, iDataLength)));
						Bundle bundle = new Bundle();
						bundle.putByteArray(lookupStrings[2], Arrays.copyOf(byteData, iDataLength));
						bundle.putParcelable(lookupStrings[5], aBTInfo);
						msg.setData(bundle);
						mCallBackHandler.sendMessage(msg);
						iDataLength = 0;
					}
				}
			}
		}
	}
	@Override
	public void handleTimeout() {
		// bFinished is set even when no handler is present, so a timeout always ends frame
		// matching in getData.
		if (!bFinished)
		{
			if(mCallBackHandler!=null)
			{
				Message output = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_WT_HL620_TIMEOUT, 1, -1);
				Bundle bundle4 = new Bundle();
				bundle4.putParcelable(lookupStrings[15], aBTInfo);
				output.setData(bundle4);
				mCallBackHandler.sendMessage(output);
			}
		    bFinished = true;
		}
	}
	@Override
	public boolean isDataTransferingCompleted() {
		return bFinished;
	}
	@Override
	public void sendExtraCommands(Object arg) {
		/* This command doesn't need to override this method. */
	}
	@Override
	public void setBTInfo(BTInfo btInfo) {
	   aBTInfo = btInfo;
	}
	@Override
	public void setCallBackHandler(Handler handler) {
		mCallBackHandler = handler;
	}
	/** iDataLength is used for the length of byteData. */
	protected int 		iDataLength	= 0;
	/**
	 * The buffer is used for storing the data received from the device.
	 */
	protected byte[] 	byteData 	= null;
	protected byte[] 	byteCmd 	= null;
}
