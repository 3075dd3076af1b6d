/*
 * Dispatches Bluetooth status messages that arrive on an Android Handler to per-event callback
 * methods. handleMessage reads each message's Bundle, takes a BTInfo parcelable stored under one
 * of the bundleKeys, and calls the matching method. The two connection callbacks are abstract; the
 * other callbacks are empty hooks that subclasses may override. The static initializer builds the
 * keys before any instance exists. The fields aBundle, aInfo and byteData hold only the latest
 * message's values and are overwritten on every call.
 */
package com.norvefen.android.bt.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.wt.hl620.WTRecord;

public abstract class BlueToothConnectionCallbackHandler extends Handler {
	protected final static String TAG;
	
	Bundle aBundle = null;
	BTInfo aInfo = null;
	
	byte[] byteData = null;

	private static final String[] bundleKeys;
	
	/**
	 * Static, so one value is shared by every handler instance; at zero, each case returns right
	 * after its callback.
	 */
	public static int handleFlag = 0;

	// TAG and the bundle keys are stored encoded and decoded on class load
	static {
		TAG = decode("");
		bundleKeys = new String[]{
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
	}

	/**
	 * Each char is XORed with a key chosen by its index mod 5, so the key pattern repeats every
	 * five chars; because XOR undoes itself, applying this to the output gives back the input;
	 * interning lets equal keys share one String instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 58;
					break;
				default:
					key = 87;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void handleMessage(Message msg) {
		// when handleFlag is set, each case falls through into the next one
		switch (msg.what) {
			case BlueToothGlobal.MESSAGE_CONNECTED:
				aBundle = msg.getData();
				aInfo = (BTInfo) aBundle.getParcelable(bundleKeys[0]);
				DeviceConnected(aInfo);
				if(handleFlag == 0) return;
			case BlueToothGlobal.MESSAGE_CONNECTION_LOST:
			case BlueToothGlobal.MESSAGE_CONNECTION_FAIL:
				aBundle = msg.getData();
				aInfo = (BTInfo) aBundle.getParcelable(bundleKeys[3]);
				DeviceConnectionLost(aInfo);
				if(handleFlag == 0) return;
			case BlueToothGlobal.MESSAGE_STATUS_DEVICE_PHYSICAL_STARTING:
				aBundle = msg.getData();
				aInfo = (BTInfo) aBundle.getParcelable(bundleKeys[2]);
				
				try {
					// This sleep blocks the handler's thread for 50 ms, so later queued messages
					// wait too; an interrupt is only printed and the callback still runs.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				DeviceRemotePhysicalStarting(aInfo);
				if(handleFlag == 0) return;
			case BlueToothGlobal.MESSAGE_STATUS_WT_HL620:
				aBundle = msg.getData();
				aInfo = (BTInfo) aBundle.getParcelable(bundleKeys[1]);
				
				byteData = aBundle.getByteArray(bundleKeys[4]);
				
				// A successful parse returns whatever handleFlag is, so fall-through ends here;
				// only a DataFormatException lets control reach the FAIL case.
				try {
					DeviceHL620Data(aInfo, WTRecord.calculateWTRecord(byteData)
							);
					return;
				} catch (DataFormatException e) {
					DeviceHL620DataError(aInfo, e.getMessage());
					if(handleFlag == 0) return;
				}
			case BlueToothGlobal.MESSAGE_STATUS_WT_HL620_FAIL:
				aBundle = msg.getData();
				aInfo = (BTInfo) aBundle.getParcelable(bundleKeys[5]);
				// bundleKeys[7] is passed as the error text itself, not used to look up a Bundle
				// value.
				DeviceHL620DataError(aInfo, bundleKeys[7]);
				if(handleFlag == 0) return;
			case BlueToothGlobal.MESSAGE_STATUS_DEVICE_PHYSICAL_CURRENT_USER_CHANGED:
				aBundle = msg.getData();
				aInfo = (BTInfo) aBundle.getParcelable(bundleKeys[6]);

				// arg1 values 4, 8 and 12 map to flags 0, 1 and 2; for any other arg1, no callback
				// runs and the switch breaks.
				if(msg.arg1 == 4)
				{
					DeviceUserChanged(aInfo, 0);
					
					if(handleFlag == 0) return;
				}
				
				if(msg.arg1 == 8)
				{
					DeviceUserChanged(aInfo, 1);
					
					if(handleFlag == 0) return;
				}
				
				if(msg.arg1 == 12)
				{
					DeviceUserChanged(aInfo, 2);
					
				}
				break;
		}
	}
	
	public void DeviceUserChanged(BTInfo aInfo, int flag)
	{
		
	}
	
	public void DeviceHL620Data(BTInfo aInfo, WTRecord aRecord) {
		
	}

	public void DeviceHL620DataError(BTInfo aInfo, String string) {
		
		
	}

	public void DeviceRemotePhysicalStarting(BTInfo aInfo) {
		
		
	}

	public abstract void DeviceConnected(BTInfo btInfo);
	
	public abstract void DeviceConnectionLost(BTInfo btInfo);
}
