package com.norvefen.android.bt.handler;

import android.os.Handler;
import android.os.Message;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;

import java.util.ArrayList;

/**
 * Dispatches the results of a device search to overridable callbacks.
 */
public abstract class BlueToothCommunicationCallbackHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		// Only these three codes are handled and other messages are ignored. getOnlineDevice is
		// never called from here.
		switch (msg.what) {
		case BlueToothGlobal.MESSAGE_STATUS_ONLINE_DEVICE_LIST:
			getOnlineDeviceList(msg.getData().<BTInfo>getParcelableArrayList(BlueToothGlobal.BUNDLE_ONLINE_DEVICE_LIST));
			break;
		case BlueToothGlobal.MESSAGE_STATUS_DEVICE_NOT_FOUND:
			OnlineDeviceNotFound();
			break;
		case BlueToothGlobal.MESSAGE_STATUS_DEVICE_DISCOVERY_FINISHED:
			discoveryFinished();
			break;
		}
	}

	public abstract void discoveryFinished();

	public abstract void getOnlineDeviceList(ArrayList<BTInfo> aOnlineDeviceList);

	public abstract void getOnlineDevice(BTInfo aBTInfo);

	public abstract void OnlineDeviceNotFound();
}
