/*
 * Reacts to a broadcast by reading a mode string from this receiver's manifest meta-data. It stops
 * unless the intent's action and the mode both match entries in the string table. It then takes
 * the BluetoothDevice from the intent extras and passes it, with strPsw, to three BluetoothReflect
 * calls in a fixed order.
 */
package com.norvefen.android.bt;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galvevo.android.tools.BluetoothReflect;

public class BlueToothAutoPairingReceiver extends BroadcastReceiver {
	protected final static String TAG = decode("");
	/**
	 * Built once at class load. Entry 0 is the value for strPsw, 1 the expected mode, 2 the device
	 * extra key, 6 the expected action and 8 the meta-data key. Entries 3, 4, 5 and 7 are used
	 * only in log calls.
	 */
	private final static String[] sStringTable = {decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode("")};
	
	String strPsw = sStringTable[0];

	// Strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		// toCharArray works on a copy, so the argument is left unchanged. Because XOR undoes
		// itself, running the result through again gives back the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on position modulo 5. For example, index 7 gives 7 % 5 = 2, so
			// key 123.
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 62;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Names this receiver itself so its own manifest entry and meta-data can be looked up.
		ComponentName myService = new ComponentName(context, BlueToothAutoPairingReceiver.class);
        try {
             PackageManager pm = context.getPackageManager();
             ActivityInfo ai = pm.getReceiverInfo(myService, PackageManager.GET_META_DATA);
             // metaData is null when the receiver declares no meta-data. The resulting exception
             // is outside both catch blocks and leaves onReceive.
             String strMode = ai.metaData.getString(sStringTable[8]);

             try {
                  Log.i(sStringTable[4], sStringTable[7]+strMode);

                  // Only pair when both the action and the configured mode match
                  if (intent.getAction().equals(sStringTable[6]) && strMode.equalsIgnoreCase(sStringTable[1])){
                  
                  } else return;
                  
                  BluetoothDevice btDevice = (BluetoothDevice)intent.getParcelableExtra(sStringTable[2]);
                  Log.i(sStringTable[3], sStringTable[5]);

                  try {
                       // Any exception from these three calls is printed and swallowed. A failure
                       // in an earlier call skips the later ones.
                       BluetoothReflect.invokeWithBytes(btDevice.getClass(), btDevice, strPsw);
                       
                       BluetoothReflect.queryState(btDevice.getClass(), btDevice);

                       BluetoothReflect.queryStatus(btDevice.getClass(), btDevice);
                                         
                  	
                  } catch (Exception e) {
                       e.printStackTrace();
                  }

              } catch (Exception e) {
                   // Rethrowing sends failures from the logging and checks out of onReceive
                   // unchanged.
                   throw e;
              }
          } catch (PackageManager.NameNotFoundException e) {
               // Happens if this receiver is not registered. The broadcast is then ignored after
               // printing the trace.
               e.printStackTrace();
          }
	}

	

}
