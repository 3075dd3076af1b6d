package com.norvefen.android.bt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.android.bt.interfaces.IBlueToothChatService;

/**
 * Started on each change to connected. It feeds the initial commands one at a time, then reports
 * MESSAGE_CONNECTED after 200 ms and starts the runner.
 */
class ConnectionWatchDog extends Thread {
	private static final String[] strings;
	final BlueToothDeviceConnection owner;
	boolean bStopWatchDog = false;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}

	// XOR-decodes a string with a repeating five-value key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 5;
				break;
			}
			cs[i] = (char) (key ^ cs[i]);
		}
		return new String(cs).intern();
	}

	ConnectionWatchDog(BlueToothDeviceConnection connection) {
		super();
		owner = connection;
	}

	@Override
	public void run() {
		// With BTInfo.sSequence 0 the thread ends as soon as the link is not connected or the
		// initial commands are done. Otherwise it makes one more pass after bStopWatchDog is set
		// and ends at the check below.
		int sequence = BTInfo.sSequence;
		if (sequence == 0 && bStopWatchDog)
			return;
		// There is no sleep in this loop. It re-checks continuously until the initial commands
		// finish or the link drops.
		while (true) {
			IBlueToothChatService chat = BlueToothDeviceConnection.getChat(owner);
			if (chat != null) {
				int state = BlueToothDeviceConnection.getChat(owner).getState();
				if (state != IBlueToothChatService.STATE_CONNECTED) {
					bStopWatchDog = true;
					if (sequence == 0)
						return;
				}
			}
			checkQueue: {
				chat = BlueToothDeviceConnection.getChat(owner);
				if (chat != null) {
					int state = BlueToothDeviceConnection.getChat(owner).getState();
					// While still connecting with sequence 0, it skips sending and only re-checks.
					if (state == IBlueToothChatService.STATE_CONNECTING && sequence == 0)
						break checkQueue;
				}
				Log.i(strings[1], new StringBuilder(strings[2]).append(BlueToothDeviceConnection.getInitialCommands(owner).size()).append(strings[3]).append(BlueToothDeviceConnection.getCurrent(owner)).toString());
				boolean takeNext = false;
				// A finished command is replaced only while more initial commands are waiting. A
				// null current is always replaced.
				if (BlueToothDeviceConnection.getInitialCommands(owner).size() > 0) {
					BTCommands current = BlueToothDeviceConnection.getCurrent(owner);
					if (current != null) {
						boolean finished = BlueToothDeviceConnection.getCurrent(owner).getFinished();
						if (finished)
							takeNext = true;
					}
				}
				// take the next command set when the current one is finished or missing
				if (takeNext || BlueToothDeviceConnection.getCurrent(owner) == null) {
					// Sub-commands are scheduled as in the runner: the first at once, the rest at
					// the running sum of the earlier delays, and arg1 5 as the timeout.
					BlueToothDeviceConnection.setCurrent(owner, BlueToothDeviceConnection.getInitialCommands(owner).poll());
					BlueToothDeviceConnection.getCurrent(owner).setBTInfo(BlueToothDeviceConnection.getBTInfo(owner));
					BlueToothDeviceConnection.setCommandCount(owner, BlueToothDeviceConnection.getCurrent(owner).getCommandList().size());
					if (BlueToothDeviceConnection.getCommandCount(owner) >= 1) {
						BlueToothDeviceConnection.getCurrent(owner).getCommandList().get(0).getDelayTime();
						try {
							owner.mHandler.sendMessage(owner.mHandler.obtainMessage(BlueToothGlobal.MESSAGE_SEND_DATA, 1, -1));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (BlueToothDeviceConnection.getCommandCount(owner) >= 2)
						try {
							owner.mHandler.sendMessageDelayed(owner.mHandler.obtainMessage(BlueToothGlobal.MESSAGE_SEND_DATA, 2, -1), BlueToothDeviceConnection.getCurrent(owner).getCommandList().get(0).getDelayTime());
						} catch (Exception e) {
							e.printStackTrace();
						}
					if (BlueToothDeviceConnection.getCommandCount(owner) >= 3)
						try {
							Handler handler = owner.mHandler;
							Message message = owner.mHandler.obtainMessage(BlueToothGlobal.MESSAGE_SEND_DATA,3,-1);
							int m = BlueToothDeviceConnection.getCurrent(owner).getCommandList().get(0).getDelayTime();
							int n = BlueToothDeviceConnection.getCurrent(owner).getCommandList().get(1).getDelayTime();
							handler.sendMessageDelayed(message, m + n);
						} catch (Exception e) {
							e.printStackTrace();
						}
					if (BlueToothDeviceConnection.getCommandCount(owner) >= 4)
						try {
							Handler handler = owner.mHandler;
							Message message = owner.mHandler.obtainMessage(BlueToothGlobal.MESSAGE_SEND_DATA,4,-1);
							int k = BlueToothDeviceConnection.getCurrent(owner).getCommandList().get(0).getDelayTime();
							int m = BlueToothDeviceConnection.getCurrent(owner).getCommandList().get(1).getDelayTime();
							int n = BlueToothDeviceConnection.getCurrent(owner).getCommandList().get(2).getDelayTime();
							handler.sendMessageDelayed(message, k + m + n);
						} catch (Exception e) {
							e.printStackTrace();
						}
					if (BlueToothDeviceConnection.getCurrent(owner).getTimeout() > 0) {
						Log.i(strings[6], new StringBuilder(strings[7]).append(BlueToothDeviceConnection.getCurrent(owner).getTimeout()).toString());
						// The timeout counts from when the first sub-command is scheduled.
						owner.mHandler.sendMessageDelayed(owner.mHandler.obtainMessage(BlueToothGlobal.MESSAGE_SEND_DATA,5,-1), BlueToothDeviceConnection.getCurrent(owner).getTimeout());
					}
				}
				// Keeps looping while initial commands are waiting or the current one is
				// unfinished.
				if (BlueToothDeviceConnection.getInitialCommands(owner) != null && BlueToothDeviceConnection.getInitialCommands(owner).size() != 0)
					break checkQueue;
				if (BlueToothDeviceConnection.getCurrent(owner) != null) {
					if (BlueToothDeviceConnection.getCurrent(owner) == null)
						break checkQueue;
					if (!BlueToothDeviceConnection.getCurrent(owner).getFinished())
						break checkQueue;
				}
				// queue drained and last command set finished: report completion
				BlueToothDeviceConnection.setInitialDone(owner, true);
				// MESSAGE_CONNECTED goes out only after the last initial command has finished,
				// delayed by 200 ms.
				bStopWatchDog = true;
				Message message = BlueToothDeviceConnection.getAppHandler(owner).obtainMessage(BlueToothGlobal.MESSAGE_CONNECTED,1,-1);
				Bundle bundle = new Bundle();
				bundle.putParcelable(strings[5], BlueToothDeviceConnection.getBTInfo(owner));
				message.setData(bundle);
				BlueToothDeviceConnection.getAppHandler(owner).sendMessageDelayed(message, 200L);
				Log.d(strings[4], strings[0]);
				// The runner from connect can be started only once, so this block must run once
				// per connect.
				BlueToothDeviceConnection.getRunner(owner).start();
				if (sequence == 0)
					return;
			}
			if (bStopWatchDog)
				return;
		}
	}
}
