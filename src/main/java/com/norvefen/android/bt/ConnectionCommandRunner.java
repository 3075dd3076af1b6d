package com.norvefen.android.bt;

import android.util.Log;

import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.android.bt.interfaces.IBlueToothChatService;

/**
 * Started by the watchdog once the initial commands are done. It loops until the connection stops,
 * taking the next queued command when the current one is finished or takeNext is set.
 */
class ConnectionCommandRunner
extends Thread {
    private static final String[] strings;
    final BlueToothDeviceConnection owner;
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

    ConnectionCommandRunner(BlueToothDeviceConnection blueToothDeviceConnection) {
        owner = blueToothDeviceConnection;
    }

    static BlueToothDeviceConnection getConnection(ConnectionCommandRunner thread) {
        return thread.owner;
    }

    @Override
    public void run() {
        try {
            // A short pause before the first pass. An interrupt only ends it early.
            sleep(100L);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        while (!BlueToothDeviceConnection.isStopped(this.owner)) {
            // While the current command is busy, it re-checks every 500 ms. The interrupt from
            // sendBTCommand cuts the wait short.
            if (!BlueToothDeviceConnection.isTakeNext(this.owner) && !BlueToothDeviceConnection.getCurrent(this.owner).getFinished()) {
                Log.d(strings[6], strings[4] + BlueToothDeviceConnection.getCurrent(this.owner).toString());
                try {
                    sleep(500L);
                }
                catch (InterruptedException e) {
                    // interruption only shortens the wait
                }
            }
            // A link that is not connected drops all queued commands.
            if (BlueToothDeviceConnection.getChat(this.owner) != null && BlueToothDeviceConnection.getChat(this.owner).getState() != IBlueToothChatService.STATE_CONNECTED) {
                BlueToothDeviceConnection.getCommands(this.owner).clear();
            }
            // With nothing to run, it sleeps up to a minute. sendBTCommand and stop wake it.
            if (BlueToothDeviceConnection.getCurrent(this.owner) == null || BlueToothDeviceConnection.getCommands(this.owner) == null || BlueToothDeviceConnection.getCommands(this.owner).size() == 0) {
                try {
                    Log.d(strings[3], strings[5]);
                    sleep(60000L);
                }
                catch (InterruptedException e) {
                    Log.d(strings[0], strings[1]);
                }
            }
            if (!this.owner.isConnected() && BlueToothDeviceConnection.getCommands(this.owner) != null && BlueToothDeviceConnection.getCommands(this.owner).size() > 0) {
                BlueToothDeviceConnection.getCommands(this.owner).clear();
            }
            if (this.owner.isConnected() && BlueToothDeviceConnection.getCommands(this.owner).size() > 0 && (BlueToothDeviceConnection.getCurrent(this.owner).getFinished() || BlueToothDeviceConnection.isTakeNext(this.owner))) {
                if (BlueToothDeviceConnection.getCurrent(this.owner).getFinished()) {
                    Log.i(strings[8], strings[2]);
                    // Clears the pending sends and the timeout of the finished command so they
                    // cannot reach the next one, since handled messages act on whatever is
                    // current.
                    this.owner.mHandler.removeCallbacksAndMessages(null);
                }
                BlueToothDeviceConnection.setTakeNext(this.owner, false);
                BlueToothDeviceConnection.setCurrent(this.owner, BlueToothDeviceConnection.getCommands(this.owner).poll());
                BlueToothDeviceConnection.getCurrent(this.owner).setBTInfo(BlueToothDeviceConnection.getBTInfo(this.owner));
                BlueToothDeviceConnection.setCommandCount(this.owner, BlueToothDeviceConnection.getCurrent(this.owner).getCommandList().size());
                // The status flag limits beginTransferData to once per command object, even if the
                // same object is taken again.
                if (BlueToothDeviceConnection.getCurrent(this.owner).getCommandList().size() >= 1) {
                    if (!BlueToothDeviceConnection.getCurrent(this.owner).getTransferDataStatus()) {
                        BlueToothDeviceConnection.getCurrent(this.owner).setTransferDataStatus(true);
                        BlueToothDeviceConnection.getCurrent(this.owner).beginTransferData();
                    }
                    try {
                        // The first sub-command goes at once; each later one waits for the sum of
                        // the delays before it. With delays 200, 300 and 400 ms, sub-commands 2, 3
                        // and 4 go at 200, 500 and 900 ms.
                        this.owner.mHandler.sendMessage(this.owner.mHandler.obtainMessage(BlueToothGlobal.MESSAGE_SEND_DATA, 1, -1));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (BlueToothDeviceConnection.getCurrent(this.owner).getCommandList().size() >= 2) {
                    try {
                        this.owner.mHandler.sendMessageDelayed(this.owner.mHandler.obtainMessage(BlueToothGlobal.MESSAGE_SEND_DATA, 2, -1), BlueToothDeviceConnection.getCurrent(this.owner).getCommandList().get(0).getDelayTime());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (BlueToothDeviceConnection.getCurrent(this.owner).getCommandList().size() >= 3) {
                    try {
                        this.owner.mHandler.sendMessageDelayed(this.owner.mHandler.obtainMessage(BlueToothGlobal.MESSAGE_SEND_DATA, 3, -1), BlueToothDeviceConnection.getCurrent(this.owner).getCommandList().get(0).getDelayTime() + BlueToothDeviceConnection.getCurrent(this.owner).getCommandList().get(1).getDelayTime());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // At most four sub-commands are sent, because arg1 5 means timeout. Entries after
                // the fourth are never written.
                if (BlueToothDeviceConnection.getCurrent(this.owner).getCommandList().size() >= 4) {
                    try {
                        this.owner.mHandler.sendMessageDelayed(this.owner.mHandler.obtainMessage(BlueToothGlobal.MESSAGE_SEND_DATA, 4, -1), BlueToothDeviceConnection.getCurrent(this.owner).getCommandList().get(0).getDelayTime() + BlueToothDeviceConnection.getCurrent(this.owner).getCommandList().get(1).getDelayTime() + BlueToothDeviceConnection.getCurrent(this.owner).getCommandList().get(2).getDelayTime());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A timeout of 0 or less means no timeout is scheduled.
                if (BlueToothDeviceConnection.getCurrent(this.owner).getTimeout() <= 0) continue;
                Log.i(strings[9], strings[7] + BlueToothDeviceConnection.getCurrent(this.owner).getTimeout());
                // The timeout counts from when the first sub-command is queued, not from the last
                // one.
                this.r = new CommandTimeoutTask(this);
                this.owner.mHandler.postDelayed(this.r, BlueToothDeviceConnection.getCurrent(this.owner).getTimeout());
            }
        }
    }
}
