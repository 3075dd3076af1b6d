package com.norvefen.tools.bg;

public class BGRecord implements Comparable<BGRecord> {
	/**
	 * mmol/l
	 */
	public static final int UNIT_MMOL = 0x00;

	/**
	 * mg/dl
	 */
	public static final int UNIT_MGDL = 0x01;

	/**
	 * AC
	 */
	public static final int AC = 0x01;

	/**
	 * PC
	 */
	public static final int PC = 0x02;

	public static int flag;

	private String sDate;
	private String sTime;
	private float fmmol;
	private int iACPC;
	private int imgdl;
	private String sMemo;
	private int iDefaultUnit;

	@Override
	public int compareTo(BGRecord o) {
		return Long.compare(this.getSeed(), o.getSeed());
	}

	public int getACPC() {
		return iACPC;
	}

	public String getDate() {
		return sDate;
	}

	public int getDefaultUnit() {
		return iDefaultUnit;
	}

	public int getMGDL() {
		return imgdl;
	}

	public float getMMOL() {
		return fmmol;
	}

	public String getMemo() {
		return sMemo;
	}

	/**
	 * 2013-01-02 9:52 AM -> 1301020952<br>
	 * getSeed() > record.getSeed() 表示比 record 值還大、還新(Descending, The latest on front)<br>
	 * getSeed() < record.getSeed() 表示比 record 值還小、還舊(Ascending, The latest at last)<br>
	 * @return seed number like 1212121023
	 */
	public long getSeed() {
		if (sDate != null && sTime != null) {
            return Long.parseLong(sDate.substring(2) + sTime.substring(0, 2) + sTime.substring(2, 4));
		} else {
			return -1;
		}
	}

	public String getTime() {
		return sTime;
	}

	public void setACPC(int iACPC) {
		this.iACPC = iACPC;
	}

	public void setDate(String sDate) {
		this.sDate = sDate;
	}

	public void setDefaultUnit(int defaultUnit) {
		this.iDefaultUnit = defaultUnit;
	}

	public void setMGDL(int imgdl) {
		this.imgdl = imgdl;
	}

	public void setMMOL(float fmmol) {
		this.fmmol = fmmol;
	}

	public void setMemo(String sMemo) {
		this.sMemo = sMemo;
	}

	public void setTime(String sTime) {
		this.sTime = sTime;
	}
}
