package com.norvefen.android.bt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.android.bt.interfaces.IBlueToothChatService;

class BlueToothDeviceConnection$2 extends Thread {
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

	BlueToothDeviceConnection$2(BlueToothDeviceConnection connection) {
		super();
		owner = connection;
	}

	@Override
	public void run() {
		int sequence = BTInfo.sSequence;
		if (sequence == 0 && bStopWatchDog)
			return;
		while (true) {
			IBlueToothChatService localIBlueToothChatService = BlueToothDeviceConnection._access$1(owner);
			if (localIBlueToothChatService != null) {
				int j = BlueToothDeviceConnection._access$1(owner).getState();
				if (j != 3) {
					bStopWatchDog = true;
					if (sequence == 0)
						return;
				}
			}
			checkQueue: {
				localIBlueToothChatService = BlueToothDeviceConnection._access$1(owner);
				if (localIBlueToothChatService != null) {
					int k = BlueToothDeviceConnection._access$1(owner).getState();
					if (k == 2 && sequence == 0)
						break checkQueue;
				}
				Log.i(strings[1], new StringBuilder(strings[2]).append(BlueToothDeviceConnection._access$8(owner).size()).append(strings[3]).append(BlueToothDeviceConnection._access$2(owner)).toString());
				boolean bl = false;
				if (BlueToothDeviceConnection._access$8(owner).size() > 0) {
					BTCommands localBTCommands1 = BlueToothDeviceConnection._access$2(owner);
					if (localBTCommands1 != null) {
						boolean bool = BlueToothDeviceConnection._access$2(owner).getFinished();
						if (bool)
							bl = true;
					}
				}
				// take the next command set when the current one is finished or missing
				if (bl || BlueToothDeviceConnection._access$2(owner) == null) {
					BlueToothDeviceConnection._access$12(owner, (BTCommands) BlueToothDeviceConnection._access$8(owner).poll());
					BlueToothDeviceConnection._access$2(owner).setBTInfo(BlueToothDeviceConnection._access$4(owner));
					BlueToothDeviceConnection._access$13(owner, BlueToothDeviceConnection._access$2(owner).getCommandList().size());
					if (BlueToothDeviceConnection._access$5(owner) >= 1) {
						((BTCommand) BlueToothDeviceConnection._access$2(owner).getCommandList().get(0)).getDelayTime();
						try {
							owner.mHandler.sendMessage(owner.mHandler.obtainMessage(8, 1, -1));
						} catch (Exception localException1) {
							localException1.printStackTrace();
						}
					}
					if (BlueToothDeviceConnection._access$5(owner) >= 2)
						try {
							owner.mHandler.sendMessageDelayed(owner.mHandler.obtainMessage(8, 2, -1), ((BTCommand) BlueToothDeviceConnection._access$2(owner).getCommandList().get(0)).getDelayTime());
						} catch (Exception localException2) {
							localException2.printStackTrace();
						}
					if (BlueToothDeviceConnection._access$5(owner) >= 3)
						try {
							Handler localHandler = owner.mHandler;
							Message localMessage = owner.mHandler.obtainMessage(8,3,-1);
							int m = ((BTCommand) BlueToothDeviceConnection._access$2(owner).getCommandList().get(0)).getDelayTime();
							int n = ((BTCommand) BlueToothDeviceConnection._access$2(owner).getCommandList().get(1)).getDelayTime();
							localHandler.sendMessageDelayed(localMessage, m + n);
						} catch (Exception localException3) {
							localException3.printStackTrace();
						}
					if (BlueToothDeviceConnection._access$5(owner) >= 4)
						try {
							Handler localHandler = owner.mHandler;
							Message localMessage = owner.mHandler.obtainMessage(8,4,-1);
							int k = ((BTCommand) BlueToothDeviceConnection._access$2(owner).getCommandList().get(0)).getDelayTime();
							int m = ((BTCommand) BlueToothDeviceConnection._access$2(owner).getCommandList().get(1)).getDelayTime();
							int n = ((BTCommand) BlueToothDeviceConnection._access$2(owner).getCommandList().get(2)).getDelayTime();
							localHandler.sendMessageDelayed(localMessage, k + m + n);
						} catch (Exception localException4) {
							localException4.printStackTrace();
						}
					if (BlueToothDeviceConnection._access$2(owner).getTimeout() > 0) {
						Log.i(strings[6], new StringBuilder(strings[7]).append(BlueToothDeviceConnection._access$2(owner).getTimeout()).toString());
						owner.mHandler.sendMessageDelayed(owner.mHandler.obtainMessage(8,5,-1), BlueToothDeviceConnection._access$2(owner).getTimeout());
					}
				}
				if (BlueToothDeviceConnection._access$8(owner) != null && BlueToothDeviceConnection._access$8(owner).size() != 0)
					break checkQueue;
				if (BlueToothDeviceConnection._access$2(owner) != null) {
					if (BlueToothDeviceConnection._access$2(owner) == null)
						break checkQueue;
					if (!BlueToothDeviceConnection._access$2(owner).getFinished())
						break checkQueue;
				}
				// queue drained and last command set finished: report completion
				BlueToothDeviceConnection._access$0(owner, true);
				bStopWatchDog = true;
				Message localMessage = BlueToothDeviceConnection._access$3(owner).obtainMessage(12,1,-1);
				Bundle localBundle = new Bundle();
				localBundle.putParcelable(strings[5], BlueToothDeviceConnection._access$4(owner));
				localMessage.setData(localBundle);
				BlueToothDeviceConnection._access$3(owner).sendMessageDelayed(localMessage, 200L);
				Log.d(strings[4], strings[0]);
				BlueToothDeviceConnection._access$10(owner).start();
				if (sequence == 0)
					return;
			}
			if (bStopWatchDog)
				return;
		}
	}
}
