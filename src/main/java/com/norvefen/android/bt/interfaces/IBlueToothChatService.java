package com.norvefen.android.bt.interfaces;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import com.norvefen.android.bpm.NoBTWriterException;

public interface IBlueToothChatService {

		// Constants that indicate the current connection state
		public static final int STATE_NONE = 0;       // we're doing nothing
		public static final int STATE_LISTEN = 1;     // now listening for incoming connections
		public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
		public static final int STATE_CONNECTED = 3;  // now connected to a remote device
		public static final int STATE_LOST = 6;  		// had connection loss
		
		
		int getState();
		
		void setState(int newState);
		
		void connect(String device);

		void start();

		void stop();

		void write(byte[] out, Object attachment) throws NoBTWriterException;

		void setHandler(Handler handler);

		void setBlueToothAdapter(BluetoothAdapter instance);
		
		BluetoothAdapter getBlueToothAdapter();

		void write(byte[] out) throws NoBTWriterException;

}
