/*
 * A plain holder for a Bluetooth device's name, address and type code that can be passed between
 * Android components as a Parcelable. Only the name, address and type go into the parcel. The
 * chat-service reference stays with the local object.
 */
package com.norvefen.android.bt;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvefen.android.bt.interfaces.IBlueToothChatService;

public class BTInfo implements Parcelable {
	public final static int DEVICE_TYPE_UNKNOWN = 0;
	public final static int DEVICE_TYPE_CLASSIC = 1;
	public final static int DEVICE_TYPE_LE = 2;
	public final static int DEVICE_TYPE_DUAL = 3;
	
	private String sDeviceName = null;
	private String sDeviceAddress = null;
	private int iType = DEVICE_TYPE_UNKNOWN;
	/**
	 * This field is not written by writeToParcel, so an instance rebuilt through CREATOR always
	 * starts with it null.
	 */
	private IBlueToothChatService mBTChat = null;

	public IBlueToothChatService getCustomBlueToothChatService(){
		return mBTChat;
	}
	
	public void setCustomBlueToothChatService(IBlueToothChatService theChat){
		mBTChat = theChat;
	}
	
	public String getDeviceName(){
		return sDeviceName;
	}
	
	public void setDeviceName(String theName){
		sDeviceName = theName;
	}
	
	public String getDeviceAddress(){
		return sDeviceAddress;
	}
	
	public void setDeviceAddress(String theName){
		sDeviceAddress = theName;
	}
	
	public int getType(){
		return iType;
	}
	
	public void setType(int theType){
		iType = theType;
	}
	
	/**
	 * CREATOR makes an empty instance and lets readFromParcel fill it, so the field order is set
	 * in one place.
	 */
	public static final Parcelable.Creator<BTInfo> CREATOR = new Parcelable.Creator<BTInfo>() { 
		public BTInfo createFromParcel(Parcel in)
		{
			BTInfo info = new BTInfo();
			info.readFromParcel(in);
			return info;
		}

		public BTInfo[] newArray(int size)
		{ return new BTInfo[size]; }
	};
	
	public static int sSequence = 0;

	/**
	 * Reads must follow writeToParcel's order exactly (name, address, then type), or the values
	 * land in the wrong fields.
	 */
	public void readFromParcel(Parcel parcel){
		sDeviceName = parcel.readString();
		sDeviceAddress = parcel.readString();
		iType = parcel.readInt();
	}
	
	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sDeviceName);
		dest.writeString(sDeviceAddress);
		dest.writeInt(iType);
	}

}
