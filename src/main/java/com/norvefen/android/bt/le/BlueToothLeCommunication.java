package com.norvefen.android.bt.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.android.bt.interfaces.IBlueToothCommunication;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Searches Bluetooth LE devices whose names start with one of the filters and reports them
 * to the handler: 1004 with the list, 1007 when none was found, then 1011.
 */
public class BlueToothLeCommunication implements IBlueToothCommunication, BluetoothAdapter.LeScanCallback, Runnable {
	private static final long SCAN_PERIOD = 10000;
	private static BlueToothLeCommunication instance = null;

	private BluetoothAdapter mBluetoothAdapter;
	private Context mContext;
	private Handler mHandler;
	private final Handler mScanHandler = new Handler(Looper.getMainLooper());
	private Vector<String> aFilter = new Vector<String>();
	private final ArrayList<BTInfo> aFound = new ArrayList<BTInfo>();
	private int iDiscoveryMode = DISCOVERY_MODE_FOUND_AND_CANCEL_DISCOVERY;
	private boolean bRunning = false;
	private boolean bDiscovering = false;
	private boolean bAutoPair = false;
	private boolean bSkipIfNotPaired = false;

	private BlueToothLeCommunication() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Created lazily and shared by all callers.
	 */
	public static IBlueToothCommunication getInstance() {
		if (instance == null) {
			instance = new BlueToothLeCommunication();
		}
		return instance;
	}

	@Override
	public boolean isRunning() {
		return bRunning;
	}

	@Override
	public void startCommunication() throws Exception {
		// bRunning is set even when Bluetooth is off; the app then gets
		// MESSAGE_STATUS_BLUETOOTH_NOT_ENABLE.
		bRunning = true;
		if (!isBlueToothReady()) {
			mHandler.sendEmptyMessage(BlueToothGlobal.MESSAGE_STATUS_BLUETOOTH_NOT_ENABLE);
			return;
		}
		doDiscovery();
	}

	@Override
	public void setContext(Context m_Context) {
		mContext = m_Context;
	}

	@Override
	public void stopCommunication() {
		cancelDiscovery();
		bRunning = false;
	}

	@Override
	public void setHandler(Handler m_Handler) {
		mHandler = m_Handler;
	}

	@Override
	public void useBLEonly(boolean b) {
	}

	@Override
	public void setDiscoveryMode(int mode) {
		iDiscoveryMode = mode;
	}

	@Override
	public int getDiscoveryMode() {
		return iDiscoveryMode;
	}

	@Override
	public void setAutoPair(boolean autoPair) {
		bAutoPair = autoPair;
	}

	@Override
	public boolean getAutoPair() {
		return bAutoPair;
	}

	@Override
	public void setSkipIfNotPaired(boolean skipIfNotPaired) {
		bSkipIfNotPaired = skipIfNotPaired;
	}

	@Override
	public boolean getSkipIfNotPaired() {
		return bSkipIfNotPaired;
	}

	@Override
	public boolean isBlueToothReady() {
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}

	@Override
	public boolean isDiscovering() {
		return bDiscovering;
	}

	@Override
	public void doDiscovery() {
		if (!isBlueToothReady()) {
			return;
		}
		// Any earlier scan and its timer are stopped and old results dropped first, so each search
		// reports only its own devices.
		cancelDiscovery();
		aFound.clear();
		bDiscovering = mBluetoothAdapter.startLeScan(this);
		// The scan ends after 10 s unless a match ends it sooner in found-and-cancel mode.
		mScanHandler.postDelayed(this, SCAN_PERIOD);
	}

	@Override
	public void cancelDiscovery() {
		// Removing this runnable cancels the pending 10 s end.
		mScanHandler.removeCallbacks(this);
		if (bDiscovering) {
			mBluetoothAdapter.stopLeScan(this);
			bDiscovering = false;
		}
	}

	@Override
	public void setBlueToothDeviceNameFilter(Vector<String> m_BlueToothDeviceNameFilter) {
		aFilter = m_BlueToothDeviceNameFilter;
	}

	// the scan period is over
	@Override
	public void run() {
		finishDiscovery();
	}

	@Override
	public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Scan results arrive on a binder thread. Posting them to the main looper keeps aFound and
		// bDiscovering on one thread.
		mScanHandler.post(new Runnable() {
			@Override
			public void run() {
				deviceFound(device);
			}
		});
	}

	private void deviceFound(BluetoothDevice device) {
		String name = device.getName();
		// Results posted before a cancel can still arrive, and bDiscovering drops them. Devices
		// without a name never match.
		if (!bDiscovering || name == null) {
			return;
		}
		// A null or empty filter accepts every named device. Otherwise the name must start with
		// one of the prefixes, e.g. "BP" matches "BP-01".
		boolean match = aFilter == null || aFilter.isEmpty();
		for (int i = 0; !match && i < aFilter.size(); i++) {
			match = name.startsWith(aFilter.get(i));
		}
		// An address that was already found is not added again.
		for (BTInfo info : aFound) {
			if (info.getDeviceAddress().equals(device.getAddress())) {
				match = false;
			}
		}
		if (!match) {
			return;
		}
		BTInfo info = new BTInfo();
		info.setDeviceName(name);
		info.setDeviceAddress(device.getAddress());
		info.setType(BTInfo.DEVICE_TYPE_LE);
		aFound.add(info);
		// In this mode the first match ends the search.
		if (iDiscoveryMode == DISCOVERY_MODE_FOUND_AND_CANCEL_DISCOVERY) {
			finishDiscovery();
		}
	}

	private void finishDiscovery() {
		cancelDiscovery();
		// Without a handler the scan still stops, but nothing is reported.
		if (mHandler == null) {
			return;
		}
		if (aFound.isEmpty()) {
			mHandler.sendEmptyMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_NOT_FOUND);
		} else {
			Message msg = mHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_ONLINE_DEVICE_LIST);
			Bundle bundle = new Bundle();
			// A copy is sent, so a later search clearing aFound does not change it.
			bundle.putParcelableArrayList(BlueToothGlobal.BUNDLE_ONLINE_DEVICE_LIST, new ArrayList<BTInfo>(aFound));
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
		// Sent after either result, so the app gets two messages for every search that finishes.
		mHandler.sendEmptyMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_DISCOVERY_FINISHED);
	}
}
