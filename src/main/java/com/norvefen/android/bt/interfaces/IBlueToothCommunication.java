/*
 * Declares how a caller controls a Bluetooth discovery and communication component: it supplies a
 * Context and Handler, starts or stops communication, and drives device discovery narrowed by a
 * name filter and pairing options.
 */
package com.norvefen.android.bt.interfaces;

import android.content.Context;
import android.os.Handler;

import java.util.Vector;

public interface IBlueToothCommunication {
	public abstract boolean isRunning();
	public abstract void startCommunication() throws Exception;
	public abstract void setContext(Context m_Context);
	public abstract void stopCommunication();
	
	public abstract void setHandler(Handler m_Handler);
	
	public abstract void useBLEonly(boolean b);
	
	/**
	 * These are the two values named for use with setDiscoveryMode and getDiscoveryMode.
	 */
	public static final int DISCOVERY_MODE_FOUND_AND_CANCEL_DISCOVERY = 1001;
	public static final int DISCOVERY_MODE_FOUND_AND_FINISH_DISCOVERY = 1002;
	
	public abstract void setDiscoveryMode(int mode);
	public abstract int getDiscoveryMode();
	
	@Deprecated
	public abstract void setAutoPair(boolean autoPair);
	@Deprecated
	public abstract boolean getAutoPair();
	

	/**
	 * Replaces the deprecated auto-pair accessors above as the pairing-related option.
	 */
	public void setSkipIfNotPaired(boolean skipIfNotPaired);
	public boolean getSkipIfNotPaired();
	

	public abstract boolean isBlueToothReady();
	public abstract boolean isDiscovering();
	public abstract void doDiscovery();
	public abstract void cancelDiscovery();
	public abstract void setBlueToothDeviceNameFilter(
			Vector<String> m_BlueToothDeviceNameFilter);
	
}
