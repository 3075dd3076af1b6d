/*
 * Asks a device to identify itself and turns its reply into a DeviceType posted to the callback
 * handler. The constructor queues a request built from strings[2], sets a timeout of 3000 and
 * prepares a 35-byte buffer. getData stores incoming bytes and, once more than 28 have arrived and
 * the last two are 0xF7 then 0xF8, pauses, parses the header with convertHexDataToDeviceType and
 * sends MESSAGE_STATUS_DEVICE_TYPE. handleTimeout sends a timeout message instead if no reply
 * finished first; bFinished keeps the two paths to one report.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvevo.android.tools.ByteArrays;
import com.norvefen.android.DeviceType;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.thermo.IrHeader;

import java.util.Arrays;

public class CommandDetectDevice extends BTCommands {
	protected boolean bRun = false;
	protected int iDataLength = 0;	
	protected byte[] byteData = null;
	/**
	 * Passed to Thread.sleep, so the pause before reporting is 500 milliseconds.
	 */
	private int iCompleteTime = 500;
	
	protected static final boolean D = true;
	protected static final String TAG;
	
	private static final String[] strings;
	
	public CommandDetectDevice()
	{
		BTCommand cmd = new BTCommand();
		// getBytes uses the platform's default charset to turn the text into the request bytes.
		cmd.setCommandString(strings[2].getBytes());
		this.addCommand(cmd);
		if (D) Log.i(strings[1], strings[0]);
		this.setTimeout(3000);
		this.initData();
	}

	private void initData() {
		this.bRun = false;
		this.iDataLength = 0;
		this.byteData = new byte[35];
	}
	
	@Override
	public BTInfo getBTInfo() {
		return this.aBTInfo;
	}

	@Override
	public void getData(int iByte, Object objSource) {
		// A null source passes this filter; any other source must match strings[4], ignoring case.
		if (objSource!=null && !objSource.toString().equalsIgnoreCase(strings[4])) return;
		this.iDataLength++;
		// Bytes after the 35th are counted but not stored, and they never reach the terminator
		// check.
		if (this.iDataLength<=byteData.length) byteData[this.iDataLength-1] = (byte)iByte;
		else return;
		// No terminator is looked for until at least 29 bytes are stored, so an early 0xF7 0xF8
		// pair cannot end the exchange.
		if (this.iDataLength<=28) return;
		// -9 and -8 are the signed byte values of 0xF7 and 0xF8. For example, if the 29th byte is
		// 0xF7 and the 30th is 0xF8, iDataLength is 30 and byteData[28] holds the 0xF7. Because
		// iDataLength is above 28 here, the index iDataLength-2 is at least 27 and never negative.
		if (!this.bFinished && (byte)iByte==-8 && byteData[this.iDataLength-2]==-9)
		{
			if (this.mCallBackHandler!=null)
			{
				// wait a moment before reporting the result
				try
				{
					// Blocks whichever thread is delivering bytes. An interruption is swallowed,
					// and reporting goes on.
					Thread.sleep(iCompleteTime);
				}catch(Exception e)
				{
					
				}
				Message msg = this.mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_TYPE, 1, -1);
				Bundle b = new Bundle();
				// Trims to the received length, 30 bytes in the example above.
				byte[] temp = Arrays.copyOf(byteData, iDataLength);
				DeviceType deviceType = convertHexDataToDeviceType(temp);
				b.putParcelable(strings[3], deviceType);
				b.putParcelable(strings[5], this.aBTInfo);
				msg.setData(b);
				this.mCallBackHandler.sendMessage(msg);
			}
			// Set even without a handler, so handleTimeout will not report later.
			this.bFinished = true;
		}
	}

	/**
	 * Gives the same result as convertHexDataToDeviceType under a second public name.
	 */
	public static DeviceType parseHeaderHexData(byte[] hedHexData) {
		return convertHexDataToDeviceType(hedHexData);
	}

	public static DeviceType convertHexDataToDeviceType(byte[] headerHexData) {
		HeadDataParser hdParser = HeadDataParser.getInstance();
    	Object header = null;
    	DeviceType deviceType = new DeviceType();
    	try {
			// Only the range between offsets 8 and 24 of the reply reaches the parser. A
			// DataFormatException is printed and leaves header null.
			header = hdParser.parseHeaderHexData(ByteArrays.copyRange(headerHexData, 8, 24));
		} catch (DataFormatException e) {
			e.printStackTrace();
		}
    	if (header==null)
    	{
    		// A failed or empty parse gives type NONE with -1 for the current user, the user total
    		// and the per-user record limit.
    		deviceType.setDeviceType(DeviceType.NONE);
    		deviceType.setCurrentUser(-1);
    		deviceType.setTotalUsers(-1);
    		deviceType.setMaxRecordsPerUser(-1);
    		return deviceType;
    	}
    	if (header instanceof BPHeader)
    	{
    		// For a BP header, the device type is 1 and all three counts come from the header.
    		deviceType.setDeviceType(1);
    		deviceType.setCurrentUser(((BPHeader) header).getCurrentUser());
    		deviceType.setMaxRecordsPerUser(((BPHeader) header).getMaxRecordsPerUser());
    		deviceType.setTotalUsers(((BPHeader) header).getTotalUsers());
    	}else if (header instanceof BGHeader)
    	{
    		// For a BG header, the device type is 2 with one user, numbered 0. Its record limit
    		// comes from getRecords.
    		deviceType.setDeviceType(2);
    		deviceType.setCurrentUser(0);
    		deviceType.setTotalUsers(1);
    		deviceType.setMaxRecordsPerUser(((BGHeader) header).getRecords());
    	}else if (header instanceof IrHeader)
    	{
    		// For an Ir header, the device type is 5 with one user and a fixed limit of 10
    		// records.
    		deviceType.setDeviceType(5);
    		deviceType.setCurrentUser(0);
    		deviceType.setTotalUsers(1);
    		deviceType.setMaxRecordsPerUser(10);
    	}
		// A header of any other class gets no setter calls, so the DeviceType keeps whatever its
		// constructor set.
		return deviceType;
	}
	
	@Override
	public void handleTimeout() {
		if (this.bFinished) return;
		// Needs a handler set beforehand, because this path does not check for null.
		Message msg = this.mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_TYPE_TIMEOUT, 1, -1);
		Bundle b = new Bundle();
		b.putParcelable(strings[6], this.aBTInfo);
		msg.setData(b);
		this.mCallBackHandler.sendMessage(msg);
		this.bFinished = true;
	}

	@Override
	public boolean isDataTransferingCompleted() {
		return this.bFinished;
	}

	@Override
	public void sendExtraCommands(Object objSource) {
	}

	@Override
	public void setBTInfo(BTInfo info) {
		this.aBTInfo = info;
	}

	@Override
	public void setCallBackHandler(Handler handler) {
		this.mCallBackHandler = handler;
	}
	
	static {
		// The first pass, in mode 6, sets the tag. Each later pass fills the next strs slot, in
		// modes -1 through 5, so all seven slots are filled before the loop exits.
		String[] strs = new String[7];
		String tag = null;
		int index = 0;
		StringBuilder sb = new StringBuilder();
		int mode = 6;
		decode:
		while (true) {
			char[] charA = sb.toString().toCharArray();
			int count = 0;
			// every character is xor-ed with a repeating five-value key
			while (count < charA.length) {
				int key = 0;
				// Position 9 gives 9 % 5 = 4, which falls to the default key 0x29.
				switch (count%5){
				case 0:
					key = 0x13;
					break;
				case 1:
					key = 0x6b;
					break;
				case 2:
					key = 0x43;
					break;
				case 3:
					key = 0xd;
					break;
				default:
					key = 0x29;
				}
				charA[count] = (char)(charA[count]^key);
				count++;
			}
			String str = new String(charA).intern();
			switch (mode){
			case 6:
				tag = str;
				mode = -1;
				sb = new StringBuilder();
				break;
			case -1:
				strs[index++] = str;
				mode = 0;
				sb = new StringBuilder();
				break;
			case 0:
				strs[index++] = str;
				mode = 1;
				sb = new StringBuilder();
				break;
			case 1:
				strs[index++] = str;
				mode = 2;
				sb = new StringBuilder();
				break;
			case 2:
				strs[index++] = str;
				mode = 3;
				sb = new StringBuilder();
				break;
			case 3:
				strs[index++] = str;
				mode = 4;
				sb = new StringBuilder();
				break;
			case 4:
				strs[index++] = str;
				mode = 5;
				sb = new StringBuilder();
				break;
			case 5:
				strs[index++] = str;
				break decode;
			}
		}
		TAG = tag;
		strings = strs;
	}
}
