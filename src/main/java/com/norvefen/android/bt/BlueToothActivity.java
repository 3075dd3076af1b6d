/*
 * Drives a Bluetooth sync for a subclass screen by connecting to the devices that discovery or the
 * caller supply, sending a record-fetch command and parsing the returned bytes into blood pressure
 * or blood glucose values. Three inner Handler classes receive messages: serviceHandler gets
 * discovery results, connectionHandler gets link state and commandHandler gets fetched data. Every
 * outcome is reported through the abstract status callbacks, which subclasses implement. init must
 * run before any start or stop method, because it creates the communication object they all use.
 * Open connections are kept in a static map that is emptied after each fetch, failure or timeout.
 */
package com.norvefen.android.bt;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvevo.android.tools.ByteArrays;
import com.galvevo.android.tools.HexCodec;
import com.norvefen.android.bt.command.CommandGetDeviceRecords;
import com.norvefen.android.bt.interfaces.IBlueToothCommunication;
import com.norvefen.android.bt.le.BlueToothLeCommunication;
import com.norvefen.android.wt.hl620.bt.command.CommandGetWTRecord;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public abstract class BlueToothActivity extends Activity {
	// strings are stored XOR-encoded with a five-value key and decoded at class load
	private static final int[] STRING_KEY = { 73, 54, 8, 92, 114 };
	
	/**
	 * Assigned in the static block below when the class is loaded.
	 */
	protected static final String TAG;
	protected static final boolean D = true;
	/**
	 * Static, so it holds whichever instance called init most recently.
	 */
	static protected Activity aActivity = null;
	
	static public int STATUS_FINISH_DATA_FORMAT_ERROR = 9999;
	static public int STATUS_FINISH_OK = 8888; // data sync finish
	static public int STATUS_TRANSFERING_DATA = 7777;
	static public int  STATUS_FINISH_OK_BUT_NO_DATA  = 6666; // data sync finish but no data
	static public int STATUS_FINISH_TIMEOUT = 5555;
	
	protected boolean bRun = false;
	/**
	 * Set to true just before statusFinish is called, so that later connection-fail or
	 * connection-lost messages for the same sync do not trigger further callbacks.
	 */
	protected boolean bFinish = false;
	
	protected String  mConnectedDeviceName = null;
	protected String  mConnectedDeviceAddress = null;
	
	/**
	 * Stays null until init runs, so calling the start or stop methods before init throws a
	 * NullPointerException.
	 */
	protected IBlueToothCommunication aBlueToothCommunication = null;
	
	private Vector<String> aFilter = null;
	
	/**
	 * Status callbacks the subclass implements; they are called from the handlers and from
	 * getOnlineDeviceList, so they run on the thread whose Looper each Handler was created on.
	 */
	protected abstract void statusDetectingBTDevice();
	protected abstract void statusDeviceFound(String aDeviceName);
    protected abstract void statusDeviceNotFound();
    protected abstract void statusDeviceConnected();
    public abstract void statusConnectionLost();
    protected abstract void statusTransferingData();
    protected abstract void statusGetConnectedBTDeviceMacAddress(String aDeviceMAC);
    protected abstract void statusFinish(int iWT);
    protected abstract void statusConnecting();
    protected abstract void statusTimeOut();
    protected abstract void statusNoData();
    protected abstract void statusConnectionFail();
    protected abstract void statusDataFormatError();
	
    /**
     * Sent to the device as a decimal string and also used to pick the person's slot in a blood
     * pressure header.
     */
    private int iUserZone = 0;
    /**
     * Starts as a 4096-byte buffer, but each fetch replaces it with the array taken from the
     * message bundle, so its length is whatever the device sent.
     */
    protected byte[] byteData = new byte [ 4096 ];
    
    static  {
    	TAG = decodeString( "", STRING_KEY );
    }
    
    private static final String[] STRINGS = decodeStrings( STRING_KEY,
    		"", "", "", "", "", "", "", "", "", "", "" );
    
    private static final String[] COMMAND_HANDLER_STRINGS = decodeStrings( new int[] { 102, 117, 31, 32, 42 },
    		"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" );
    
    private static final String[] CONNECTION_HANDLER_STRINGS = decodeStrings( new int[] { 90, 123, 41, 85, 57 },
    		"", "", "", "", "", "", "", "", "" );
    
    private static final String[] SERVICE_HANDLER_STRINGS = decodeStrings( new int[] { 77, 111, 54, 8, 67 },
    		"", "", "", "", "", "", "", "", "" );
    
	/**
	 * Static and keyed by device address, so every instance shares it and each address maps to at
	 * most one connection.
	 */
	private static HashMap<String, BlueToothDeviceConnection> aHashMapBTConnection = new HashMap<String, BlueToothDeviceConnection>();
	private static BlueToothDeviceConnection aCurrentBlueToothDeviceConnection = null;
	
	/**
	 * Each character is XORed with key[i % 5], which cycles through the key; for example,
	 * character 7 uses key[2]. The key therefore needs at least five entries. The result is
	 * interned.
	 */
	private static String decodeString(String encoded, int[] key) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Returns an array of the same length and order as the arguments, so each index in the arrays
	 * below refers to one fixed argument.
	 */
	private static String[] decodeStrings(int[] key, String... encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decodeString(encoded[i], key);
		}
		return decoded;
	}
	
	private static void clearConnectionHashMap() {
		if ( aHashMapBTConnection != null ) {
			// The outer loop repeats the pass once per map entry. In each pass, connections that
			// still report connected are stopped. The map is then emptied in one step.
			for (int i = 0; i < aHashMapBTConnection.size(); i++) {
				for ( Map.Entry<String, BlueToothDeviceConnection> e : aHashMapBTConnection.entrySet() ) {
					if ( e.getValue().isConnected() == true ) {
						e.getValue().stop();
					}
				}
			} // end of for
			
			aHashMapBTConnection.clear();
		}
	}
	
	private void clearData() {
		bRun = false;
    	byteData = null;
    	bFinish = false;
    	
    	byteData = new byte [ 3500 ];
	}
	
	/**
	 * Wraps a single device in a list. A null argument reaches the try block below, fails there
	 * and ends in statusConnectionFail.
	 */
	private void getOnlineDeviceList(BTInfo aInfo ) {
		ArrayList<BTInfo> aArrayList = new ArrayList<BTInfo>();
		aArrayList.add(aInfo);
		getOnlineDeviceList( aArrayList );
	}
	
	// from aArrayList
	private void getOnlineDeviceList(ArrayList<BTInfo> aArrayList ) {
		// Ends up true exactly when the list has at least one entry; the first loop breaks on its
		// first iteration.
		boolean bFoundTarget = false;
		
		// Any connections left from an earlier attempt are dropped before new ones are made.
		clearConnectionHashMap(); // 清除所有的 connection
		
		if ( aArrayList.size() > 0 )  {
			for (BTInfo aInfo : aArrayList) {
				
				bFoundTarget = true;
				
				break;
			} // end of for (BTInfo aInfo : aArrayList) {
			
		} // end of if ( aArrayList.size() > 0 )  {
		else {
			bFoundTarget = false;
		}
		
		if ( bFoundTarget == true ) {
			// Each entry gets its own connection and command. Because
			// aCurrentBlueToothDeviceConnection and the connected name and address are overwritten
			// every time, they describe the last device in the list.
			for (BTInfo aInfo : aArrayList) {
				statusConnecting();
				
				try {
					Log.i( STRINGS[6], STRINGS[5] + aInfo.getDeviceName() + STRINGS[3] + aInfo.getDeviceAddress() );
					
					// A second entry with the same address replaces the earlier connection in the
					// map.
					aHashMapBTConnection.put( aInfo.getDeviceAddress(), new BlueToothDeviceConnection(aInfo, getApplicationContext()) );
					aCurrentBlueToothDeviceConnection = aHashMapBTConnection.get( aInfo.getDeviceAddress() );
					// Link-state messages from this connection go to connectionHandler, while the
					// command's results go to commandHandler.
					aCurrentBlueToothDeviceConnection.setHandler( new connectionHandler() );
					aCurrentBlueToothDeviceConnection.setForceSyncDeviceTime( false );
					
					mConnectedDeviceName = aInfo.getDeviceName();
					mConnectedDeviceAddress = aInfo.getDeviceAddress();
					
					statusDeviceFound( aInfo.getDeviceName() ); // 有找到藍牙設備
					
					aCurrentBlueToothDeviceConnection.connect();

					/* WT 的獲取流程跟BG與BP不同*/
					if(aInfo.getDeviceName().equalsIgnoreCase(STRINGS[2]) ){
						statusTransferingData();
						
						CommandGetWTRecord aCommandGetWTRecord = new CommandGetWTRecord();
						aCommandGetWTRecord.setCallBackHandler( new commandHandler() );
						aCurrentBlueToothDeviceConnection.sendBTCommand(aCommandGetWTRecord);
					}
					else {
						statusTransferingData();
						
						CommandGetDeviceRecords aCommandGetDeviceRecords = new CommandGetDeviceRecords();
						// A zone of 0, for example, is sent as "0".
						aCommandGetDeviceRecords.setUserZone( iUserZone + "" ); // **** 將傳入的user 設定給指令
						aCommandGetDeviceRecords.setCallBackHandler( new commandHandler() );
						aCommandGetDeviceRecords.setFectDataAccordingToDeviceCurrentUser(false); // 資料全抓下來,不判斷UserPage
						// Passing false asks for every record instead of only the device's current
						// user page.
						aCurrentBlueToothDeviceConnection.sendBTCommand(aCommandGetDeviceRecords);
					}
				} catch (Exception e) {
					Log.e( STRINGS[4], String.valueOf( e.getMessage() ) );
					e.printStackTrace();
					clearConnectionHashMap(); // 通訊失敗,全刪除,讓狀態回到 idle
					statusConnectionFail();
				}

			} // end of for (BTInfo aInfo : aArrayList) {
			
		} // end of if ( bFoundTarget == true ) {
		else {
			statusDeviceNotFound();
		}
	}
	
	/**
	 * Takes the shared LE singleton, stops whatever it was doing and points its callbacks at a new
	 * serviceHandler owned by this instance. bFinish is reset so that the next sync's failure
	 * messages are reported again.
	 */
	protected void init() {
		aActivity = this;
		
		aBlueToothCommunication = BlueToothLeCommunication.getInstance();
		aBlueToothCommunication.stopCommunication();
		
		aBlueToothCommunication.setContext( this.getApplicationContext() );
		
		aBlueToothCommunication.setHandler( new serviceHandler() );
		aBlueToothCommunication.setDiscoveryMode(1001);
		
		bFinish = false;
	}

	/**
	 * Depends on init having set aBlueToothCommunication.
	 */
	protected boolean isBTCommunicationRunning() {
		return aBlueToothCommunication.isRunning();
	}
	
	/*
	 * aBTInfo 是指定表定搜尋
	 * 
	 * 其餘的會先搜尋裝置在處理
	 */
	protected void startBTCommunication(BTInfo aBTInfo) {
		// Discovery is cancelled first, because this path connects to the given device directly
		// instead of waiting for a discovery result.
		aBlueToothCommunication.cancelDiscovery();
		
		statusDetectingBTDevice();
		getOnlineDeviceList(aBTInfo);
	}
	
	protected void stopBTCommunication() {
		aBlueToothCommunication.stopCommunication();
	}
	
	// 搜尋裝置用
	public void startBlueToothCommunication(Vector<String> aFilter) {
		// The filter is remembered in any case, but it is passed to the communication object only
		// when communication is not yet running.
		this.aFilter = aFilter;
		
		// The first call starts communication, and its discovery results come back through
		// serviceHandler. Later calls only trigger a new discovery.
		if ( aBlueToothCommunication.isRunning() == false ) {
			aBlueToothCommunication.setBlueToothDeviceNameFilter(aFilter);
			try {
				aBlueToothCommunication.startCommunication();
				statusDetectingBTDevice();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		else {
			aBlueToothCommunication.doDiscovery(); // 強制搜尋裝置
		}
	}
	
	// 強制停止藍牙
	public void stopBlueToothCommunication() {
		// Goes straight to the singleton, so it works even if init was never called on this
		// instance.
		if (  BlueToothLeCommunication.getInstance().isRunning() == true ) { 
			BlueToothLeCommunication.getInstance().stopCommunication(); // 關閉功能
		}
	}

	/**
	 * Must be called before the fetch command is built, because the value is copied into that
	 * command then.
	 */
	protected void setUserZone(int iUserZone ) {
		this.iUserZone = iUserZone;
	}
	
	/**
	 * Empty by default.
	 */
	protected void forResume() {
		
	}
	
    /**
     * finish is called after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e( STRINGS[8], STRINGS[7] );
        
        finish();
        
    } // end of public void onDestroy() {
    
    @Override
    public void onBackPressed() {
        // finish runs after the default back handling.
        super.onBackPressed();
        
        finish();
        
    }
    
    @Override
    public synchronized void onPause() {
    	super.onPause();
    	Log.e( STRINGS[0], STRINGS[1] );
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	Log.e( STRINGS[9], STRINGS[10] );
    }

	
	/**
	 * Receives messages from the communication service that init set up. Only the device-list and
	 * device-not-found messages lead to callbacks; the other cases are only logged.
	 */
	public final class serviceHandler extends Handler {
		private Bundle aBundle = null;
		
		/**
		 * Holds the list from the most recent discovery message and is replaced each time.
		 */
		public ArrayList<BTInfo> aOnlineDeviceList = null;
		
		@Override
		public void handleMessage(Message msg) {
			switch ( msg.what ) {
				case BlueToothGlobal.MESSAGE_START_COMMUNICATION: // status only, logged
					Log.i( SERVICE_HANDLER_STRINGS[2], SERVICE_HANDLER_STRINGS[5] );
					break;
					
				case BlueToothGlobal.MESSAGE_STATUS_BLUETOOTH_NOT_ENABLE: // status only, logged
					Log.i( SERVICE_HANDLER_STRINGS[7], SERVICE_HANDLER_STRINGS[0] );
					break;
					
				case BlueToothGlobal.MESSAGE_STATUS_ONLINE_DEVICE_LIST: // 搜尋到裝置

						// The list read from the bundle must not be null, because its size is
						// logged before any check. It is passed straight to getOnlineDeviceList,
						// which connects to every device in it.
						aBundle = msg.getData();
						
						if ( aOnlineDeviceList != null ) {
							aOnlineDeviceList.clear();
							aOnlineDeviceList = null;
						}
						
						aOnlineDeviceList = ( ArrayList<BTInfo> ) aBundle.get( SERVICE_HANDLER_STRINGS[6] );
						Log.i( SERVICE_HANDLER_STRINGS[4], SERVICE_HANDLER_STRINGS[8] + aOnlineDeviceList.size() );
						
						getOnlineDeviceList( aOnlineDeviceList );
						break;
			
				case BlueToothGlobal.MESSAGE_STATUS_DEVICE_NOT_FOUND:
					// Stale connections are dropped before the subclass is told that nothing was
					// found.
					clearConnectionHashMap();

					statusDeviceNotFound();
					break;
			
				case BlueToothGlobal.MESSAGE_STOP_COMMUNICATION: // status only, logged
					Log.i( SERVICE_HANDLER_STRINGS[3], SERVICE_HANDLER_STRINGS[1] );
					break;
			}		
		} // end of public void handleMessage(Message msg) {
	} // end of public final class serviceHandler extends Handler {
	
	/**
	 * Receives link-state messages from each BlueToothDeviceConnection made in
	 * getOnlineDeviceList.
	 */
	public class connectionHandler extends Handler {
		Bundle aBundle = null;
		BTInfo aInfo = null;
		
		@Override
        public void handleMessage(Message msg) {
			BTInfo aConnectionInfo = null;
			
			switch ( msg.what ) {
				case BlueToothGlobal.MESSAGE_CONNECTED: // 設備連線成功
					Log.i( CONNECTION_HANDLER_STRINGS[6], CONNECTION_HANDLER_STRINGS[1] );
					
					// The parcelable must be present, because its address is read without a null
					// check.
					aConnectionInfo = (BTInfo) msg.getData().getParcelable( CONNECTION_HANDLER_STRINGS[2] );

					statusGetConnectedBTDeviceMacAddress( aConnectionInfo.getDeviceAddress() ); // 取出MAC 位批
					statusDeviceConnected();
            		break;
            		
				case BlueToothGlobal.MESSAGE_CONNECTION_FAIL: // 連線發生錯誤
					aConnectionInfo = (BTInfo) msg.getData().getParcelable( CONNECTION_HANDLER_STRINGS[7] );
					// The map is read for the log before it is cleared on the next line.
					Log.i( CONNECTION_HANDLER_STRINGS[3], CONNECTION_HANDLER_STRINGS[0] + aHashMapBTConnection.get( aConnectionInfo.getDeviceAddress() ) );
					
					clearConnectionHashMap(); // 通訊失敗,全刪除,讓狀態回到 idle
					
					// The map is cleared even when bFinish suppresses the callback.
					if ( bFinish == true ) { // 已經結束不用在再通知
						return;
					}
					
					statusConnectionFail();
					break;
					
				case BlueToothGlobal.MESSAGE_CONNECTION_LOST: // 設備斷線
					aConnectionInfo = (BTInfo) msg.getData().getParcelable( CONNECTION_HANDLER_STRINGS[8] );
					Log.i( CONNECTION_HANDLER_STRINGS[5], CONNECTION_HANDLER_STRINGS[4] + aHashMapBTConnection.get( aConnectionInfo.getDeviceAddress() ) );
					
					clearConnectionHashMap(); // 通訊失敗,全刪除,讓狀態回到 idle
					
					if ( bFinish == true ) { // 已經結束不用在再通知
						return;
					}
					
					statusConnectionLost();
					break;
			} // end of switch ( msg.what ) {
        } // end of public void handleMessage(Message msg) {
	} // end of public class connectionHandler extends Handler {
	
	/**
	 * Receives command results. Every arg1 value of a data-fetched message reaches the connection
	 * cleanup after the inner switch, except the header-parse failure, which returns first.
	 */
	public class commandHandler extends Handler {
		Bundle aBundle = null;
		BTInfo aInfo = null;
		int iData = 0;
		AlertDialog alertDialog = null;
		
		@Override
        public void handleMessage(Message msg) {
			switch ( msg.what ) {
				case BlueToothGlobal.MESSAGE_STATUS_DATA_FETCHED:
					// Only arg1 1001 is parsed. Any other value goes directly to the cleanup
					// below.
					switch ( msg.arg1 ) {
						case 1001:
							aBundle = msg.getData();
							
							aInfo = (BTInfo) aBundle.getParcelable( COMMAND_HANDLER_STRINGS[0] );
							// Replaces the shared buffer, so the subclass sees the raw packet in
							// byteData afterward.
							byteData = aBundle.getByteArray( COMMAND_HANDLER_STRINGS[17] ); // 封包資料
							
							Log.d( COMMAND_HANDLER_STRINGS[22], COMMAND_HANDLER_STRINGS[18] + HexCodec.toHexString(byteData) );
							
							Object HeaderObject = null;
							try {
								// The header type decides how the rest of the packet is parsed:
								// BPHeader or BGHeader.
								HeaderObject = CommandGetDeviceRecords.parseHeaderHexData( byteData );
							} catch (DataFormatException e) {
								Log.e( COMMAND_HANDLER_STRINGS[11], e.getMessage() );
								statusDataFormatError();
								// Returning here skips the clearConnectionHashMap call after the
								// inner switch.
								return;
							}
							
							if ( HeaderObject != null ) {
								
								Object rawObject = null;
								
								if ( HeaderObject instanceof BPHeader ) { // 血壓的header 解晰檔就是裡面
									BPHeader aBPHeader =  (BPHeader) HeaderObject;
									Log.i( COMMAND_HANDLER_STRINGS[12], COMMAND_HANDLER_STRINGS[20] + aBPHeader.getMemType() );
									
									// Sets the user zone on the header before the values are
									// parsed, so the header knows which person is being read.
									aBPHeader.setCurrentUser(iUserZone);
									
									BPRawDataParser aBPRawDataParser = BPRawDataParser.getInstance();
									// The arguments cover bytes 40 up to length minus 8; for a
									// 100-byte packet, that is 40 to 92. If either catch runs,
									// rawObject stays null and the null branch below reports a
									// format error.
									try {
										// skip the 40-byte header and the last 8 bytes
										rawObject = aBPRawDataParser.parseValuesHexData( aBPHeader, ByteArrays.copyRange( byteData, 40 , byteData.length - 8 ) );
									} catch (DataFormatException e) {
										Log.e( COMMAND_HANDLER_STRINGS[16], e.getMessage() );
										statusDataFormatError();
									} catch (Exception e) {
										// any other parse failure leaves rawObject null
									}
								}
								else if ( HeaderObject instanceof BGHeader ) { // 血糖的header 解晰檔
									BGHeader aBGHeader = (BGHeader) HeaderObject;
									
									BGRawDataParser aBGRawDataParser = BGRawDataParser.getInstance();
						            // For a header reporting 5 records, the end index is 40 + 5 *
						            // 6 = 70. If parsing fails, rawObject stays null.
						            try {
						            	// 從第40 byte取新增加的記錄數, 每筆 6 bytes
						            	rawObject = aBGRawDataParser.parseValuesHexData( aBGHeader, ByteArrays.copyRange( byteData, 40 , 40 + aBGHeader.getRecords() * 6 ) );
							        } catch (DataFormatException e) {
							        	Log.e( COMMAND_HANDLER_STRINGS[5], e.getMessage() );
							        }
								}
								else {
									Log.e( COMMAND_HANDLER_STRINGS[3], COMMAND_HANDLER_STRINGS[14] );
									statusDataFormatError();
									// This and the breaks below leave only the inner switch, so
									// the connection cleanup still runs.
									break;
								}
								
								// Execution reaches this point with rawObject null when parsing
								// failed, and that case falls to the format-error branch.
								Log.i( COMMAND_HANDLER_STRINGS[19], COMMAND_HANDLER_STRINGS[23] + rawObject );
								
								if ( rawObject != null ) {
									if ( rawObject instanceof BPValues ) {
										
										// 比對人與記錄數
										Log.i( COMMAND_HANDLER_STRINGS[4], COMMAND_HANDLER_STRINGS[24] + ((BPHeader)HeaderObject).getPersonFull(iUserZone) + COMMAND_HANDLER_STRINGS[13] + ((BPHeader)HeaderObject).getPersonIndex(iUserZone) + COMMAND_HANDLER_STRINGS[2] + ((BPHeader)HeaderObject).getMemType() );
										
										if ( HeaderObject == null ) {
											statusDataFormatError();
											break;
										}
										
										// If the person's memory is not full, the parsed count
										// must equal that person's index; for example, an index of
										// 12 requires exactly 12 records. If it is full, the count
										// must equal the maximum for the memory type.
										if ( ((BPHeader)HeaderObject).getPersonFull(iUserZone) == false ) {
											if ( ( ((BPValues)rawObject).getRecordList().size() != ((BPHeader)HeaderObject).getPersonIndex(iUserZone) ) ) { // 記錄數與比對數量不同則表示衝突錯誤
												statusDataFormatError();
												break;
											}
										}
										else { // full 的
											if ( ( ((BPValues)rawObject).getRecordList().size() !=  BPRawDataParser.getInstance().getMaxRecordByMemType( ((BPHeader)HeaderObject).getMemType() ) ) ) { // 記錄數與比對數量不同則表示衝突錯誤
												statusDataFormatError();
												break;
											} 
										}
										
										Log.i( COMMAND_HANDLER_STRINGS[6], COMMAND_HANDLER_STRINGS[21] + ((BPValues)rawObject).getRecordList().size() );
										
										// Zero records still counts as a finished sync.
										// statusNoData is called first, then statusFinish with the
										// same code 1 that the non-empty case uses.
										if ( ( ((BPValues)rawObject).getRecordList().size() == 0 ) ) {
											Log.i( COMMAND_HANDLER_STRINGS[9], COMMAND_HANDLER_STRINGS[10] );
											statusNoData();
											// Setting bFinish before statusFinish keeps the
											// disconnect that follows from being reported as a
											// failure.
											bFinish = true;
											
											statusFinish(1);
										}
										else {
											Log.i( COMMAND_HANDLER_STRINGS[15], COMMAND_HANDLER_STRINGS[8] );
											bFinish = true;
											
											statusFinish(1);
										}
										
									} // end of if ( rawObject instanceof BPValues ) { 
									else if ( rawObject instanceof BGValues ) {
										// The parsed count must equal the header's record count.
										// The code passed to statusFinish is 2 for glucose and 1
										// for pressure.
										if ( ( ((BGValues)rawObject).getRecordList().size() != ((BGHeader)HeaderObject).getRecords() ) ) { // 記錄數與比對數量不同則表示衝突錯誤
											statusDataFormatError();
											break;
										}
										
										if ( ( ((BGValues)rawObject).getRecordList().size() == 0 ) ) {
											statusNoData();
											bFinish = true;
											
											statusFinish(2);
										}
										else {
											bFinish = true;
											
											statusFinish(2);
										}
									} // end of if ( rawObject instanceof BGValues ) { 
									else { // 不是 BP 或 BG 的資料
										statusDataFormatError();
										break;
									}
								} // end of if ( rawObject != null ) { // 傳回了解晰後的物件
								else  { // rawObject == null
									statusDataFormatError();
									break;
								}

							} // end of if ( HeaderObject != null ) { // 傳回了解晰後的物件
							else { // 無法解晰, null
								statusDataFormatError();
								break;
							}
							
							break;
					} // end of switch (  msg.arg1 ) {
					
					// Connections are dropped once a fetch is handled, whether it succeeded or
					// failed.
					clearConnectionHashMap(); 
					break;
					
				case BlueToothGlobal.MESSAGE_STATUS_TRANSFER_DATA:
					statusTransferingData();
					break;
					
				// get from WT
				case BlueToothGlobal.MESSAGE_STATUS_WT_HL620:
					// Weight data is not parsed here. The bytes are left in byteData and
					// statusFinish is called with code 3; bFinish is not set and the connections
					// are not cleared.
					aBundle = msg.getData();
					
					aInfo = (BTInfo) aBundle.getParcelable( COMMAND_HANDLER_STRINGS[1] );
					byteData = aBundle.getByteArray( COMMAND_HANDLER_STRINGS[7] ); // 封包資料
					
					statusFinish(3);
					break;
					
				case BlueToothGlobal.MESSAGE_STATUS_WT_HL620_FAIL: // data format error
					statusDataFormatError();
					break;
					
				case BlueToothGlobal.MESSAGE_STATUS_WT_HL620_TIMEOUT:
					statusTimeOut();
					break;
					
				// A read timeout also drops every connection, which the weight-timeout case above
				// does not do.
				case BlueToothGlobal.MESSAGE_READ_TIMEOUT: // timeout, drop all connections
					statusTimeOut();
					clearConnectionHashMap();
					break;
			} // end of switch ( msg.what ) {
        } // end of public void handleMessage(Message msg) {
	} // end of public class commandHandler extends Handler {
}
