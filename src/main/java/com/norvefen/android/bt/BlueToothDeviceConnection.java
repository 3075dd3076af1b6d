package com.norvefen.android.bt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bpm.NoBTWriterException;
import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.android.bt.command.CommandDetectDevice;
import com.norvefen.android.bt.interfaces.IBlueToothChatService;
import com.norvefen.android.bt.le.BlueToothLeChatService;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The connection to one meter. After the link is up, the watchdog thread (ConnectionWatchDog)
 * runs the initial commands and reports MESSAGE_CONNECTED; the runner thread
 * (ConnectionCommandRunner) then runs the commands given to sendBTCommand one after the other.
 * Bytes from the meter go to the current command.
 */
public class BlueToothDeviceConnection {
	private final BTInfo aBTInfo;
	private final Context mContext;
	private Handler mAppHandler;
	private IBlueToothChatService mChat;
	private volatile BTCommands mCurrent;
	private volatile int iCommandCount;
	private volatile boolean bInitialDone;
	private volatile boolean bStop;
	private volatile boolean bTakeNext;
	private boolean bForceSyncDeviceTime;
	private final Queue<BTCommands> aInitialCommands = new ConcurrentLinkedQueue<BTCommands>();
	private final Queue<BTCommands> aCommands = new ConcurrentLinkedQueue<BTCommands>();
	private Thread mRunner;

	/**
	 * Bound to the main looper, so chat-service events, send requests from the runner and
	 * watchdog, and timeouts are all handled on the UI thread in arrival order.
	 */
	final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BlueToothGlobal.MESSAGE_STATE_CHANGE:
				// A new watchdog thread starts on every change to connected. It sends the initial
				// commands.
				if (msg.arg1 == IBlueToothChatService.STATE_CONNECTED) {
					new ConnectionWatchDog(BlueToothDeviceConnection.this).start();
				}
				break;
			case BlueToothGlobal.MESSAGE_READ:
				// Each byte goes on as an unsigned int 0..255, e.g. byte -1 becomes 255. Bytes
				// that arrive while no command is current are dropped.
				for (byte b : (byte[]) msg.obj) {
					if (mCurrent != null) {
						mCurrent.getData(b & 0xFF, null);
					}
				}
				break;
			case BlueToothGlobal.MESSAGE_SEND_DATA:
				if (mCurrent == null) {
					break;
				}
				// arg1 5 is the timeout signal. 1..4 are 1-based indices into the command list, so
				// arg1 2 writes element 1.
				if (msg.arg1 == 5) {
					mCurrent.handleTimeout();
					break;
				}
				try {
					mChat.write(mCurrent.getCommandList().get(msg.arg1 - 1).getCommandString());
				} catch (NoBTWriterException e) {
					Log.e("BlueToothDeviceConnection", "no writer", e);
				}
				break;
			case BlueToothGlobal.MESSAGE_CONNECTION_LOST:
			case BlueToothGlobal.MESSAGE_CONNECTION_FAIL:
				// Ends the runner loop and wakes it from any sleep. Queued commands are dropped.
				bStop = true;
				aCommands.clear();
				if (mRunner != null) {
					mRunner.interrupt();
				}
				// Forwards the same what code with arg1 1 and the device info, so the app can tell
				// which meter dropped. mAppHandler must already be set.
				Message out = mAppHandler.obtainMessage(msg.what, 1, -1);
				Bundle bundle = new Bundle();
				bundle.putParcelable(BlueToothGlobal.BUNDLE_KEY_BLUETOOTH_INFO, aBTInfo);
				out.setData(bundle);
				mAppHandler.sendMessage(out);
				break;
			}
		}
	};

	public BlueToothDeviceConnection(BTInfo aBTInfo, Context context) {
		this.aBTInfo = aBTInfo;
		this.mContext = context;
	}

	public void setHandler(Handler handler) {
		mAppHandler = handler;
	}

	public void setForceSyncDeviceTime(boolean b) {
		bForceSyncDeviceTime = b;
	}

	/**
	 * Resets all state for a fresh link. The runner is only created here; the watchdog starts it
	 * once the initial commands finish. A Thread starts only once, hence a new one for each
	 * connect.
	 */
	public void connect() {
		bStop = false;
		bInitialDone = false;
		bTakeNext = false;
		mCurrent = null;
		aInitialCommands.clear();
		aCommands.clear();
		// The detect command is the only initial command. Its callback goes to the app handler, so
		// setHandler must come before connect.
		CommandDetectDevice detect = new CommandDetectDevice();
		detect.setCallBackHandler(mAppHandler);
		aInitialCommands.add(detect);
		mRunner = new ConnectionCommandRunner(this);
		// Uses the chat service BTInfo supplies, if any; otherwise the LE service.
		mChat = aBTInfo.getCustomBlueToothChatService();
		if (mChat == null) {
			mChat = new BlueToothLeChatService(mContext);
		}
		// The handler is set before connecting so that the first state change is delivered.
		mChat.setHandler(mHandler);
		mChat.connect(aBTInfo.getDeviceAddress());
	}

	public boolean isConnected() {
		return mChat != null && mChat.getState() == IBlueToothChatService.STATE_CONNECTED;
	}

	public void stop() {
		bStop = true;
		aInitialCommands.clear();
		aCommands.clear();
		// Drops pending sends and timeouts so that nothing is written after stop.
		mHandler.removeCallbacksAndMessages(null);
		if (mRunner != null) {
			mRunner.interrupt();
		}
		if (mChat != null) {
			mChat.stop();
		}
	}

	/**
	 * An unfinished current command is told about the new one through handleException before the
	 * new one is queued. The interrupt wakes the runner from its 500 ms or 60 s sleep so it picks
	 * the command up sooner.
	 */
	public void sendBTCommand(BTCommands command) {
		BTCommands current = mCurrent;
		if (current != null && !current.getFinished()) {
			current.handleException(command);
		}
		aCommands.add(command);
		if (mRunner != null) {
			mRunner.interrupt();
		}
	}

	static void setInitialDone(BlueToothDeviceConnection c, boolean b) {
		c.bInitialDone = b;
	}

	static IBlueToothChatService getChat(BlueToothDeviceConnection c) {
		return c.mChat;
	}

	static BTCommands getCurrent(BlueToothDeviceConnection c) {
		return c.mCurrent;
	}

	static Handler getAppHandler(BlueToothDeviceConnection c) {
		return c.mAppHandler;
	}

	static BTInfo getBTInfo(BlueToothDeviceConnection c) {
		return c.aBTInfo;
	}

	static int getCommandCount(BlueToothDeviceConnection c) {
		return c.iCommandCount;
	}

	static Queue<BTCommands> getInitialCommands(BlueToothDeviceConnection c) {
		return c.aInitialCommands;
	}

	static Thread getRunner(BlueToothDeviceConnection c) {
		return c.mRunner;
	}

	static Queue<BTCommands> getCommands(BlueToothDeviceConnection c) {
		return c.aCommands;
	}

	/**
	 * Each command gets the current chat service before it becomes current.
	 */
	static void setCurrent(BlueToothDeviceConnection c, BTCommands command) {
		command.setBlueToothChatService(c.mChat);
		c.mCurrent = command;
	}

	static void setCommandCount(BlueToothDeviceConnection c, int count) {
		c.iCommandCount = count;
	}

	static boolean isStopped(BlueToothDeviceConnection c) {
		return c.bStop;
	}

	static boolean isTakeNext(BlueToothDeviceConnection c) {
		return c.bTakeNext;
	}

	static void setTakeNext(BlueToothDeviceConnection c, boolean b) {
		c.bTakeNext = b;
	}
}
