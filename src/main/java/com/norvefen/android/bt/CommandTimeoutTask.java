package com.norvefen.android.bt;

class CommandTimeoutTask implements Runnable {
	final ConnectionCommandRunner owner;

	CommandTimeoutTask(ConnectionCommandRunner outer) {
		owner = outer;
	}

	@Override
	public void run() {
		// Posts arg1 5, which calls handleTimeout on whatever command is current when the message
		// is handled.
		ConnectionCommandRunner.getConnection(owner).mHandler.sendMessage(ConnectionCommandRunner.getConnection(owner).mHandler.obtainMessage(BlueToothGlobal.MESSAGE_SEND_DATA, 5, -1));
	}
}
