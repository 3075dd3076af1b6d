package com.norvefen.android.bt.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvefen.android.bpm.NoBTWriterException;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.android.bt.interfaces.IBlueToothChatService;

import java.util.UUID;

/**
 * The link to one meter over Bluetooth LE: bytes are written to the meter's write
 * characteristic and its notifications come back as MESSAGE_READ (obj = byte[]).
 * The service and characteristic UUIDs are those of BlueToothGlobal.
 */
public class BlueToothLeChatService extends BluetoothGattCallback implements IBlueToothChatService {
	private final Context mContext;
	private BluetoothAdapter mAdapter;
	private Handler mHandler;
	private int mState = STATE_NONE;
	private BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mWriteCharacteristic;

	public BlueToothLeChatService(Context context) {
		mContext = context;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public synchronized int getState() {
		return mState;
	}

	@Override
	public synchronized void setState(int newState) {
		mState = newState;
		mHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
	}

	@Override
	public void connect(String device) {
		setState(STATE_CONNECTING);
		// autoConnect false makes a direct attempt. The outcome comes back in
		// onConnectionStateChange on a binder thread.
		mGatt = mAdapter.getRemoteDevice(device).connectGatt(mContext, false, this);
	}

	@Override
	public void start() {
		setState(STATE_NONE);
	}

	@Override
	public void stop() {
		if (mGatt != null) {
			mGatt.disconnect();
			mGatt.close();
			mGatt = null;
		}
		mWriteCharacteristic = null;
		setState(STATE_NONE);
	}

	@Override
	public void write(byte[] out, Object attachment) throws NoBTWriterException {
		write(out);
	}

	@Override
	public void write(byte[] out) throws NoBTWriterException {
		// Writing before services are discovered, or after stop or disconnect, throws
		// NoBTWriterException.
		if (mGatt == null || mWriteCharacteristic == null) {
			throw new NoBTWriterException();
		}
		mWriteCharacteristic.setValue(out);
		mGatt.writeCharacteristic(mWriteCharacteristic);
	}

	@Override
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void setBlueToothAdapter(BluetoothAdapter instance) {
		mAdapter = instance;
	}

	@Override
	public BluetoothAdapter getBlueToothAdapter() {
		return mAdapter;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// A GATT-level connection is not yet STATE_CONNECTED. That state is set only after
			// services are discovered.
			gatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// A drop after a full connection counts as LOST; a drop before it counts as FAIL.
			int what = getState() == STATE_CONNECTED ? BlueToothGlobal.MESSAGE_CONNECTION_LOST : BlueToothGlobal.MESSAGE_CONNECTION_FAIL;
			gatt.close();
			mGatt = null;
			mWriteCharacteristic = null;
			setState(what == BlueToothGlobal.MESSAGE_CONNECTION_LOST ? STATE_LOST : STATE_NONE);
			mHandler.sendEmptyMessage(what);
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		try {
			BluetoothGattService service = gatt.getService(UUID.fromString(BlueToothGlobal.HL_BLE_SERVICE));
			if (service != null) {
				mWriteCharacteristic = service.getCharacteristic(UUID.fromString(BlueToothGlobal.HL_BLE_WRITE_UUID));
				BluetoothGattCharacteristic read = service.getCharacteristic(UUID.fromString(BlueToothGlobal.HL_BLE_READ_UUID));
				// Notifications need both the local flag and the CCCD write to the meter.
				gatt.setCharacteristicNotification(read, true);
				BluetoothGattDescriptor cccd = read.getDescriptor(UUID.fromString(BlueToothGlobal.Client_Characteristic_Configuration));
				cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(cccd);
			}
		} catch (IllegalArgumentException e) {
			// no usable UUID: the link stays up without a writer
			Log.e("BlueToothLeChatService", String.valueOf(e.getMessage()));
		}
		// Reported connected even when the service is missing, in which case writes throw
		// NoBTWriterException.
		setState(STATE_CONNECTED);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		// Runs on a binder thread. The value is posted as the message object, and the connection
		// splits it into bytes.
		mHandler.obtainMessage(BlueToothGlobal.MESSAGE_READ, -1, -1, characteristic.getValue()).sendToTarget();
	}
}
