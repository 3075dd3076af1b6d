/*
 * Sends a two-byte delete request for one user zone and reports, through the callback handler,
 * either the device's reply or a timeout. The constructor builds the request, hands it to
 * addCommand, sets a timeout of 3000 and prepares the reply buffer. Incoming bytes arrive one at a
 * time through getData, which stores them until a 0x59 byte ends the exchange. handleTimeout and
 * getData share bFinished, so whichever runs first sends the only result message.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.tools.bp.BPRawDataParser;

import java.util.Arrays;

public class CommandDeleteRecords extends BTCommands {
	/**
	 * Counts every byte accepted from the matching source, including bytes past the buffer's end,
	 * so it can exceed byteData.length.
	 */
	protected int iDataLength = 0;
	protected byte[] byteData = null;
	protected byte[] byteCmd = null;
	/**
	 * Sent as the second command byte and returned as arg1 of both result messages; the USER_*
	 * constants are the values used for it.
	 */
	protected int iUserZone = 0;
	public static final int ALL_DELETED = 0x00;
	public static final int USER_1_DELETE = 0x01;
	public static final int USER_2_DELETE = 0x02;
	public static final int USER_3_DELETE = 0x03;
	
	protected static final boolean D = true;
	protected static final String TAG;
	private static final String[] strings;
	
	/**
	 * Kept private so an instance can only be made with a zone.
	 */
	private CommandDeleteRecords()
	{
	}
	
	public CommandDeleteRecords(int iUserZone)
	{
		this.iUserZone = iUserZone;
		BTCommand cmd = new BTCommand();
		this.byteCmd = new byte[2];
		this.byteCmd[0] = (byte)0xA9;
		// The cast keeps the low eight bits, so USER_2_DELETE yields the command {0xA9, 0x02}.
		this.byteCmd[1] = (byte)iUserZone;
		if (D) Log.i(strings[1], strings[2] + BPRawDataParser.getHex(this.byteCmd, this.byteCmd.length));
		cmd.setCommandString(this.byteCmd);
		this.addCommand(cmd);
		this.setTimeout(3000);
		// Must run before any getData call, which indexes byteData.
		this.initData();
	}
	private void initData() {
		this.iDataLength = 0;
		this.byteData = new byte[5];
	}
	@Override
	public BTInfo getBTInfo() {
		return this.aBTInfo;
	}

	@Override
	public void getData(int iByte, Object objSource) {
		// A null source is accepted; any other source whose text differs, ignoring case, from
		// strings[5] is dropped before counting.
		if (objSource!=null && !objSource.toString().equalsIgnoreCase(strings[5])) return;
		iDataLength++;
		// Only the first five bytes are kept; from the sixth on, the method returns early, so a
		// 0x59 arriving that late is never seen.
		if (iDataLength<=byteData.length) byteData[iDataLength-1] = (byte)iByte;
		else return;
		// For example, the bytes 0x01, 0x02, 0x59 end the reply on the third call. The bFinished
		// check stops any later 0x59 from reporting again.
		if (!this.bFinished && (byte)iByte==0x59)
		{
			if (this.mCallBackHandler!=null)
			{
				Message msg = this.mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_USER_DATA_DELETED, this.iUserZone, -1);
				Bundle b = new Bundle();
				// Trims the buffer to the bytes actually received, three in the example above.
				byte[] temp = Arrays.copyOf(byteData, iDataLength);
				b.putByteArray(strings[3], temp);
				b.putParcelable(strings[4], this.aBTInfo);
				msg.setData(b);
				this.mCallBackHandler.sendMessage(msg);
			}
			// Set even without a handler, so a later timeout stays silent.
			this.bFinished = true;
		}
	}

	@Override
	public void handleTimeout() {
		if (this.bFinished) return;
		// Unlike getData, this does not check for a null handler, so setCallBackHandler must be
		// called before a timeout can fire.
		Message msg = this.mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_USER_DATA_DELETED_TIMEOUT, this.iUserZone, -1);
		Bundle b = new Bundle();
		b.putParcelable(strings[0], this.aBTInfo);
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
		// Each pass XORs the builder's characters with a key chosen by position, interns the
		// result and lets mode pick its place: the first pass sets the tag, each later pass fills
		// the next strs slot, and the pass in mode 4 fills the sixth slot and leaves the loop.
		String[] strs = new String[6];
		String tag = null;
		int index = 0;
		StringBuilder sb = new StringBuilder();
		int mode = 5;
		decode:
		while (true) {
			char[] charA = sb.toString().toCharArray();
			int count = 0;
			// every character is xor-ed with a repeating five-value key
			while (count < charA.length) {
				int key = 0;
				// The key repeats every five characters; position 7 gives 7 % 5 = 2, so it uses
				// 0x50.
				switch (count%5){
				case 0:
					key = 0x3;
					break;
				case 1:
					key = 0x1a;
					break;
				case 2:
					key = 0x50;
					break;
				case 3:
					key = 0x27;
					break;
				default:
					key = 0x13;
				}
				charA[count] = (char)(charA[count]^key);
				count++;
			}
			String str = new String(charA).intern();
			switch (mode){
			case 5:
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
				break decode;
			}
		}
		TAG = tag;
		strings = strs;
	}
}
