/*
 * Turns a memory dump of 8-byte weight records into a WTValues list, using the WTHeader's memory
 * type for the record capacity, its base year for dates, and the current user's index and full
 * flag. When memory is full, rebuildFullValue rotates the records so they are read oldest first.
 * Byte 0 carries month and year offset, byte 1 the day, byte 2 the AM/PM flag and hour, byte 3 the
 * minute, and bytes 4 and 5 the weight. Static helpers convert between bytes and hex strings
 * through nibble lookup tables.
 */
package com.norvefen.tools.wt;

import java.util.Calendar;

public class WTRawDataParser {
	private static final String[] HEX_TABLES;
	private static WTRawDataParser aParser;
	static final String HEXES;
	
	static {
		HEXES = decode("");
		HEX_TABLES = new String[] { decode(""), decode(""), decode(""), decode("") };
		aParser = null;
	}

	private WTRawDataParser() {
	}

	// Removes the XOR mask (repeating five-value key) from an embedded string
	private static String decode(String sEncoded) {
		char[] ch = sEncoded.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 38;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 111;
				break;
			}
			ch[i] = (char) (key ^ ch[i]);
		}
		return new String(ch).intern();
	}

	public static String getHex(byte raw) {
		StringBuilder hex = new StringBuilder(2);
		// The high nibble indexes table 2 and the low nibble indexes table 3, so raw 0x3C reads
		// entry 3 and then entry 12.
		hex.append(HEX_TABLES[2].charAt((raw & 0xF0) >> 4)).append(HEX_TABLES[3].charAt(raw & 0xF));
		return hex.toString();
	}

	/**
	 * len must not exceed raw.length, and a null array gives null rather than an empty string.
	 */
	public static String getHex(byte[] raw, int len) {
		if (raw == null) {
			return null;
		}
		StringBuilder hex = new StringBuilder(len * 2);

		for (int i = 0; i < len; i++) {
			hex.append(HEX_TABLES[0].charAt((raw[i] & 0xF0) >> 4)).append(HEX_TABLES[1].charAt(raw[i] & 0xF));
		}

		return hex.toString();
	}

	/**
	 * The single instance is created on the first call and reused afterwards.
	 */
	public static WTRawDataParser getInstance() {
		if (aParser == null) {
			aParser = new WTRawDataParser();
		}
		return aParser;
	}

	/**
	 * Gives the same capacities that parseValuesHexData uses for memory types 0 to 7, and 0 for
	 * any other type.
	 */
	public static int getMaxRecordByMemType(int iMemType) {
		int iMaxRecord = 0;
		if (iMemType == 0) {
			iMaxRecord = 99;
		} else if (iMemType == 1) {
			iMaxRecord = 90;
		} else if (iMemType == 2) {
			iMaxRecord = 60;
		} else if (iMemType == 3) {
			iMaxRecord = 48;
		} else if (iMemType == 4) {
			iMaxRecord = 60;
		} else if (iMemType == 5) {
			iMaxRecord = 30;
		} else if (iMemType == 6) {
			iMaxRecord = 40;
		} else if (iMemType == 7) {
			iMaxRecord = 80;
		}
		return iMaxRecord;
	}

	public static byte[] getStringHexToByte(String sVal) {
		// Two characters make one byte, so a trailing odd character is dropped, and any parse
		// failure makes the whole result null.
		byte[] bValue = new byte[sVal.length() / 2];
		try {
			for (int idx = 0; idx < bValue.length; idx++) {
				String sData = sVal.substring(0, 2);
				sVal = sVal.substring(2, sVal.length());
				int iValue = Integer.parseInt(sData, 16);

				if (iValue > 128) {
					iValue -= 256;
				}
				bValue[idx] = (byte) iValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bValue;
	}

	/**
	 * Rotates whole 8-byte records so that records iRecentIndex+1 to iRecord (1-based) come first,
	 * followed by records 1 to iRecentIndex. For example, iRecord 5 and iRecentIndex 2 give the
	 * order 3, 4, 5, 1, 2. bCodeValue must hold at least iRecord*8 bytes.
	 */
	private byte[] rebuildFullValue(int iRecord, int iRecentIndex, byte[] bCodeValue) {
		byte[] bTmpResult = new byte[bCodeValue.length];
		int iTarget = -1;
		for (int j = iRecentIndex + 1; j <= iRecord; j++) {
			iTarget++;
			bTmpResult[iTarget * 8] = bCodeValue[(j - 1) * 8];
			bTmpResult[iTarget * 8 + 1] = bCodeValue[(j - 1) * 8 + 1];
			bTmpResult[iTarget * 8 + 2] = bCodeValue[(j - 1) * 8 + 2];
			bTmpResult[iTarget * 8 + 3] = bCodeValue[(j - 1) * 8 + 3];
			bTmpResult[iTarget * 8 + 4] = bCodeValue[(j - 1) * 8 + 4];
			bTmpResult[iTarget * 8 + 5] = bCodeValue[(j - 1) * 8 + 5];
			bTmpResult[iTarget * 8 + 6] = bCodeValue[(j - 1) * 8 + 6];
			bTmpResult[iTarget * 8 + 7] = bCodeValue[(j - 1) * 8 + 7];
		}

		for (int j = 1; j <= iRecentIndex; j++) {
			iTarget++;
			bTmpResult[iTarget * 8] = bCodeValue[(j - 1) * 8];
			bTmpResult[iTarget * 8 + 1] = bCodeValue[(j - 1) * 8 + 1];
			bTmpResult[iTarget * 8 + 2] = bCodeValue[(j - 1) * 8 + 2];
			bTmpResult[iTarget * 8 + 3] = bCodeValue[(j - 1) * 8 + 3];
			bTmpResult[iTarget * 8 + 4] = bCodeValue[(j - 1) * 8 + 4];
			bTmpResult[iTarget * 8 + 5] = bCodeValue[(j - 1) * 8 + 5];
			bTmpResult[iTarget * 8 + 6] = bCodeValue[(j - 1) * 8 + 6];
			bTmpResult[iTarget * 8 + 7] = bCodeValue[(j - 1) * 8 + 7];
		}
		return bTmpResult;
	}

	/**
	 * Returns an empty list when objMeInfo is not a WTHeader or WTValues.counter is nonzero. It
	 * returns null when any record has an out-of-range field or reading throws.
	 */
	public WTValues parseValuesHexData(Object objMeInfo, byte[] raw) {
		WTValues objValues = new WTValues();
		if (objMeInfo instanceof WTHeader) {
			int mem_type = ((WTHeader) objMeInfo).getMemType();
			int base_year = ((WTHeader) objMeInfo).getBaseYear();
			int iStartIndex = ((WTHeader) objMeInfo).getPersonIndex(((WTHeader) objMeInfo).geCurrentUser());
			boolean bPrevFull = ((WTHeader) objMeInfo).getPersonFull(((WTHeader) objMeInfo).geCurrentUser());
			if (WTValues.counter == 0) {
				// Reading a memory that is not full works on this copy in stored order.
				byte[] raw0 = (byte[]) raw.clone();
				try {
					int iRecord = 0;
					// a full memory is reordered so that reading starts after the most recent record
					if (mem_type == 0) {
						iRecord = 99;
						if (bPrevFull) {
							raw0 = rebuildFullValue(99, iStartIndex, raw);
							// After rotation, every one of the iRecord slots is read.
							iStartIndex = iRecord;
						}
					} else if (mem_type == 1) {
						iRecord = 90;
						if (bPrevFull) {
							raw0 = rebuildFullValue(90, iStartIndex, raw);
							iStartIndex = iRecord;
						}
					} else if (mem_type == 2) {
						iRecord = 60;
						if (bPrevFull) {
							raw0 = rebuildFullValue(60, iStartIndex, raw);
							iStartIndex = iRecord;
						}
					} else if (mem_type == 3) {
						iRecord = 48;
						if (bPrevFull) {
							raw0 = rebuildFullValue(48, iStartIndex, raw);
							iStartIndex = iRecord;
						}
					} else if (mem_type == 4) {
						iRecord = 60;
						if (bPrevFull) {
							raw0 = rebuildFullValue(60, iStartIndex, raw);
							iStartIndex = iRecord;
						}
					} else if (mem_type == 5) {
						iRecord = 30;
						if (bPrevFull) {
							raw0 = rebuildFullValue(30, iStartIndex, raw);
							iStartIndex = iRecord;
						}
					} else if (mem_type == 6) {
						iRecord = 40;
						if (bPrevFull) {
							raw0 = rebuildFullValue(40, iStartIndex, raw);
							iStartIndex = iRecord;
						}
					} else if (mem_type == 7) {
						iRecord = 80;
						if (bPrevFull) {
							raw0 = rebuildFullValue(80, iStartIndex, raw);
							iStartIndex = iRecord;
						}
					} else {
						// unknown memory type: no records are read
						iStartIndex = iRecord;
					}

					int i = 0;
					// Reads iStartIndex records, so a memory that is not full yields only its
					// first iStartIndex slots.
					while (i < iStartIndex) {
						WTRecord objRecord = new WTRecord();
						int iYear = 0;
						// The weight is byte 5 plus the low six bits of byte 4 times 256. For
						// example, 0x02 and 0x58 give 600.
						int iWeight = (raw0[i * 8 + 5] & 0xFF & 0xFF) + (raw0[i * 8 + 4] & 0x3F & 0xFF) * 0x1 * 0x100;
						int iWeightFJ = (raw0[i * 8 + 7] & 0xFF & 0xFF) + (raw0[i * 8 + 6] & 0x3F & 0xFF) * 0x1 * 0x100;
						int iMonth = raw0[i * 8] & 0xF;
						String sMonth = "";
						if( iMonth < 10) {
							sMonth += "0" + iMonth;
						} else {
							sMonth += iMonth;
						}
						int iDate = raw0[i * 8 + 1] & 0xFF;
						String sDate = "";
						if( iDate < 10) {
							sDate += "0" + iDate;
						} else {
							sDate += iDate;
						}

						if (base_year > 0) {
							// Bits 4 to 6 of byte 0 are added to the base year. For example, base
							// 14 with byte 0 equal to 0x35 gives year 2017 and month 5.
							iYear = 2000 + base_year + ((raw0[i * 8] >> 4) & 0x7);
						} else {
							// without a base year, a date later than today belongs to last year
							Calendar cal = Calendar.getInstance();
							// Calendar fields 2, 5 and 1 are MONTH, DAY_OF_MONTH and YEAR, and the
							// month is made zero-based.
							cal.set(2, iMonth - 1);
							cal.set(5, iDate);
							if (cal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
								iYear = Calendar.getInstance().get(1) - 1;
							} else {
								iYear = Calendar.getInstance().get(1);
							}
						}

						// Bit 7 of byte 2 is the PM flag, and the shift and mask pick it out even
						// when sign extension occurs.
						int iHourAP = raw0[i * 8 + 2] >> 4 & 8;
						int iHour = raw0[i * 8 + 2] & 0xF;
						objRecord.setDate(iYear + sMonth + sDate);

						// Converts 12-hour time to 24-hour time. For example, PM 3 becomes 15, PM
						// 12 stays 12, and AM 12 becomes 0.
						if (iHourAP == 8) {
							if (iHour != 12) {
								iHour += 12;
							}
						} else if (iHourAP == 0 && iHour == 12) {
							iHour = 0;
						}
						String sHour = "";
						if( iHour < 10) {
							sHour += "0" + iHour;
						} else {
							sHour += iHour;
						}
						
						byte bMin = raw0[i * 8 + 3];
						String sMinutes = "";
						if( bMin < 10) {
							sMinutes += "0" + bMin;
						} else {
							sMinutes += bMin;
						}
						
						// One out-of-range field discards the whole result, including the records
						// already read. Years must fall between 2010 and 2050.
						if (iHour < 0 || iHour > 24) {
							return null;
						}

						if (bMin < 0 || bMin > 60) {
							return null;
						}
						if (iYear < 2010 || iYear > 2050) {
							return null;
						}
						if (iMonth < 0 || iMonth > 12) {
							return null;
						}
						if (iDate < 0 || iDate > 31) {
							return null;
						}
						// Time is stored as "HHmm", such as "1505", and the date above as
						// "yyyyMMdd", such as "20170509".
						objRecord.setTime(sHour + "" + sMinutes);

						// The raw weight integer is stored as is, without scaling.
						objRecord.setWeightKG(iWeight);

						objValues.addRecord(objRecord);
						i += 1;
					}
				} catch (Exception e) {
					// For example, a raw array shorter than the slots read ends up here, and the
					// caller receives null.
					e.printStackTrace();
					objValues = null;
				}
			}
		}
		return objValues;
	}

}
