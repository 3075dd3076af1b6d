/*
 * Builds a five-byte delete-reservation command, queues it with a timeout, then watches the bytes
 * the device sends back. getData keeps up to two reply bytes and, on seeing 0x5A, posts a
 * delete-reservation status message carrying those bytes and the BTInfo. If that never happens,
 * handleTimeout posts the timeout message instead. Both set bFinished, which
 * isDataTransferingCompleted reports, so at most one of the two messages goes out; both read the
 * handler and BTInfo set through setCallBackHandler and setBTInfo.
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

import java.util.Arrays;

public class CommandDeleteReservation extends BTCommands {

	protected static final String TAG;
	
	public static final int ALL_DELETED = 0;
	public static final int RESERVATION_1_DELETE = 1;
	public static final int RESERVATION_2_DELETE = 2;
	public static final int RESERVATION_3_DELETE = 3;

	protected byte[] byteCmd = null;
	
	protected int iUserZone = 0;

	public CommandDeleteReservation(int iForUID) {

		// gateFlag is read once here; this snapshot picks the selector byte below and, plus one,
		// is written back at the end.
		int iTmp = CommandRemoteStarting.gateFlag;

		BTCommand aBaseCommand = new BTCommand();
		
		byteCmd = new byte[5];
		int iIndex = 0;

		byteCmd[ iIndex++ ] = (byte)0xAA;
		byteCmd[ iIndex++ ] = (byte)0xFF;
		iUserZone = iForUID;

		// Selector byte: a nonzero UID keeps only its low two bits, so 5 becomes 1 and 4 becomes
		// 0. A UID of 0 gives 0x0F while gateFlag is 0 and 0x00 once it is nonzero.
		if(iForUID == 0) {
			byteCmd[ iIndex ] = (byte)0x0F;

			if(iTmp != 0) {
				byteCmd[ iIndex ] = (byte)( (byte)iForUID & (byte)0x03);
			}
		}
		else {
			byteCmd[ iIndex ] = (byte)( (byte)iForUID & (byte)0x03);
		}

		// Steps past the selector so the last two bytes are zero, giving AA FF sel 00 00.
		iIndex++;
		byteCmd[ iIndex++ ] = 0x00;
		byteCmd[ iIndex++ ] = 0x00;


		Log.i(sObjectSource[0], sObjectSource[1] + BPRawDataParser.getHex(byteCmd, byteCmd.length));


		aBaseCommand.setCommandString(byteCmd);
		addCommand(aBaseCommand);

		setTimeout(3000);

		initData();

		// When checkState is nonzero the shared gateFlag grows by one, so after such a
		// construction starting from 0, later UID 0 commands send 0x00 rather than 0x0F.
		if(BTCommands.checkState != 0) {
			CommandRemoteStarting.gateFlag = ++iTmp;
		}
	}

	private CommandDeleteReservation() {
	}	

	private void initData() {
		this.iDataLength = 0;
		this.byteData = new byte[2];
	}

	@Override
	public BTInfo getBTInfo() {
		return aBTInfo;
	}

	@Override
	public void getData(int rawData, Object paramData) {

		if(paramData == null || paramData.toString().equalsIgnoreCase(sObjectSource[2])) {

			// Every accepted byte raises the count, even past the two-byte buffer, so a third byte
			// is counted but neither stored nor checked for 0x5A.
			this.iDataLength++;
			if(this.iDataLength <= this.byteData.length) {
				this.byteData[ this.iDataLength - 1 ] = (byte)rawData;

				if(this.bFinished == false) {
					// 0x5A within the first two bytes completes the command; bFinished is set even
					// without a handler, which keeps the timeout path silent.
					if( (byte)rawData == (byte)0x5A) {
						if(mCallBackHandler != null) {
							int iEvnID = BlueToothGlobal.MESSAGE_STATUS_DEVICE_DELETE_TIME_RESERVATION;

							// arg1 carries the UID given to the constructor; arg2 is fixed at -1.
							Message msg = mCallBackHandler.obtainMessage(iEvnID, iUserZone, -1);
							Bundle bundle = new Bundle();
							bundle.putByteArray(sObjectSource[4], Arrays.copyOf(this.byteData, this.iDataLength) );
							bundle.putParcelable(sObjectSource[3], aBTInfo);
							msg.setData(bundle);
							mCallBackHandler.sendMessage(msg);
						}
						bFinished = true;
					}
				}
			}			
		}
	}

	@Override
	public void handleTimeout() {
		// Reports only if no 0x5A arrived first; the message holds the BTInfo but no reply bytes.
		if(bFinished == false) {
			int iEvnID = BlueToothGlobal.MESSAGE_STATUS_DEVICE_DELETE_TIME_RESERVATION_TIMEOUT;

			Message msg = mCallBackHandler.obtainMessage(iEvnID, iUserZone, -1);
			Bundle bundle = new Bundle();

			bundle.putParcelable(sObjectSource[5], aBTInfo);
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

	protected int iDataLength = 0;
	protected byte[] byteData = null;

	protected static final boolean D = true;
	// Decodes the string table: TAG first, then the indexed entries.
	static {
		String[] decoded = new String[6];
		String tag = null;
		int index = 0; String encoded = ""; int step = 5;
		// step starts at 5, so the first string becomes TAG, the default branch then fills index
		// 0, and steps 0 to 4 fill indices 1 to 5 before the loop ends.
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
						case 0: key = 10; break;
						case 1: key = 14; break;
						case 2: key = 3; break;
						case 3: key = 74; break;
						default: key = 69;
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
					case 4: decoded[index] = str; break decode;
					case 5: tag = str; encoded = ""; step = -1; continue decode;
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
