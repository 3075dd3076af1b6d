package com.norvefen.tools.bg;

import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class BGRawDataParser {
	private BGRawDataParser() {

	}

	// XOR-decodes a string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 12;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 85;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	public static void getBytes(byte[] data, int start, int end, byte[] newBytes,
			int index) {
		System.arraycopy(data, start, newBytes, index, end - start);
	}

	public static BGRawDataParser getInstance() {
		return new BGRawDataParser();
	}

	public static String getHex(byte b) {
		StringBuilder hstr = new StringBuilder(2);
		hstr.append(strings[4].charAt((b & 0xf0) >> 4)).append(
				strings[5].charAt((b & 0xf)));
		return hstr.toString();
	}

	public static String getHex(byte[] raw, int len) {
		if (null == raw) {
			return null;
		}

		final StringBuilder hex = new StringBuilder(2 * len);
		for (int i = 0; i < len; i++) {
			final byte a = raw[i];
			int b = a;
			b = b & 0xF0;
			b = b >> 4;
			hex.append(strings[1].charAt((int) b)).append(strings[2].charAt((int) (a & 0x0F)));
		}
		return hex.toString();
	}

	public static byte[] getStringHexToByte(String strHex) {
		byte[] ret = new byte[strHex.length() / 2];
		try {
			for (int i = 0; i < ret.length; i++) {
				int iHex = Integer.parseInt(strHex.substring(0, 2), 16);
				strHex = strHex.substring(2);
				iHex = iHex > 0x80 ? iHex - 0x100 : iHex;
				ret[i] = (byte) iHex;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	public static byte[] subbytes(byte[] b, int start) {
		return subbytes(b, start, b.length);
	}

	public static byte[] subbytes(byte[] b, int start, int end) {
		byte[] newBytes = new byte[end - start];
		getBytes(b, start, end, newBytes, 0);
		return newBytes;
	}

	static final String HEXES = decode("");
	private static final String[] strings = new String [] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
    };


	/**
	 * Decodes the 6-byte records that follow the header.
	 * @return the decoded records
	 * @param rawData
	 * @throws com.norvefen.tools.DataFormatException
	 */
	public BGValues parseValuesHexData(Object object,
		byte[] rawData) throws DataFormatException {
		BGValues bgvs = new BGValues();
		if (object instanceof BGHeader == false)
			return bgvs;

		int records = ((BGHeader) object).getRecords();
		int offsets = ((BGHeader) object).getOffsets();

		int len = 0; //原已有的筆數長度
		byte[] body = rawData;
		if ( offsets > 0 ) {
			//把記憶體位置往前推
			len = rawData.length - (offsets * 6);
			body = new byte[rawData.length];
			for ( int b=0; b<len; b++) {
				body[b] = rawData[(offsets * 6) + b];
			}
			//body 前面已經往前推
		}
		//append the first offsets records after the shifted data

		for ( int b=0; b<offsets; b++) {
			try {
				body[len + (b * 6)]     = rawData[(b * 6)];
				body[len + (b * 6) + 1] = rawData[(b * 6) + 1];
				body[len + (b * 6) + 2] = rawData[(b * 6) + 2];
				body[len + (b * 6) + 3] = rawData[(b * 6) + 3];
				body[len + (b * 6) + 4] = rawData[(b * 6) + 4];
				body[len + (b * 6) + 5] = rawData[(b * 6) + 5];
			} catch ( Exception e ) {
				e.printStackTrace();
				return bgvs;
			}
		}

		for (int rec = 0; rec < records; rec++ ) {
			try {
				BGRecord bgr = decodeOneRecord(BGRawDataParser.subbytes(body, (rec * 6), (rec * 6) + 6));

				if (bgr == null) {
					return null;
				} else {
					bgr.setDefaultUnit(((BGHeader) object).getUnit());
					bgvs.addRecord(bgr);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return bgvs;
			}
		}
		return bgvs;
	}

	public BGRecord convertToDeviceLatestRecord(byte[] customizedRawData) throws DataFormatException {
		HeadDataParser hdp = HeadDataParser.getInstance();
		byte[] bs_head = BGRawDataParser.subbytes(customizedRawData, 8, 24);
		Object object = hdp.parseHeaderHexData(bs_head);

		if (object instanceof BGHeader == false) {
			throw new DataFormatException(strings[3]);
		}
		int st_latest = 34;
		int len_latest = 6;
		byte[] snew = BGRawDataParser.subbytes(customizedRawData, st_latest,
				st_latest + len_latest);

		BGRecord br = BGRawDataParser.getInstance().decodeOneRecord(snew);
		if (br == null) {
			throw new DataFormatException();
		}
		br.setDefaultUnit(((BGHeader) object).getUnit());

		return br;
	}

	public BGRecord decodeOneRecord(byte[] record) {
		BGRecord rd = null;
		if (6 != record.length) {
			return rd;
		}
		rd = new BGRecord();
		try {
			int iACPC = (record[0] >> 7) & 0x01;
			int iYear = record[0] & 0x7F;
			int iMonthInt = (record[1] >> 4) & 0x0F;
			String iMonth;
			if (iMonthInt < 10) {
				iMonth = "0" + iMonthInt;
			} else {
				iMonth = "" + iMonthInt;
			}
			int iHourInt = (record[1] & 0x0F);
			int iDayInt = record[2];
			String iDay;
			if (iDayInt < 10) {
				iDay = "0" + iDayInt;
			} else {
				iDay = "" + iDayInt;
			}
			int iPC = (record[3] >> 6) & 0x03;
			int iMGDL = (record[4] & 0x0F) * 256 + (record[5] < 0 ? record[5] + 256 : record[5]);
			int iMinute = record[3] & 0x3F;
			String Minute;
			if (iMinute < 10) {
				Minute = "0" + iMinute;
			} else {
				Minute = "" + iMinute;
			}

			if (iACPC == 0 && iHourInt == 12) {
				iHourInt = 0;
			}
			if (iACPC == 1 && iHourInt != 12) {
				iHourInt += 12;
			}

			String Hour;
			if (iHourInt < 10) {
				Hour = "0" + iHourInt;
			} else {
				Hour = "" + iHourInt;
			}
			iYear += 2000;
			String sDate = iYear + iMonth + iDay;
			String sTime = Hour + "" + Minute;

			rd.setDate(sDate);
			rd.setTime(sTime);
			rd.setMGDL(iMGDL);

			NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
			DecimalFormat decimalFormatter = (DecimalFormat) nf;

			// 依型態調整格式
			String pattern = strings[0];
			decimalFormatter.applyPattern(pattern);

			if (iHourInt < 0 || iHourInt > 24 ||
					iMinute < 0 || iMinute > 60 ||
					iYear < 2010 || iYear > 2050 ||
					iMonthInt < 0 || iMonthInt > 12 ||
					iDayInt < 0 || iDayInt > 31
					) {
				return null;
			}

			float mmol = (float) (iMGDL / 18.0f);
			rd.setMMOL(Float.parseFloat(decimalFormatter.format(mmol)));
			rd.setACPC(iPC);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return rd;
	}

}
