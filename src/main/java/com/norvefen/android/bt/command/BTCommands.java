package com.norvefen.android.bt.command;

import android.os.Handler;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.android.bt.interfaces.IBlueToothChatService;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of byte commands of which the first four are sent in order, with one optional timeout.
 * Subclasses parse the reply through getData and set bFinished when done.
 */
public abstract class BTCommands {
	public static int flagCounter = 0;
	public static int checkState = 0;
	public static int guardCounter = 0;
	public static int counter = 0;
	public static int debugCount = 0;
	public static int checkCount = 0;
	public static int skipCounter = 0;

	protected BTInfo aBTInfo = null;
	protected Handler mCallBackHandler = null;
	protected boolean bFinished = false;
	protected IBlueToothChatService aBTChat = null;
	protected List<BTCommand> aCommandList = new ArrayList<BTCommand>();
	/**
	 * In milliseconds, as passed to postDelayed. 0 or less means no timeout.
	 */
	private int iTimeout = 0;
	/**
	 * Set before beginTransferData so the start of transfer is announced only once.
	 */
	private boolean bTransferData = false;

	public BTCommands() {
	}

	public void addCommand(BTCommand cmd) {
		aCommandList.add(cmd);
	}

	public List<BTCommand> getCommandList() {
		return aCommandList;
	}

	public void setTimeout(int iTimeout) {
		this.iTimeout = iTimeout;
	}

	public int getTimeout() {
		return iTimeout;
	}

	public boolean getFinished() {
		return bFinished;
	}

	public void setBlueToothChatService(IBlueToothChatService chat) {
		aBTChat = chat;
	}

	public boolean getTransferDataStatus() {
		return bTransferData;
	}

	public void setTransferDataStatus(boolean b) {
		bTransferData = b;
	}

	// tells the command's handler that data transfer begins
	public void beginTransferData() {
		// Without a callback handler the announcement is skipped.
		if (mCallBackHandler != null) {
			mCallBackHandler.sendMessage(mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_TRANSFER_DATA, 1, -1));
		}
	}

	/**
	 * Called when a new command arrives while this one is unfinished. By default it does nothing.
	 */
	public void handleException(Object o) {
	}

	public abstract BTInfo getBTInfo();

	public abstract void setBTInfo(BTInfo info);

	/**
	 * value is one unsigned byte 0..255, delivered on the main thread one byte at a time.
	 */
	public abstract void getData(int value, Object source);

	public abstract void handleTimeout();

	public abstract boolean isDataTransferingCompleted();

	public abstract void sendExtraCommands(Object o);

	public abstract void setCallBackHandler(Handler h);
}
