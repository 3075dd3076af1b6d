/*
 * Requests the device's full record memory with two queued commands and collects the streamed
 * reply into a 2048-byte buffer. Once 25 bytes have arrived, the memory-type field sets the
 * expected user count, record count and total reply size. For two- or three-user memories, each
 * 0xF7 0xF8 pair ending a block before the total makes getData write a further request through
 * aBTChat. At the total, that pair posts all collected bytes in an all-records message.
 * handleTimeout posts the timeout message instead if completion never happened, and bFinished
 * keeps the two outcomes exclusive.
 */
package com.norvefen.android.bt.command.bpm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bpm.NoBTWriterException;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.bp.BPRawDataParser;

import java.util.Arrays;

public class CommandGetDeviceAllRecords extends BTCommands {
	
	protected static final String TAG;

	public CommandGetDeviceAllRecords() {

		BTCommand aBaseCommand = new BTCommand();
		aBaseCommand.setCommandString(sObjectSource[15].getBytes());
		// The delay set here separates this first command from the second one queued after it.
		aBaseCommand.setDelayTime(1400);

		addCommand(aBaseCommand);

		BTCommand aBaseCommand2 = new BTCommand();
		aBaseCommand2.setCommandString(sObjectSource[14].getBytes());

		addCommand(aBaseCommand2);

		setTimeout(22000);


		initData();
	}
	private void initData() {

		this.bRun = false;
		this.iDataLength = 0;
		// Only the first 2048 bytes are stored; later bytes only raise iDataLength.
		this.byteData = new byte[2048];
	}
	@Override
	public BTInfo getBTInfo() {
		return aBTInfo;
	}

	@Override
	public void getData(int rawData, Object paramData) {
		// Bytes count only when no source is given or the source text matches sObjectSource[2]
		// ignoring case.
		if(paramData == null || paramData.toString().equalsIgnoreCase(sObjectSource[2])) {

			iDataLength++;
			if(iDataLength <= byteData.length) {
				byteData[ iDataLength - 1 ] = (byte)rawData;

				// byte 22 holds the memory type, which gives the user count and record capacity
				if(iDataLength == 25){
					// Only the low five bits of byte 22 go to the parser. The total adds 8 bytes
					// per record slot for every user, 32, and 16 per user, minus 8: with 2 users
					// and 60 records, 960 + 32 + 32 - 8 = 1016.
					this.iTotalUsers = BPRawDataParser.getTotalUsersByMemType(byteData[ 22 ] & 0x1F);
					this.iMaxRecords = BPRawDataParser.getMaxRecordByMemType(byteData[ 22 ] & 0x1F);
					this.iTotalSize = this.iTotalUsers * this.iMaxRecords * 8 +
						              32 + this.iTotalUsers * 16 - 8;
					Log.i(sObjectSource[3], sObjectSource[10] + this.iTotalUsers + sObjectSource[4] + this.iMaxRecords + sObjectSource[0] + iTotalSize);
				}
				// a block ends with the marker bytes 0xF7 0xF8
				if( (this.iTotalUsers == 2 || this.iTotalUsers == 3) && this.iDataLength >= this.iMaxRecords * 8 + 32 +  8) {
					if(this.iDataLength < (this.iMaxRecords * 2 * 8 + 32 +  24) ) {
						if(this.bFinished == false && (byte)rawData == (byte)0xF8) {

							// The marker is found when F8 is the current byte and F7 the one
							// before it; it triggers the request in sObjectSource[12].
							if(this.byteData[this.iDataLength - 2] == (byte)0xF7) {

								Log.d(sObjectSource[7], sObjectSource[1]);

								try {
									// A failed write is only printed; the command keeps waiting
									// and may end by timeout.
									aBTChat.write(sObjectSource[12].getBytes());
								} catch (NoBTWriterException e) {
									e.printStackTrace();
								}

							}
						}
					}
				}

				// Second window, three users only, runs from iMaxRecords*16+56 up to the total.
				// With 60 records that is 1016 to 1511, the total being 1440 + 32 + 48 - 8 = 1512;
				// a marker here sends sObjectSource[5].
				if( (iTotalUsers == 3) && iDataLength >= iMaxRecords * 2 * 8 + 32 +  24) {
					if(iDataLength < iTotalSize) {
						if(bFinished == false && (byte)rawData == (byte)0xF8) {

							if(byteData[ iDataLength - 2 ] == (byte)0xF7) {

								Log.d(sObjectSource[8], sObjectSource[9]);

								try {
									aBTChat.write(sObjectSource[5].getBytes());
								} catch (NoBTWriterException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				// At or beyond the total, a closing F7 F8 completes the command; arg1 is fixed at
				// 1, and bFinished is set even without a handler.
				if(iDataLength >= iTotalSize) {
					if(bFinished == false && (byte)rawData == (byte)0xF8) {

						if(byteData[ iDataLength - 2 ] == (byte)0xF7) {

							if(mCallBackHandler != null) {
								int iEvnID = BlueToothGlobal.MESSAGE_STATUS_DEVICE_GET_BPM_ALL_RECORDS;

								Message msg = mCallBackHandler.obtainMessage(iEvnID, 1, -1);
								Bundle bundle = new Bundle();

								bundle.putByteArray(sObjectSource[6], Arrays.copyOf(byteData, iDataLength) );
								bundle.putParcelable(sObjectSource[11], aBTInfo);
								msg.setData(bundle);
								mCallBackHandler.sendMessage(msg);
							}
							bFinished = true;

						}
					}
				}
			}

		}
	}

	@Override
	public void handleTimeout() {
		// Reports only if no closing marker was seen; the message carries the BTInfo but none of
		// the collected bytes.
		if(bFinished == false) {
			int iEvnID = BlueToothGlobal.MESSAGE_STATUS_DEVICE_GET_BPM_ALL_RECORDS_TIMEOUT;

			Message msg = mCallBackHandler.obtainMessage(iEvnID, 1, -1);
			Bundle bundle = new Bundle();

			bundle.putParcelable(sObjectSource[13], aBTInfo);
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
	public void sendExtraCommands(Object arg0) {
	}

	@Override
	public void setBTInfo(BTInfo aBTInfo) {
		this.aBTInfo = aBTInfo;
	}

	@Override
	public void setCallBackHandler(Handler mCallBackHandler) {
		this.mCallBackHandler = mCallBackHandler;
	}

	protected boolean bRun = false;

	protected int iDataLength = 0;
	protected byte[] byteData = null;

	protected int iTotalUsers = 1;
	protected int iMaxRecords = 0;
	protected int iTotalSize = 287;

	protected static final boolean D = true;
	// Decodes the string table: TAG first, then the indexed entries.
	static {
		String[] decoded = new String[16];
		String tag = null;
		int index = 0; String encoded = ""; int step = 15;
		// step starts at 15, so the first string becomes TAG, the default branch then fills index
		// 0, and steps 0 to 14 fill indices 1 to 15 before the loop ends.
		decode: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int state = length == 1 ? 0 : 1;
			while (true) {
				if (state == 0) {
					int keyPos = pos;
					char[] buffer = chars;
					while (true) {
						char ch = buffer[pos];
						int key;
						switch (keyPos % 5) {
						case 0: key = 77; break;
						case 1: key = 93; break;
						case 2: key = 45; break;
						case 3: key = 2; break;
						default: key = 110;
						}
						buffer[pos] = (char) (key ^ ch);
						pos = keyPos + 1;
						if (length != 0) { break; }
						buffer = chars;
						keyPos = pos;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= pos) {
					String str = new String(chars).intern();
					switch (step) {
					case 0: decoded[index] = str; index = 2; encoded = ""; step = 1; continue decode;
					case 1: decoded[index] = str; index = 3; encoded = ""; step = 2; continue decode;
					case 2: decoded[index] = str; index = 4; encoded = ""; step = 3; continue decode;
					case 3: decoded[index] = str; index = 5; encoded = ""; step = 4; continue decode;
					case 4: decoded[index] = str; index = 6; encoded = ""; step = 5; continue decode;
					case 5: decoded[index] = str; index = 7; encoded = ""; step = 6; continue decode;
					case 6: decoded[index] = str; index = 8; encoded = ""; step = 7; continue decode;
					case 7: decoded[index] = str; index = 9; encoded = ""; step = 8; continue decode;
					case 8: decoded[index] = str; index = 10; encoded = ""; step = 9; continue decode;
					case 9: decoded[index] = str; index = 11; encoded = ""; step = 10; continue decode;
					case 10: decoded[index] = str; index = 12; encoded = ""; step = 11; continue decode;
					case 11: decoded[index] = str; index = 13; encoded = ""; step = 12; continue decode;
					case 12: decoded[index] = str; index = 14; encoded = ""; step = 13; continue decode;
					case 13: decoded[index] = str; index = 15; encoded = ""; step = 14; continue decode;
					case 14: decoded[index] = str; break decode;
					case 15: tag = str; encoded = ""; step = -1; continue decode;
					default: decoded[index] = str; index = 1; encoded = ""; step = 0; continue decode;
					}
				}
				state = 0;
			}
		}
		sObjectSource = decoded;
		TAG = tag;

	}
	private static final String[] sObjectSource;
}
