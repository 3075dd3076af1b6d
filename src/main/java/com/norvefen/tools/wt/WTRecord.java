/*
 * Holds one weight record whose date ("yyyyMMdd") and time ("HHmm") strings also define its sort
 * order. compareTo compares records by the numeric key that getSeed builds from those strings, so
 * WTValues.sortRecordList orders them by date and time.
 */
package com.norvefen.tools.wt;

public class WTRecord implements Comparable<WTRecord> {
	private float fWeightKG;
	private float fWeightLBS;
	private String sDate;
	private String sMemo;
	private String sTime;
	private String sUserID;

	public WTRecord() {}

	  public int compareTo(WTRecord rec) {
	    return Long.compare(getSeed(), rec.getSeed());
	  }
	public String getDate() {
		return this.sDate;
	}

	public String getMemo() {
		return this.sMemo;
	}

	/**
	 * Drops the century and joins the date with the hour and minute into a yyMMddHHmm number. For
	 * example, "20170509" and "1505" give 1705091505. A missing date or time gives -1, which sorts
	 * first.
	 */
	public long getSeed() {
    	if ( sDate == null || sTime == null ) {
      		return -1;
    	}
    	return Long.parseLong(sDate.substring(2) + sTime.substring(0, 2) + sTime.substring(2, 4));
	}
	public String getTime() {
		return this.sTime;
	}
	public String getUserID() {
		return this.sUserID;
	}
	public float getWeightKG() {
		return this.fWeightKG;
	}
	public float getWeightLBS() {
		return this.fWeightST;
	}
	public void setDate(String sDate) {
		this.sDate = sDate;
	}
	public void setMemo(String sMemo) {
		this.sMemo = sMemo;
	}
	public void setTime(String sTime) {
		this.sTime = sTime;
	}
	public void setUserID(String sUserID) {
		this.sUserID = sUserID;
	}
	public void setWeightKG(float fWeightKG) {
		this.fWeightKG = fWeightKG;
	}
	public void setWeightLBS(float fWeightLBS) {
		this.fWeightST = fWeightLBS;
	}
	/**
	 * Backing field for both setWeightLBS and getWeightLBS.
	 */
	private float fWeightST;
}
