/*
 * Builds a two-step Bluetooth command that fetches one user's latest record from a device and
 * collects the reply byte by byte. The constructor queues a delayed first command and a second
 * command carrying the user zone. getData stores the bytes, and with auto fetch on it reads the
 * user from the header after 30 bytes and replaces the second command with one for that user. A
 * frame ended by 0xF7 0xF8 after more than 287 bytes is sent to mCallBackHandler, while
 * handleTimeout, sharing bFinished, reports a timeout instead. The static helpers pull the header
 * and the last record out of a finished frame.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galvevo.android.tools.ByteArrays;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPValues;

import java.util.Arrays;

public class CommandGetDeviceUserLatestRecord extends BTCommands {

	protected static final String TAG;
	protected static final boolean D = true;
	
	protected boolean bRun = false;
	
	protected int iDataLength = 0;
	protected byte[] byteData = null;	
	
	public CommandGetDeviceUserLatestRecord() {
		this("");
	}
	
	/**
	 * @param userZone Current user sequence number
	 */
	public CommandGetDeviceUserLatestRecord(String userZone){
				
		//step 1 : initial command, sent with a delay
		BTCommand cmdBTSts = new BTCommand();
		// The first command is entry 2 with a 1200 ms delay; the zone command must stay second
		// because setUserZone and getData address it at index 1.
		cmdBTSts.setCommandString(latestRecordStrings[2].getBytes());
		cmdBTSts.setDelayTime(1200);		
		
		addCommand(cmdBTSts);
		
		//step 2 : command for the given user zone.
		BTCommand cmdUseZone = new BTCommand();
		// The zone text is not parsed here; it is appended as given, so an empty zone sends entry
		// 1 alone.
		cmdUseZone.setCommandString( (new StringBuilder(latestRecordStrings[1]).append(userZone)).toString().getBytes());
		addCommand(cmdUseZone);	
			
		setTimeout(9000);	
		
		initData();
		
	}
	
	/**
	 * Returns the user only for a BPHeader; a null or any other header gives 0, and a malformed
	 * header throws DataFormatException.
	 */
	private int getDeviceCurrentUser(byte[] byData) throws DataFormatException {
		Object objHeder = parseHeaderHexData(byData);
		
		if(objHeder!=null){
			if(objHeder instanceof BPHeader){
				return ((BPHeader)objHeder).getCurrentUser();
			}else{
				return 0;
			}
		}else{
			return 0;
		}
	}
	
	/**
	 * Parses the values of a BP or BG header and returns the last element of the record list, or
	 * null when the list is empty or the header is neither type. For example, a BG header with 3
	 * records reads from offset 40 up to 58 and returns the third record.
	 */
	public static Object getLatestRecords(final Object objHeder, byte[] byData) throws DataFormatException {
		Object objRecord = null;
		if(objHeder instanceof BPHeader){
			
			BPValues obj = (BPValues) BPRawDataParser.getInstance().parseValuesHexData( (BPHeader)objHeder, ByteArrays.copyRange(byData, 40, byData.length - 8) );
			if(obj !=null){
				if(obj.getRecordList() != null ){
					if ( obj.getRecordList().size() > 0) {
						objRecord = obj.getRecordList().get( obj.getRecordList().size()-1 );						
					}
				}
			}
			
		}else if(objHeder instanceof BGHeader){
			BGValues obj = (BGValues) BGRawDataParser.getInstance().parseValuesHexData( (BGHeader)objHeder, ByteArrays.copyRange(byData, 40, (((BGHeader)objHeder).getRecords() * 6) + 40) );			
			if(obj.getRecordList().size() > 0)
				objRecord = obj.getRecordList().get( obj.getRecordList().size()-1 );
		}
		
		return objRecord;
	}
	
	
	private static final String[] latestRecordStrings;
	static {
		// Fills 10 entries and TAG: step starts at 9 and sets TAG, the default branch fills slot
		// 0, steps 0 to 7 fill slots 1 to 8, and step 8 fills slot 9 and leaves the loop.
		String[] strArray = new String[10];
		String tag = null;
		int slot = 0;
		String encoded = "";
		int step = 9;
		decode : while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			boolean decodeNext = length == 1;
			while (true) {
				if (decodeNext) {
					int keyPos = pos;
					char[] buffer = chars;
					while (true) {
						char c = buffer[pos];
						int key;
						switch (keyPos % 5) {
						case 0:
							key = 50;
							break;
						case 1:
							key = 18;
							break;
						case 2:
							key = 25;
							break;
						case 3:
							key = 85;
							break;
						default:
							key = 75;
							break;
						}
						// Each character is XORed with one of five keys picked by its position
						// modulo 5.
						buffer[pos] = (char) (key ^ c);
						pos = keyPos + 1;
						if (length != 0) {
							break;
						}
						buffer = chars;
						keyPos = pos;
						pos = length;
					}
					decodeNext = false;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (step) {
					case 0:
						strArray[slot] = value;
						slot = 2;
						encoded = "";
						step = 1;
						continue decode;
					case 1:
						strArray[slot] = value;
						slot = 3;
						encoded = "";
						step = 2;
						continue decode;
					case 2:
						strArray[slot] = value;
						slot = 4;
						encoded = "";
						step = 3;
						continue decode;
					case 3:
						strArray[slot] = value;
						slot = 5;
						encoded = "";
						step = 4;
						continue decode;
					case 4:
						strArray[slot] = value;
						slot = 6;
						encoded = "";
						step = 5;
						continue decode;
					case 5:
						strArray[slot] = value;
						slot = 7;
						encoded = "";
						step = 6;
						continue decode;
					case 6:
						strArray[slot] = value;
						slot = 8;
						encoded = "";
						step = 7;
						continue decode;
					case 7:
						strArray[slot] = value;
						slot = 9;
						encoded = "";
						step = 8;
						continue decode;
					case 8:
						strArray[slot] = value;
						break decode;
					case 9:
						tag = value;
						encoded = "";
						step = -1;
						continue decode;
					default:
						strArray[slot] = value;
						slot = 1;
						encoded = "";
						step = 0;
						continue decode;
					}
				}
				decodeNext = true;
			}
		}
		TAG = tag;
		latestRecordStrings = strArray;
	}
	/**
	 * Takes the header from offset 8 of the frame; getDeviceCurrentUser reads the user from it.
	 */
	public static Object parseHeaderHexData(byte[] byData) throws DataFormatException {
		Object objHeder = HeadDataParser.getInstance().parseHeaderHexData( ByteArrays.copyRange(byData, 8, 24) );
		
		return objHeder;
	}
	
		
	
	private void initData(){
		bRun = false;		
		iDataLength = 0;
		// The buffer is 52 bytes larger than the record command's; bytes past 2100 are counted but
		// dropped, and no end marker is detected after that.
		byteData = new byte[2048 + 52];
	}

	private boolean bAutoFetchDataAccrodingToDeviceCurrentUser = false;
	
	public void setFectDataAccordingToDeviceCurrentUser(boolean b){
		bAutoFetchDataAccrodingToDeviceCurrentUser = b;
	}
	
	public boolean getFectDataAccordingToDeviceCurrentUser(){
		return bAutoFetchDataAccrodingToDeviceCurrentUser;
	}
		
	
	@Override
	public BTInfo getBTInfo() {
		return aBTInfo;
	}

	@Override
	public void getData(int value, Object oUsrData) {
		// A null tag is accepted; any other tag must equal entry 7 ignoring case, otherwise the
		// byte is dropped before it is counted.
		if(oUsrData != null && !(oUsrData.toString().equalsIgnoreCase(latestRecordStrings[7]))){
			return;
		}		
		++iDataLength;
		if(iDataLength <= byteData.length){
			byteData[iDataLength - 1] = (byte) value;			
			
			if(bAutoFetchDataAccrodingToDeviceCurrentUser){
				// Runs once, when the 30th byte arrives, so the header is complete before it is
				// parsed.
				if(iDataLength == 30){
					int iUsr = 0;
					try {
						iUsr = getDeviceCurrentUser(byteData); // Get user from device automatically
					} catch (DataFormatException e) {
						// A malformed header is reported with the exception message as bytes and
						// ends the transfer; the code below still replaces the second command,
						// using user 0.
						Message MSG = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_USER_LATEST_RECORD_DATA_FORMAT_ERROR, 1, -1);
						Bundle bd01 = new Bundle();
						bd01.putByteArray(latestRecordStrings[9], e.getMessage().getBytes() );
						bd01.putParcelable(latestRecordStrings[8], aBTInfo);
						MSG.setData(bd01);									
						mCallBackHandler.sendMessage(MSG);
						
						bFinished = true;
					}
					
					// Index 1 is the zone command queued by the constructor; its replacement is
					// entry 4 followed by the user number, so user 1 appends the character 1.
					aCommandList.remove(1);
					
					//step 3 : replace the second command with one for the device's user.
					BTCommand cmdUseZone = new BTCommand();
					cmdUseZone.setCommandString( (new StringBuilder(latestRecordStrings[4]).append(iUsr)).toString().getBytes());
					addCommand(cmdUseZone);
				}
			}		
			
			
			// The marker search starts after 287 bytes, so an 0xF7 0xF8 pair in the header is not
			// taken as the end; the message carries arg1 1, arg2 -1 and the bytes copied to their
			// received length.
			if(iDataLength > 287){
				if(!bFinished){
					
					if((byte)value == (byte)0xf8 ){
						if(byteData[iDataLength - 2] == (byte) 0xf7){
							if(mCallBackHandler != null){
			    				final int ACTION_RETURN_USER_LATEST_RECORDS = BlueToothGlobal.MESSAGE_STATUS_DEVICE_USER_LATEST_RECORD_FETCHED;
			    				
			    				Message MSG = mCallBackHandler.obtainMessage(ACTION_RETURN_USER_LATEST_RECORDS, 1, -1);
			    				Bundle bd01 = new Bundle();
								bd01.putByteArray(latestRecordStrings[6], Arrays.copyOf(byteData, iDataLength) );
								bd01.putParcelable(latestRecordStrings[5], aBTInfo);
								MSG.setData(bd01);							
								mCallBackHandler.sendMessage(MSG);
							}		
							// Set even with no handler, so a later marker or timeout is not
							// reported.
							bFinished = true;							
						}
					}
				}
			}
		}		
		
	}

	@Override
	public boolean isDataTransferingCompleted() {
		return bFinished;
	}

	@Override
	public void setBTInfo(BTInfo btinfo) {
		this.aBTInfo = btinfo;
	}

	@Override
	public void setCallBackHandler(Handler h) {
		this.mCallBackHandler = h;
	}	
	
	/**
	 * Set current user sequence number
	 * @param usrZone Current user sequence number
	 */
	public void setUserZone(final String usrZone){
		
		// Rewrites the second queued command as entry 3 plus the zone, where the constructor used
		// entry 1; the list must already hold two commands.
		BTCommand cmd = (BTCommand)getCommandList().get(1);
		cmd.setCommandString( (new StringBuilder(latestRecordStrings[3]).append(usrZone)).toString().getBytes());

	}

	@Override
	public void handleTimeout() {
		// Sends the timeout status with arg1 1 and the device info only when no frame or format
		// error has finished the transfer, then marks it finished; mCallBackHandler must be set.
		if(bFinished==false){
			
			int ACTION_ERROR_NO_RETURN_USER_LATEST_RECORDS = BlueToothGlobal.MESSAGE_STATUS_DEVICE_USER_LATEST_RECORD_FETCHED_TIMEOUT;	
			
			Message MSG = mCallBackHandler.obtainMessage(ACTION_ERROR_NO_RETURN_USER_LATEST_RECORDS, 1, -1);
			
			Bundle bd = new Bundle();
			bd.putParcelable(latestRecordStrings[0], aBTInfo);
			
			MSG.setData(bd);
			mCallBackHandler.sendMessage(MSG);	
			
			bFinished = true;
		}
	}

	@Override
	public void sendExtraCommands(Object oUsrData) {
		
	}
}
