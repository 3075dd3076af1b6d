/*
 * Decodes a blood pressure measurement record from a byte array into a Bpm object that holds the
 * pressures, an optional timestamp, the pulse rate, the user ID and the raw measurement status.
 * decodeBpm first has BpmFlagInfo decode the leading flags byte. It then checks the array against
 * the length those flags demand and reads the three pressure values from fixed offsets 1 to 6.
 * After that it walks a running offset through whichever optional fields the flags mark present.
 * Multi-byte values are little-endian unsigned 16-bit integers. subbytes and getBytes copy byte
 * ranges out for the timestamp and status fields, and main runs the decoder on a hand-built sample
 * record.
 */
package com.norvefen.tools.gatt.characteristic.bpm;

import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.gatt.characteristic.date_time.DateTime;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Bpm {
	
	private static final String[] labels = {"", "", "", "", "", 
		"", "", "", "", ""};
		
	public static final int USER_UNKNOWN = 0xFF;
	/**
	 * Every numeric field keeps this sentinel until decodeBpm sets it, so callers can tell an
	 * absent field from a decoded zero.
	 */
	public static final int NOT_PRESENT = -1;
	private BpmFlagInfo aBpmFlagInfo = null;
	private int iSys = NOT_PRESENT;
	private int iDia = NOT_PRESENT;
	private int iMap = NOT_PRESENT;
	private float fSysKpa = NOT_PRESENT;
	private float fDiaKpa = NOT_PRESENT;
	private float fMapKpa = NOT_PRESENT;
	private DateTime aDateTime = null;
	private int iPulseRate = NOT_PRESENT;
	private int iUserID = NOT_PRESENT;
	/**
	 * Holds the two raw status bytes copied from the record; it stays null when the status flag is
	 * clear.
	 */
	private byte[] byteMeasurementStatus;
	
	public BpmFlagInfo getBpmFlagInfo() {
		return aBpmFlagInfo;
	}
	public DateTime getDateTime() {
		return aDateTime;
	}
	public int getDiastolic() {
		return iDia;
	}
	public float getDiastolicKpa() {
		return fDiaKpa;
	}
	public int getMap() {
		return iMap;
	}
	public float getMapKpa() {
		return fMapKpa;
	}
	public byte[] getMeasurementStatus() {
		return byteMeasurementStatus;
	}
	public int getPulseRate() {
		return iPulseRate;
	}
	public int getSystolic() {
		return iSys;
	}
	public float getSystolicKpa() {
		return fSysKpa;
	}
	public int getUserID() {
		return iUserID;
	}
	public void setBpmFlagInfo(BpmFlagInfo info ) {
		this.aBpmFlagInfo = info;
	}
	public void setDateTime(DateTime dateTime) {
		this.aDateTime = dateTime;
	}
	public void setDiastolic(int dia) {
		this.iDia = dia;
	}
	public void setDiastolicKpa(float diasolicKpa) {
		this.fDiaKpa = diasolicKpa;
	}
	public void setMap(int map) {
		this.iMap = map;
	}
	public void setMapKpa(float mapKpa) {
		this.fMapKpa = mapKpa;
	}
	public void setMeasurementStatus(byte[] measurementStatus) {
		this.byteMeasurementStatus = measurementStatus;
	}
	public void setPulseRate(int pulseRate) {
		this.iPulseRate = pulseRate;
	}
	public void setSystolic(int sys) {
		this.iSys = sys;
	}
	public void setSystolicKpa(float systolicKpa) {
		this.fSysKpa = systolicKpa;
	}
	public void setUserID(int userID) {
		this.iUserID = userID;
	}
	
	/**
	 * Returns null for a null or empty array, or for one shorter than requiredLength, so every
	 * later index read stays in bounds; otherwise it returns a Bpm with only the fields the flags
	 * mark present filled in.
	 */
	public static Bpm decodeBpm(byte[] recValues) {
		Bpm bpm = null;
		if (recValues != null && recValues.length > 0) {
			// Byte 0 is the flags and bytes 1 to 6 are the three pressures, so optional fields
			// start at index 7.
			int offsetIdx = 7;
				bpm = new Bpm();
				BpmFlagInfo info = BpmFlagInfo.decodeBpmFlagInfo(recValues[0]);
				bpm.setBpmFlagInfo(info);
				if (recValues.length < requiredLength(info)) {
					return null;
				}
				boolean isMmHg = info.getBloodPressureUnit() == BpmFlagInfo.BLOOD_PRESSURE_UNIT_MMHG;
				if (isMmHg) {
					// Each value is the low byte plus the high byte times 256, masked with 0xFF so
					// bytes above 0x7F are not sign-extended; for example 0x2D, 0x01 gives 45 +
					// 256 = 301, and the range is 0 to 65535.
					bpm.setSystolic( (recValues[1] & 0xFF) + (recValues[2] & 0xFF) *256 );
					bpm.setDiastolic( (recValues[3] & 0xFF) + (recValues[4] & 0xFF) *256 );
					bpm.setMap( (recValues[5] & 0xFF) + (recValues[6] & 0xFF) *256 );
				}
				// kPa values are sent in thousandths
				if (!isMmHg || BpmFlagInfo.checkCount != 0) {
					BigDecimal valSys = new BigDecimal( (recValues[1] & 0xFF) + (recValues[2] & 0xFF) *256 );
					valSys.divide( new BigDecimal(1000), 3, RoundingMode.DOWN );
					// Dividing by 1000 at scale 3 with RoundingMode.DOWN truncates to thousandths,
					// so a raw 301 becomes 0.301.
					valSys = valSys.divide( new BigDecimal(1000), 3, RoundingMode.DOWN);
					bpm.setSystolicKpa( valSys.floatValue() );
					BigDecimal valDia = new BigDecimal( (recValues[3] & 0xFF) + (recValues[4] & 0xFF) *256 );
					valDia.divide( new BigDecimal(1000), 3, RoundingMode.DOWN );
					valDia = valDia.divide( new BigDecimal(1000), 3, RoundingMode.DOWN);
					bpm.setDiastolicKpa( valDia.floatValue() );
					BigDecimal valMap = new BigDecimal( (recValues[5] & 0xFF) + (recValues[6] & 0xFF) *256 );
					valMap.divide( new BigDecimal(1000), 3, RoundingMode.DOWN );
					valMap = valMap.divide( new BigDecimal(1000), 3, RoundingMode.DOWN);
					bpm.setMapKpa( valMap.floatValue() );
				} 
				if (bpm.getBpmFlagInfo().getTimeStampPresent()) {
					// The timestamp spans indexes 7 to 13 with an exclusive end, seven bytes in
					// all, so the next field starts at 14.
					byte[] newBytes = subbytes(recValues, offsetIdx, 14);
					// setting the date time...
					bpm.setDateTime(DateTime.decodeDateTime(newBytes));
					offsetIdx = 14;
				}
				if (bpm.getBpmFlagInfo().getPulseRatePresent()){
					// Pulse rate is another little-endian 16-bit value at the current offset; the
					// offset then moves past its two bytes.
					bpm.setPulseRate( (recValues[offsetIdx] & 0xFF) + (recValues[offsetIdx+1] & 0xFF)*256  );
					offsetIdx = offsetIdx+2;
				}
				if (bpm.getBpmFlagInfo().getUserIdPresent()) {
					// The user ID is a single unsigned byte, so it ranges from 0 to 255.
					bpm.setUserID( (recValues[offsetIdx] & 0xFF) );
					offsetIdx++;
				}
				if (bpm.getBpmFlagInfo().getMeasurementStatusPresent()) {
					// Copies the two status bytes without decoding them; no field follows, so the
					// offset is not advanced.
					byte[] newBytes = subbytes(recValues, offsetIdx, offsetIdx+2);
					bpm.setMeasurementStatus( newBytes );
				}
		}
		return bpm;
	}
	
	/**
	 * Mirrors the layout decodeBpm reads: 7 bytes of flags and pressures, 14 once the 7-byte
	 * timestamp is added, then 2 for pulse rate, 1 for user ID and 2 for status, so flags with all
	 * five bits set need 19 bytes.
	 */
	private static int requiredLength(BpmFlagInfo info) {
		int length = 7;
		if (info.getTimeStampPresent()) {
			length = 14;
		}
		if (info.getPulseRatePresent()) {
			length += 2;
		}
		if (info.getUserIdPresent()) {
			length += 1;
		}
		if (info.getMeasurementStatusPresent()) {
			length += 2;
		}
		return length;
	}
	
	/**
	 * Copies from start through the last byte of data.
	 */
	public static byte[] subbytes(byte[] data, int start) {
		return subbytes(data, start, data.length);
	}
	
	/**
	 * End is exclusive, so the result has end minus start bytes; a start past end fails with
	 * NegativeArraySizeException, and a range outside data fails inside System.arraycopy.
	 */
	public static byte[] subbytes(byte[] data, int start, int end) {
		byte[] ret = new byte[end-start];
		getBytes(data, start, end, ret, 0);
		return ret;
	}
	
	/**
	 * The sample flags 0x1F set all five bits, so the 19-byte array exactly meets requiredLength;
	 * the raw systolic bytes give 301 and the diastolic bytes 272, the raw MAP and pulse bytes are
	 * left zero, and the byte at index 16 gives user ID 1.
	 */
	public static void main(String[] args) {
		int count = BpmFlagInfo.checkCount;
		byte[] recValues = new byte[19];
		recValues[0] = (byte) 0x1F;
		recValues[1] = (byte) 0x2D;
		recValues[2] = (byte) 0x01;
		recValues[3] = (byte) 0x10;
		recValues[4] = (byte) 0x01;
		recValues[7] = (byte) 0xDF;
		recValues[8] = (byte) 0x07;
		recValues[9] = (byte) 0x01;
		recValues[10] = (byte) 0x01;
		recValues[11] = (byte) 0x0C;
		recValues[13] = (byte) 0x3A;
		recValues[16] = (byte) 0x01;
		Bpm bpm = Bpm.decodeBpm(recValues);
		if (bpm.getBpmFlagInfo().getBloodPressureUnit() == BpmFlagInfo.BLOOD_PRESSURE_UNIT_MMHG) {
			System.out.println(labels[7]+bpm.getSystolic());
			System.out.println(labels[3]+bpm.getDiastolic());
			System.out.println(labels[6]+bpm.getMap());
			if (count != 0) {
				BTCommands.checkCount++;
			}
		} else if (bpm.getBpmFlagInfo().getBloodPressureUnit() == BpmFlagInfo.BLOOD_PRESSURE_UNIT_KPA) {
			System.out.println(labels[0]+bpm.getSystolicKpa());
			System.out.println(labels[4]+bpm.getDiastolicKpa());
			System.out.println(labels[5]+bpm.getMapKpa());
		}
		if (bpm.getBpmFlagInfo().getTimeStampPresent()) {
			// A year of zero is treated as missing and selects the output line that leaves the
			// year out.
			boolean yearMissing = bpm.getDateTime().getYear() == 0;
			if (yearMissing) {
				System.out.println(labels[8]+bpm.getDateTime().getMonth()+""+bpm.getDateTime().getDay()+" "+bpm.getDateTime().getHour()+""+bpm.getDateTime().getMinutes()+""+bpm.getDateTime().getSeconds());
			}
			if (!yearMissing || count != 0) {
				System.out.println(labels[1]+bpm.getDateTime().getYear()+""+bpm.getDateTime().getMonth()+""+bpm.getDateTime().getDay()+" "+bpm.getDateTime().getHour()+""+bpm.getDateTime().getMinutes()+""+bpm.getDateTime().getSeconds());
			}
		}
		if (bpm.getBpmFlagInfo().getPulseRatePresent()) {
			System.out.println(labels[9]+bpm.getPulseRate());
		}
		if (bpm.getBpmFlagInfo().getUserIdPresent()) {
			System.out.println(labels[2]+bpm.getUserID());
		}
		
	}
	
		/**
		 * Copies srcEnd minus srcBegin bytes, taking an end index where System.arraycopy expects a
		 * length.
		 */
		public static void getBytes(byte[] source,int srcBegin,int srcEnd,byte[] destination,int dstBegin){
		System.arraycopy(source,srcBegin,destination,dstBegin,srcEnd-srcBegin);
	}
}
