package com.norvefen.android.bt.command;

import com.norvefen.tools.FirmwareVersion;

/**
 * Reads the firmware version the device returns as text.
 */
public class CommandGetVersion {
	public static FirmwareVersion parseValuesHexData(byte[] data) {
		FirmwareVersion version = new FirmwareVersion();
		// Uses the platform default charset. trim drops leading and trailing characters up to
		// space, including NUL padding.
		version.setVersionInfo(new String(data).trim());
		return version;
	}
}
