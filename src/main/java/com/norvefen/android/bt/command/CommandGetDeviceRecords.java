/*
 * Builds a two-step Bluetooth command that asks a device for its stored records and collects the
 * reply byte by byte. The constructor or setUserZone queues a delayed first command and a second
 * command carrying the user zone. getData then fills byteData, may rewrite the user byte of the
 * header once 25 bytes have arrived, and reports the whole frame to mCallBackHandler when an 0xF7
 * 0xF8 pair ends it after more than 287 bytes. handleTimeout and getData share bFinished, so only
 * the first of the two outcomes is reported. The static parse helpers split a finished frame into
 * its header and its values.
 */
package com.norvefen.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvevo.android.tools.ByteArrays;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;

import java.util.Arrays;

public class CommandGetDeviceRecords extends BTCommands {

	protected static final String TAG;
	protected static final boolean D = true;
	
	protected boolean bRun = false;
	
	protected int iDataLength = 0;
	protected byte[] byteData = null;	
	
	/**
	 * User number 0, 1 or 2 that getData writes into byte 8 of the header; it stays 0 when the
	 * zone text does not parse.
	 */
	protected int iCurrentUser = 0;
	
	public CommandGetDeviceRecords() {
		this("");
	}
	
	/**
	 * @param usrZone Current user sequence number
	 */
	public CommandGetDeviceRecords(String usrZone){
				
		//step 1 : initial command, sent with a delay
		BTCommand cmdBTSts = new BTCommand();
		// The first command is the fixed entry 9 with a 1400 ms delay; the zone command is queued
		// second, which is why other methods reach it at index 1.
		cmdBTSts.setCommandString(recordStrings[9].getBytes());
		cmdBTSts.setDelayTime(1400);		
		
		addCommand(cmdBTSts);
		
		try {
			iCurrentUser = Integer.parseInt(usrZone);
		} catch (NumberFormatException e) {
			// An empty or non-numeric zone keeps the default user 0.
		}
		
		//step 2 : command for the given user zone.
		BTCommand cmdUseZone = new BTCommand();
		// The zone text is appended as given, so "2" yields entry 8 followed by the character 2,
		// and an empty zone sends entry 8 alone while iCurrentUser stays 0.
		cmdUseZone.setCommandString( (new StringBuilder(recordStrings[8]).append(usrZone)).toString().getBytes());
		addCommand(cmdUseZone);	
			
		setTimeout(9000);	
		
		initData();
		
	}
	private static final String[] recordStrings;
	static {
		// Fills 13 table entries and TAG in a fixed order: step starts at 12 and sets TAG, the
		// default branch (step -1) fills slot 0, and steps 0 to 11 fill slots 1 to 12, the last
		// one leaving through break decode.
		String[] strArray = new String[13];
		String tag = null;
		int slot = 0;
		String encoded = "";
		int step = 12;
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
							key = 100;
							break;
						case 1:
							key = 31;
							break;
						case 2:
							key = 50;
							break;
						case 3:
							key = 113;
							break;
						default:
							key = 18;
							break;
						}
						// Each character is XORed with one of five keys chosen by its position
						// modulo 5, and the finished string is interned before it is stored.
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
						slot = 10;
						encoded = "";
						step = 9;
						continue decode;
					case 9:
						strArray[slot] = value;
						slot = 11;
						encoded = "";
						step = 10;
						continue decode;
					case 10:
						strArray[slot] = value;
						slot = 12;
						encoded = "";
						step = 11;
						continue decode;
					case 11:
						strArray[slot] = value;
						break decode;
					case 12:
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
		recordStrings = strArray;
	}
	/**
	 * Maps the user byte at index 8 to a user number: 0x00 gives 0, 0x10 gives 1, 0x20 gives 2,
	 * and any other value also gives 0.
	 */
	private int getDeviceCurrentUser(byte[] data){
		
		int iUsr = 0;
		
		if(( 0x000000FF & data[8]) == 0x00){
			iUsr = 0;
		}else if(( 0x000000FF & data[8]) == 0x10){
			iUsr = 1;
		}else if(( 0x000000FF & data[8]) == 0x20){
			iUsr = 2;
		}
		
		return iUsr;
	}
	
	public static Object parseHeaderHexData(byte[] byData) throws DataFormatException {
		// The header span starts at offset 8, the same place whose byte getData rewrites for the
		// user.
		Object objHeder = HeadDataParser.getInstance().parseHeaderHexData( ByteArrays.copyRange(byData, 8, 24) );
		
		return objHeder;
	}
	
	public static Object parseValuesHexData(Object objHeder, byte[] byData) throws DataFormatException {
		
		if(objHeder instanceof BPHeader){
			// For a BPHeader the values run from offset 40 to eight bytes before the end of the
			// frame; for a BGHeader their end is set by the record count at six bytes each, so 5
			// records end at offset 70. Any other header type yields null.
			return BPRawDataParser.getInstance().parseValuesHexData( (BPHeader)objHeder, ByteArrays.copyRange(byData, 40, byData.length - 8) );
		}else if(objHeder instanceof BGHeader){
			return BGRawDataParser.getInstance().parseValuesHexData( (BGHeader)objHeder, ByteArrays.copyRange(byData, 40, (((BGHeader)objHeder).getRecords() * 6) + 40) );
		}else{
			return null;
		}
	}
	
	private void initData(){
		bRun = false;		
		iDataLength = 0;
		// Each restart discards earlier bytes; a frame longer than 2048 bytes is still counted in
		// iDataLength, but its extra bytes are not stored and no end marker is detected after
		// that.
		byteData = new byte[2048];
	}

	private boolean bAutoFetchDataAccrodingToDeviceCurrentUser = false;
	
	public void setFectDataAccordingToDeviceCurrentUser(boolean b){
		bAutoFetchDataAccrodingToDeviceCurrentUser = b;
	}
	
	public boolean getFectDataAccordingToDeviceCurrentUser(){
		return bAutoFetchDataAccrodingToDeviceCurrentUser;
	}
	
	/**
	 * Reparses the user number, leaving it unchanged on failure, and rewrites the queued second
	 * command as entry 2 plus the zone text; if there is no second command the failure is only
	 * logged.
	 */
	private void setInternalUserZone(final String usrZone){
		
		try {
			iCurrentUser = Integer.parseInt(usrZone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			
			BTCommand cmd = (BTCommand)getCommandList().get(1);
			cmd.setCommandString( (new StringBuilder(recordStrings[2]).append(usrZone)).toString().getBytes());

		} catch (Exception e) {
			Log.w(recordStrings[1], recordStrings[3]);
		}		
		
	}
		
	
	@Override
	public BTInfo getBTInfo() {
		return aBTInfo;
	}

	@Override
	public void getData(int value, Object oUsrData) {
		// A null tag is accepted; any other tag must match entry 12 ignoring case, otherwise the
		// byte is dropped before it is counted.
		if(oUsrData != null && !(oUsrData.toString().equalsIgnoreCase(recordStrings[12]))){
			return;
		}		

		++iDataLength;
		if(iDataLength <= byteData.length){
			byteData[iDataLength - 1] = (byte) value;	
			
			//Remember current user.
			if(iDataLength == 25){
				switch (0x000000FF & byteData[8]) {
				case 0x00:
				case 0x10:
				case 0x20:
					if(bAutoFetchDataAccrodingToDeviceCurrentUser){
						iCurrentUser = getDeviceCurrentUser(byteData); // Get user from device automatically
						setInternalUserZone("" + iCurrentUser);
					}					
					if(iCurrentUser == 0)
						byteData[8] = 0x00;
					if(iCurrentUser == 1)
						byteData[8] = 0x10;
					if(iCurrentUser == 2)
						byteData[8] = 0x20;
					
					break;
				default:				
					break;
				}

			}			
			
			
			// The end marker is searched for only after 287 bytes, so an 0xF7 0xF8 pair inside the
			// header or early data does not end the transfer.
			if(iDataLength > 287){
				if(!bFinished){
					if((byte)value == (byte)0xf8 ){
						if(byteData[iDataLength - 2] == (byte) 0xf7){
														
							if(mCallBackHandler != null){
			    				final short DATA_TRANSFER_COMPLETED = 1001;
			    				final int DATA_TRANSFER_ERROR = 1;	
			    				
			    				// arg1 is created as 1 but replaced by 1001 before sending, so
			    				// receivers see 1001 with arg2 -1 and the received bytes copied to
			    				// their exact length.
			    				Message MSG = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DATA_FETCHED, DATA_TRANSFER_ERROR, -1);
			    				Bundle bd01 = new Bundle();
								bd01.putByteArray(recordStrings[11], Arrays.copyOf(byteData, iDataLength) );
								bd01.putParcelable(recordStrings[10], aBTInfo);
								MSG.setData(bd01);
								MSG.arg1 = DATA_TRANSFER_COMPLETED;								
								mCallBackHandler.sendMessage(MSG);
							}							
							// Set even without a handler, which ignores any later marker and keeps
							// handleTimeout silent.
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
		
		// Rebuilds the command list from scratch with entries 5 and 4 instead of the constructor's
		// 9 and 8, restarts the 9000 ms timeout and clears the buffer; any failure while
		// rebuilding is only logged.
		try {
			iCurrentUser = Integer.parseInt(usrZone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			(getCommandList()).clear();
		
			//step 1 : initial command, sent with a delay
			BTCommand cmdBTSts = new BTCommand();
			cmdBTSts.setCommandString(recordStrings[5].getBytes());
			cmdBTSts.setDelayTime(1400);		
			
			addCommand(cmdBTSts);
			
			//step 2 : command for the given user zone.
			BTCommand cmdUseZone = new BTCommand();
			cmdUseZone.setCommandString( (new StringBuilder(recordStrings[4]).append(usrZone)).toString().getBytes());
			addCommand(cmdUseZone);
				
			setTimeout(9000);	
			
			initData();

		} catch (Exception e) {
			Log.w(recordStrings[7], recordStrings[6]);
		}		
		
	}

	@Override
	public void handleTimeout() {
		// Reports a read timeout only if no frame has completed, then sets bFinished so a late
		// frame end is not reported as well; mCallBackHandler must be set before this runs.
		if(bFinished==false){
			
			Message MSG = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_READ_TIMEOUT, 1, -1);
			
			Bundle bd = new Bundle();
			bd.putParcelable(recordStrings[0], aBTInfo);
			
			MSG.setData(bd);
			mCallBackHandler.sendMessage(MSG);	
			
			bFinished = true;
		}
	}

	@Override
	public void sendExtraCommands(Object oUsrData) {
		
	}
}
