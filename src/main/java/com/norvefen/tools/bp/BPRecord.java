package com.norvefen.tools.bp;

/**
 * Plain holder for one blood pressure reading. Date and time stay strings as set, and the int
 * fields are 0 until set.
 */
public class BPRecord {
	private String sDate;
	private String sTime;
	private int iSystolic;
	private int iDiastolic;
	private int iPulse;
	private int iIHB;
	private int iMultiRead;
	private String sMemo;
	private String sUserID;

	public String getDate() {
		return sDate;
	}

	public String getTime() {
		return sTime;
	}

	public int getSystolic() {
		return iSystolic;
	}

	public int getDiastolic() {
		return iDiastolic;
	}

	public int getPulse() {
		return iPulse;
	}

	public int getIHB() {
		return iIHB;
	}

	public int getMultiRead() {
		return iMultiRead;
	}

	public String getMemo() {
		return sMemo;
	}

	public String getUserID() {
		return sUserID;
	}

	public void setDate(String sDate) {
		this.sDate = sDate;
	}

	public void setTime(String sTime) {
		this.sTime = sTime;
	}

	public void setSystolic(int iSystolic) {
		this.iSystolic = iSystolic;
	}

	public void setDiastolic(int iDiastolic) {
		this.iDiastolic = iDiastolic;
	}

	public void setPulse(int iPulse) {
		this.iPulse = iPulse;
	}

	public void setIHB(int iIHB) {
		this.iIHB = iIHB;
	}

	public void setMultiRead(int iMultiRead) {
		this.iMultiRead = iMultiRead;
	}

	public void setMemo(String sMemo) {
		this.sMemo = sMemo;
	}

	public void setUserID(String sUserID) {
		this.sUserID = sUserID;
	}
}
