/*
 * Holds one command's raw bytes and a delay value, both stored and returned by reference without
 * copying or checking.
 */
package com.norvefen.android.bt.command;

public class BTCommand {
	private byte[] byteCmd;
	private int iDelayTime = 0;
	public static int sFlag;
	
	public byte[] getCommandString() {
		return this.byteCmd;
	}
	
	public int getDelayTime() {
		return this.iDelayTime;
	}
	
	public void setCommandString(byte[] byteCmd) {
		this.byteCmd = byteCmd;
	}
	
	public void setDelayTime(int iDelayTime) {
		this.iDelayTime = iDelayTime;
	}
}
