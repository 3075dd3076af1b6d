package com.norvefen.android.bt;

import android.util.Log;

import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;

class BlueToothDeviceConnection$3
extends Thread {
    private static final String[] strings;
    final BlueToothDeviceConnection this$0;
    Runnable r = null;

    static {
        String[] decoded = new String[10];
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] = decode("");
        }
        strings = decoded;
    }

    // Reverses the XOR encoding of the log strings.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        return new String(chars).intern();
    }

    BlueToothDeviceConnection$3(BlueToothDeviceConnection blueToothDeviceConnection) {
        this$0 = blueToothDeviceConnection;
    }

    static BlueToothDeviceConnection _access$0(BlueToothDeviceConnection$3 thread) {
        return thread.this$0;
    }

    @Override
    public void run() {
        try {
            sleep(100L);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        while (!BlueToothDeviceConnection._access$14(this.this$0)) {
            if (!BlueToothDeviceConnection._access$15(this.this$0) && !BlueToothDeviceConnection._access$2(this.this$0).getFinished()) {
                Log.d(strings[6], strings[4] + BlueToothDeviceConnection._access$2(this.this$0).toString());
                try {
                    sleep(500L);
                }
                catch (InterruptedException e) {
                    // interruption only shortens the wait
                }
            }
            if (BlueToothDeviceConnection._access$1(this.this$0) != null && BlueToothDeviceConnection._access$1(this.this$0).getState() != 3) {
                BlueToothDeviceConnection._access$11(this.this$0).clear();
            }
            if (BlueToothDeviceConnection._access$2(this.this$0) == null || BlueToothDeviceConnection._access$11(this.this$0) == null || BlueToothDeviceConnection._access$11(this.this$0).size() == 0) {
                try {
                    Log.d(strings[3], strings[5]);
                    sleep(60000L);
                }
                catch (InterruptedException e) {
                    Log.d(strings[0], strings[1]);
                }
            }
            if (!this.this$0.isConnected() && BlueToothDeviceConnection._access$11(this.this$0) != null && BlueToothDeviceConnection._access$11(this.this$0).size() > 0) {
                BlueToothDeviceConnection._access$11(this.this$0).clear();
            }
            if (this.this$0.isConnected() && BlueToothDeviceConnection._access$11(this.this$0).size() > 0 && (BlueToothDeviceConnection._access$2(this.this$0).getFinished() || BlueToothDeviceConnection._access$15(this.this$0))) {
                if (BlueToothDeviceConnection._access$2(this.this$0).getFinished()) {
                    Log.i(strings[8], strings[2]);
                    this.this$0.mHandler.removeCallbacksAndMessages(null);
                }
                BlueToothDeviceConnection._access$16(this.this$0, false);
                BlueToothDeviceConnection._access$12(this.this$0, (BTCommands) BlueToothDeviceConnection._access$11(this.this$0).poll());
                BlueToothDeviceConnection._access$2(this.this$0).setBTInfo(BlueToothDeviceConnection._access$4(this.this$0));
                BlueToothDeviceConnection._access$13(this.this$0, BlueToothDeviceConnection._access$2(this.this$0).getCommandList().size());
                if (BlueToothDeviceConnection._access$2(this.this$0).getCommandList().size() >= 1) {
                    if (!BlueToothDeviceConnection._access$2(this.this$0).getTransferDataStatus()) {
                        BlueToothDeviceConnection._access$2(this.this$0).setTransferDataStatus(true);
                        BlueToothDeviceConnection._access$2(this.this$0).beginTransferData();
                    }
                    try {
                        this.this$0.mHandler.sendMessage(this.this$0.mHandler.obtainMessage(8, 1, -1));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (BlueToothDeviceConnection._access$2(this.this$0).getCommandList().size() >= 2) {
                    try {
                        this.this$0.mHandler.sendMessageDelayed(this.this$0.mHandler.obtainMessage(8, 2, -1), ((BTCommand) BlueToothDeviceConnection._access$2(this.this$0).getCommandList().get(0)).getDelayTime());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (BlueToothDeviceConnection._access$2(this.this$0).getCommandList().size() >= 3) {
                    try {
                        this.this$0.mHandler.sendMessageDelayed(this.this$0.mHandler.obtainMessage(8, 3, -1), ((BTCommand) BlueToothDeviceConnection._access$2(this.this$0).getCommandList().get(0)).getDelayTime() + ((BTCommand) BlueToothDeviceConnection._access$2(this.this$0).getCommandList().get(1)).getDelayTime());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (BlueToothDeviceConnection._access$2(this.this$0).getCommandList().size() >= 4) {
                    try {
                        this.this$0.mHandler.sendMessageDelayed(this.this$0.mHandler.obtainMessage(8, 4, -1), ((BTCommand) BlueToothDeviceConnection._access$2(this.this$0).getCommandList().get(0)).getDelayTime() + ((BTCommand) BlueToothDeviceConnection._access$2(this.this$0).getCommandList().get(1)).getDelayTime() + ((BTCommand) BlueToothDeviceConnection._access$2(this.this$0).getCommandList().get(2)).getDelayTime());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (BlueToothDeviceConnection._access$2(this.this$0).getTimeout() <= 0) continue;
                Log.i(strings[9], strings[7] + BlueToothDeviceConnection._access$2(this.this$0).getTimeout());
                this.r = new BlueToothDeviceConnection$3$1(this);
                this.this$0.mHandler.postDelayed(this.r, BlueToothDeviceConnection._access$2(this.this$0).getTimeout());
            }
        }
    }
}
