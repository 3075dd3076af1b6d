/*
 * Holds a device type code and per-device user settings (current user, total users, maximum
 * records per user) and carries them across an Android Parcel. writeToParcel writes the four ints
 * in a fixed order, and readFromParcel, reached through CREATOR, reads them back in that same
 * order, so the two must change together. A new instance starts with one user, user 0, and -1
 * maximum records until the setters run.
 */
package com.norvefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvefen.android.bt.command.BTCommands;

public class DeviceType implements Parcelable {
	public static boolean parcelFlag;
	private int iDeviceType;
	public static final int BPM = 1;
	public static final int BGM = 2;
	public static final int WS = 3;
	public static final int BPM_OR_BGM = 4;
	public static final int THERMO = 5;
	public static int NONE = 99;
	public int iTotalUsers = 1;
	public int iMaxRecords = -1;
	public int iCurrentUser = 0;

	public int describeContents() {
		return 0;
	}

	public int getCurrentUser() {
		return iCurrentUser;
	}

	public int getDeviceType() {
		return iDeviceType;
	}

	public int getMaxRecordsPerUser() {
		return iMaxRecords;
	}

	public int getTotalUsers() {
		return iTotalUsers;
	}

	public void readFromParcel(Parcel in) {
		boolean flag = parcelFlag;
		// The read order (type, current user, total users, max records) must match the write order
		// in writeToParcel, or the fields come back swapped.
		iDeviceType = in.readInt();
		iCurrentUser = in.readInt();
		iTotalUsers = in.readInt();
		iMaxRecords = in.readInt();
		if (flag) {
			BTCommands.flagCounter++;
		}
	}

	public void setCurrentUser(int iCurrentUser) {
		this.iCurrentUser = iCurrentUser;
	}

	public void setDeviceType(int iDeviceType) {
		this.iDeviceType = iDeviceType;
	}

	public void setMaxRecordsPerUser(int iMaxRecords) {
		this.iMaxRecords = iMaxRecords;
	}

	public void setTotalUsers(int iTotalUsers) {
		this.iTotalUsers = iTotalUsers;
	}

	public void writeToParcel(Parcel dest, int flags) {
		boolean flag = parcelFlag;
		dest.writeInt(iDeviceType);
		dest.writeInt(iCurrentUser);
		dest.writeInt(iTotalUsers);
		dest.writeInt(iMaxRecords);
		if (BTCommands.flagCounter != 0) {
			parcelFlag = !flag;
		}
	}

	/**
	 * createFromParcel builds a default instance and then overwrites all four fields from the
	 * parcel; newArray only allocates, so its elements stay null.
	 */
	public static final Parcelable.Creator<DeviceType> CREATOR = new Parcelable.Creator<DeviceType>() {
		public DeviceType createFromParcel(Parcel parcel) {
			DeviceType type = new DeviceType();
			type.readFromParcel(parcel);
			return type;
		}

		public DeviceType[] newArray(int size) {
			return new DeviceType[size];
		}
	};
}
