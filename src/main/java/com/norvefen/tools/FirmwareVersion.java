package com.norvefen.tools;

/**
 * Plain holder of a firmware version string; it is stored unparsed and stays null until set.
 */
public class FirmwareVersion {
	private String sVersionInfo;

	public String getVersionInfo() {
		return sVersionInfo;
	}

	public void setVersionInfo(String sVersionInfo) {
		this.sVersionInfo = sVersionInfo;
	}
}
