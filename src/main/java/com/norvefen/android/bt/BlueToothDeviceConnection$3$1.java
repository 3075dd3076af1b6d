package com.norvefen.android.bt;

class BlueToothDeviceConnection$3$1 implements Runnable {
	final BlueToothDeviceConnection$3 owner;

	BlueToothDeviceConnection$3$1(BlueToothDeviceConnection$3 outer) {
		owner = outer;
	}

	@Override
	public void run() {
		BlueToothDeviceConnection$3._access$0(owner).mHandler.sendMessage(BlueToothDeviceConnection$3._access$0(owner).mHandler.obtainMessage(8, 5, -1));
	}
}
