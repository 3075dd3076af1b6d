/*
 * Parses byte frames from a blood-pressure device into BPRecord and BPValues objects. Each stored
 * reading is an 8-byte slot: month and year offset, day, a flag byte holding the PM, multi-read
 * and IHB bits plus the hour, then minute, three bytes of packed decimal nibbles for systolic and
 * diastolic, and pulse. parseSingleHexData decodes one slot. convertToDeviceLatestRecord parses a
 * frame's header and then cuts one or four slots out of it. parseValuesHexData walks a whole
 * memory dump, first putting a full ring buffer in order with rebuildFullValue. A static
 * initializer builds the messages table, which supplies both the nibble-to-character tables used
 * by getHex and the error texts.
 */
package com.norvefen.tools.bp;

import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;

import java.util.Calendar;

public class BPRawDataParser {

	/**
	 * Created by getInstance on its first call and reused afterwards; the constructor is private,
	 * so getInstance is the only way to obtain one.
	 */
	private static BPRawDataParser instance = null;
	/**
	 * Filled once by the static initializer with 61 entries. Entries 0, 1, 45 and 46 serve getHex
	 * as per-nibble character tables, and other entries prefix the DataFormatException messages.
	 */
	private static final String[] messages;
	static final String HEXES;
	/**
	 * When true, parseValuesHexData skips its decoding branch and ends with a DataFormatException.
	 * It is read once per call into a local, so changing it during a call does not affect that
	 * call.
	 */
	public static boolean strictMode = false;

	private BPRawDataParser() {
	}

	static {
		// Decodes 62 strings in a fixed sequence. intStr starts at 60, so the first decoded string
		// goes to hexChars. The default branch then stores the second at index 0, and cases 0
		// through 58 store the next ones at indices 1 to 59, each setting intStr and index for the
		// following pass. Case 59 stores index 60 and leaves the loop.
		String[] strings = new String[61];
		String str = "";
		int index = 0;
		int intStr = 60;
		int len = 0;
		String hexChars = null;

		decode:
		while (true) {
			// Each pass decodes whatever str holds, and every branch below resets str before the
			// next pass.
			char[] charStr = str.toCharArray();
			len = charStr.length;

			// Each character is XORed with a repeating five-value key.
			int i = 0;
			while (i < len) {
				char cTemp = charStr[i];
				char cMasked = cTemp;
				// The key position restarts at 0 for each string, because i is reset to 0 on every
				// pass.
				int maskType = i % 5;

				if (maskType == 0) {
					cMasked = (char) (cTemp ^ 0x3a);
				} else if (maskType == 1) {
					cMasked = (char) (cTemp ^ 0x06);
				} else if (maskType == 2) {
					cMasked = (char) (cTemp ^ 0x5f);
				} else if (maskType == 3) {
					cMasked = (char) (cTemp ^ 0x72);
				} else {
					cMasked = (char) (cTemp ^ 0x19);
				}
				charStr[i] = cMasked;
				i++;
			}

			// intern() returns the pooled instance, so equal decoded strings share one object.
			str = new String(charStr).intern();
			switch (intStr) {
			case 0:
				strings[index] = str;
				intStr = 1;
				str = "";
				index = 2;
				break;
			case 1:
				strings[index] = str;
				intStr = 2;
				str = "";
				index = 3;
				break;
			case 2:
				strings[index] = str;
				intStr = 3;
				str = "";
				index = 4;
				break;
			case 3:
				strings[index] = str;
				intStr = 4;
				str = "";
				index = 5;
				break;
			case 4:
				strings[index] = str;
				intStr = 5;
				str = "";
				index = 6;
				break;
			case 5:
				strings[index] = str;
				intStr = 6;
				str = "";
				index = 7;
				break;
			case 6:
				strings[index] = str;
				intStr = 7;
				str = "";
				index = 8;
				break;
			case 7:
				strings[index] = str;
				intStr = 8;
				str = "";
				index = 9;
				break;
			case 8:
				strings[index] = str;
				intStr = 9;
				str = "";
				index = 10;
				break;
			case 9:
				strings[index] = str;
				intStr = 10;
				str = "";
				index = 11;
				break;
			case 10:
				strings[index] = str;
				intStr = 11;
				str = "";
				index = 12;
				break;
			case 11:
				strings[index] = str;
				intStr = 12;
				str = "";
				index = 13;
				break;
			case 12:
				strings[index] = str;
				intStr = 13;
				str = "";
				index = 14;
				break;
			case 13:
				strings[index] = str;
				intStr = 14;
				str = "";
				index = 15;
				break;
			case 14:
				strings[index] = str;
				intStr = 15;
				str = "";
				index = 16;
				break;
			case 15:
				strings[index] = str;
				intStr = 16;
				str = "";
				index = 17;
				break;
			case 16:
				strings[index] = str;
				intStr = 17;
				str = "";
				index = 18;
				break;
			case 17:
				strings[index] = str;
				intStr = 18;
				str = "";
				index = 19;
				break;
			case 18:
				strings[index] = str;
				intStr = 19;
				str = "";
				index = 20;
				break;
			case 19:
				strings[index] = str;
				intStr = 20;
				str = "";
				index = 21;
				break;
			case 20:
				strings[index] = str;
				intStr = 21;
				str = "";
				index = 22;
				break;
			case 21:
				strings[index] = str;
				intStr = 22;
				str = "";
				index = 23;
				break;
			case 22:
				strings[index] = str;
				intStr = 23;
				str = "";
				index = 24;
				break;
			case 23:
				strings[index] = str;
				intStr = 24;
				str = "";
				index = 25;
				break;
			case 24:
				strings[index] = str;
				intStr = 25;
				str = "";
				index = 26;
				break;
			case 25:
				strings[index] = str;
				intStr = 26;
				str = "";
				index = 27;
				break;
			case 26:
				strings[index] = str;
				intStr = 27;
				str = "";
				index = 28;
				break;
			case 27:
				strings[index] = str;
				intStr = 28;
				str = "";
				index = 29;
				break;
			case 28:
				strings[index] = str;
				intStr = 29;
				str = "";
				index = 30;
				break;
			case 29:
				strings[index] = str;
				intStr = 30;
				str = "";
				index = 31;
				break;
			case 30:
				strings[index] = str;
				intStr = 31;
				str = "";
				index = 32;
				break;
			case 31:
				strings[index] = str;
				intStr = 32;
				str = "";
				index = 33;
				break;
			case 32:
				strings[index] = str;
				intStr = 33;
				str = "";
				index = 34;
				break;
			case 33:
				strings[index] = str;
				intStr = 34;
				str = "";
				index = 35;
				break;
			case 34:
				strings[index] = str;
				intStr = 35;
				str = "";
				index = 36;
				break;
			case 35:
				strings[index] = str;
				intStr = 36;
				str = "";
				index = 37;
				break;
			case 36:
				strings[index] = str;
				intStr = 37;
				str = "";
				index = 38;
				break;
			case 37:
				strings[index] = str;
				intStr = 38;
				str = "";
				index = 39;
				break;
			case 38:
				strings[index] = str;
				intStr = 39;
				str = "";
				index = 40;
				break;
			case 39:
				strings[index] = str;
				intStr = 40;
				str = "";
				index = 41;
				break;
			case 40:
				strings[index] = str;
				intStr = 41;
				str = "";
				index = 42;
				break;
			case 41:
				strings[index] = str;
				intStr = 42;
				str = "";
				index = 43;
				break;
			case 42:
				strings[index] = str;
				intStr = 43;
				str = "";
				index = 44;
				break;
			case 43:
				strings[index] = str;
				intStr = 44;
				str = "";
				index = 45;
				break;
			case 44:
				strings[index] = str;
				intStr = 45;
				str = "";
				index = 46;
				break;
			case 45:
				strings[index] = str;
				intStr = 46;
				str = "";
				index = 47;
				break;
			case 46:
				strings[index] = str;
				intStr = 47;
				str = "";
				index = 48;
				break;
			case 47:
				strings[index] = str;
				intStr = 48;
				str = "";
				index = 49;
				break;
			case 48:
				strings[index] = str;
				intStr = 49;
				str = "";
				index = 50;
				break;
			case 49:
				strings[index] = str;
				intStr = 50;
				str = "";
				index = 51;
				break;
			case 50:
				strings[index] = str;
				intStr = 51;
				str = "";
				index = 52;
				break;
			case 51:
				strings[index] = str;
				intStr = 52;
				str = "";
				index = 53;
				break;
			case 52:
				strings[index] = str;
				intStr = 53;
				str = "";
				index = 54;
				break;
			case 53:
				strings[index] = str;
				intStr = 54;
				str = "";
				index = 55;
				break;
			case 54:
				strings[index] = str;
				intStr = 55;
				str = "";
				index = 56;
				break;
			case 55:
				strings[index] = str;
				intStr = 56;
				str = "";
				index = 57;
				break;
			case 56:
				strings[index] = str;
				intStr = 57;
				str = "";
				index = 58;
				break;
			case 57:
				strings[index] = str;
				intStr = 58;
				str = "";
				index = 59;
				break;
			case 58:
				strings[index] = str;
				intStr = 59;
				str = "";
				index = 60;
				break;
			// This is the only exit from the while(true); a plain break here would leave only the
			// switch, and decoding would continue.
			case 59:
				strings[index] = str;
				break decode;
			// Runs only on the first pass, because intStr starts at 60 and no branch sets it back
			// to 60.
			case 60:
				hexChars = str;
				intStr = -1;
				str = "";
				break;
			// Reached once, on the second pass, after case 60 has set intStr to -1. It stores
			// index 0 and hands over to case 0.
			default:
				strings[index] = str;
				intStr = 0;
				str = "";
				index = 1;
				break;

			}
		}
		messages = strings;
		HEXES = hexChars;
	}

	/**
	 * Copies src[sStart, sEnd) into dest starting at dStart. System.arraycopy throws
	 * IndexOutOfBoundsException if either range falls outside its array or if sEnd < sStart.
	 */
	public static void getBytes(byte[] src, int sStart, int sEnd, byte[] dest, int dStart)
	{
		System.arraycopy(src, sStart, dest, dStart, sEnd - sStart);
	}

	/**
	 * Builds two characters by using the high nibble as an index into messages[1] and the low
	 * nibble as an index into messages[0]. Masking with 0xF0 before the shift stops a negative
	 * byte from sign-extending, so both indices stay within 0 to 15.
	 */
	public static String getHex(byte ch) {
		StringBuilder _hex = new StringBuilder(2);
		_hex.append(messages[1].charAt((ch & 0xF0) >> 4))
		.append(messages[0].charAt(ch & 0xF));
		return _hex.toString();
	}

	/**
	 * Performs the same nibble lookup for the first size bytes of raw, but through messages[46]
	 * and messages[45]. size must not exceed raw.length, and a null array returns null instead of
	 * throwing.
	 */
	public static String getHex(byte[] raw, int size) {
		if (raw != null) {
			final StringBuilder hex = new StringBuilder(2 * size);
			for (int i = 0; i < size; i++) {
				hex.append(messages[46].charAt((raw[i] & 0xF0) >> 4))
				.append(messages[45].charAt(raw[i] & 0xF));
			}
			return hex.toString();

		}
		return null;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BPRawDataParser getInstance() {
		if (instance == null) {
			instance = new BPRawDataParser();
		}
		return instance;
	}

	/**
	 * Maps a memory-type code to the per-user slot capacity, the same capacities
	 * parseValuesHexData uses. Codes outside 0 to 8 give 0, so the initial 60 is always
	 * overwritten.
	 */
	public static int getMaxRecordByMemType(int type)
	{
		int max = 60;
		switch (type) {
		case 0:
			max = 99;
			break;
		case 1:
			max = 90;
			break;
		case 2:
			max = 60;
			break;
		case 3:
			max = 48;
			break;
		case 4:
			max = 60;
			break;
		case 5:
			max = 30;
			break;
		case 6:
			max = 40;
			break;
		case 7:
			max = 80;
			break;
		case 8:
			max = 120;
			break;

		default:
			max = 0;
		}
		return max;
	}

	/**
	 * Reads values two characters at a time as base-16 bytes; for example, "0AFF" gives {10, -1}.
	 * A trailing odd character is ignored. A null argument throws before the try is reached. A
	 * pair that is not valid hex is caught, its stack trace is printed and null is returned.
	 */
	public static byte[] getStringHexToByte(String values)
	{
		int len = values.length() / 2;
		byte[] bvalues = new byte[len];
		int i = 0;
		String temp = "";
		try {
			for (i = 0; i < len; i++) {
				temp = values.substring(0, 2);
				values = values.substring(2);
				int _value = Integer.parseInt(temp, 16);
				// 255 becomes 255 - 256 = -1. 128 is left as it is, but the byte cast still turns
				// it into -128, so every value from 0 to 255 ends up as its two's-complement byte.
				_value = _value > 128 ? _value - 256 : _value;
				bvalues[i] = (byte) _value;
			}
			return bvalues;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps a memory-type code to a user count. Unknown codes give -1, whereas
	 * getMaxRecordByMemType gives 0 for them.
	 */
	public static int getTotalUsersByMemType(int type)
	{
		int total = 1;
		switch (type) {
		case 0:
			total = 1;
			break;
		case 1:
			total = 2;
			break;
		case 2:
			total = 1;
			break;
		case 3:
			total = 2;
			break;
		case 4:
			total = 2;
			break;
		case 5:
			total = 3;
			break;
		case 6:
			total = 3;
			break;
		case 7:
			total = 3;
			break;
		case 8:
			total = 2;
			break;

		default:
			total = -1;
		}
		return total;
	}

	// Reorders a full ring buffer of 8-byte records so that the oldest record comes first.
	private byte[] rebuildFullValue(int _maxRecord, int _personIndex, byte[] input)
	{
		// Preconditions: input holds at least _maxRecord 8-byte slots and 0 <= _personIndex <=
		// _maxRecord; otherwise the copies run past an array bound. Any bytes in output beyond the
		// first _maxRecord slots stay zero.
		byte[] output = new byte[input.length];
		int count = -1;

		// Slots are numbered from 1 here, hence x - 1. Example with _maxRecord 5 and _personIndex
		// 2: this loop copies slots 3, 4 and 5 into output positions 0 to 2, and the next loop
		// copies slots 1 and 2 into positions 3 and 4.
		for (int x = _personIndex + 1; x <= _maxRecord; x++) {
			count++;
			output[count * 8 + 0] = input[(x - 1) * 8 + 0];
			output[count * 8 + 1] = input[(x - 1) * 8 + 1];
			output[count * 8 + 2] = input[(x - 1) * 8 + 2];
			output[count * 8 + 3] = input[(x - 1) * 8 + 3];
			output[count * 8 + 4] = input[(x - 1) * 8 + 4];
			output[count * 8 + 5] = input[(x - 1) * 8 + 5];
			output[count * 8 + 6] = input[(x - 1) * 8 + 6];
			output[count * 8 + 7] = input[(x - 1) * 8 + 7];
		}

		// count carries on from the first loop, so the slots up to _personIndex are placed after
		// the older tail.
		for (int x = 1; x <= _personIndex; x++) {
			count++;
			output[count * 8 + 0] = input[(x - 1) * 8 + 0];
			output[count * 8 + 1] = input[(x - 1) * 8 + 1];
			output[count * 8 + 2] = input[(x - 1) * 8 + 2];
			output[count * 8 + 3] = input[(x - 1) * 8 + 3];
			output[count * 8 + 4] = input[(x - 1) * 8 + 4];
			output[count * 8 + 5] = input[(x - 1) * 8 + 5];
			output[count * 8 + 6] = input[(x - 1) * 8 + 6];
			output[count * 8 + 7] = input[(x - 1) * 8 + 7];
		}
		return output;
	}

	public static byte[] subbytes(byte[] src, int start)
	{
		int end = src.length;
		return subbytes(src, start, end);
	}

	/**
	 * Returns a new array holding src[start, end). If end < start, NegativeArraySizeException is
	 * thrown before any copy.
	 */
	public static byte[] subbytes(byte[] src, int start, int end)
	{
		int len = end - start;
		byte[] tmp = new byte[len];
		getBytes(src, start, end, tmp, 0);
		return tmp;
	}

	/**
	 * The header occupies bytes 8 to 23, and the latest 8-byte record sits at 34..41 in a 42-byte
	 * frame or at 33..40 otherwise. A plain reading (multiRead 0) yields one record. A multi-read
	 * flag instead yields four consecutive slots when the frame has at least 65 bytes, and no
	 * records when it is shorter.
	 */
	public BPValues convertToDeviceLatestRecord(byte[] hexDatum) throws DataFormatException {
		int start = 0; int end = 0;
		if (hexDatum.length == 42) {
			start = 34;
			end = 42;
		} else {
			start = 33;
			end = 41;
		}

		BPRecord record = null;
		BPValues values = new BPValues();

		// The cast requires HeadDataParser to return a BPHeader for this slice; any other type
		// throws ClassCastException, which is not a DataFormatException.
		BPHeader header = ((BPHeader) HeadDataParser.getInstance().parseHeaderHexData(subbytes(hexDatum, 8, 24)));
		record = getInstance().parseSingleHexData(header.getBaseYear(), header.getCurrentUser(), subbytes(hexDatum, start, end));

		// parseSingleHexData either returns a new record or throws, so in practice the multiRead
		// value alone chooses the branch.
		if ((record == null) || (record.getMultiRead() != 0)) {
			if (hexDatum.length >= 65) {
				values.addRecord(record);
				values.addRecord(getInstance().parseSingleHexData(header.getBaseYear(), header.getCurrentUser(), subbytes(hexDatum, 41, 49)));
				values.addRecord(getInstance().parseSingleHexData(header.getBaseYear(), header.getCurrentUser(), subbytes(hexDatum, 49, 57)));
				values.addRecord(getInstance().parseSingleHexData(header.getBaseYear(), header.getCurrentUser(), subbytes(hexDatum, 57, 65)));
			}
		} else {
			values.addRecord(record);
		}
		return values;
	}

	/**
	 * Decodes a frame with its own layout: byte 1 is the minute, bytes 2 to 4 the packed pressure
	 * nibbles, 5 the pulse, 6 the user (high nibble) and IHB (bit 0), 7 the month, 8 the day, and
	 * 9 the hour with bit 7 as PM. The year comes from the system clock, not the frame.
	 */
	public BPRecord convertToRemoteStartingFinalRecord(byte[] hexDatum)
			throws DataFormatException {
		BPRecord record = new BPRecord();

		String sH = getHex(hexDatum[2]);
		// Each hex character is parsed as a decimal digit, so a character outside 0 to 9 throws
		// NumberFormatException, which leaves this method unwrapped. Example: characters "10",
		// "25" and "80" for bytes 2, 3 and 4 give systolic 100 + 20 + 5 = 125 and diastolic 0 + 80
		// + 0 = 80.
		int tH = Integer.parseInt(sH.substring(0, 1)) * 100;
		int tHDia = Integer.parseInt(sH.substring(1, 2)) * 100;

		sH = getHex(hexDatum[3]);
		int tT = Integer.parseInt(sH.substring(0, 1)) * 10;
		int tU = Integer.parseInt(sH.substring(1, 2));

		sH = getHex(hexDatum[4]);
		int tDiaT = Integer.parseInt(sH.substring(0, 1)) * 10;
		int tDiaU = Integer.parseInt(sH.substring(1, 2));

		String setStringTemp = "";
		int setTemp = 0;

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);

		setTemp = hexDatum[7] & 0xF;
		setStringTemp = setTemp < 10 ? "0" + setTemp : "" + setTemp;
		String month = setStringTemp;
		int tMonth = setTemp;

		setTemp = hexDatum[8] & 0x1F;
		setStringTemp = setTemp < 10 ? "0" + setTemp : "" + setTemp;
		String day = setStringTemp;
		int tDay = setTemp;

		// Converts the 12-hour clock to 24 hours. Without PM, 12 becomes 0; with PM, 12 stays 12
		// and 1 to 11 gain 12, so byte 0x83 gives hour 15.
		setTemp = hexDatum[9] & 0xF;
		if ((hexDatum[9] & 0x80) == 0) {
			if (setTemp == 12) {
				setTemp = 0;
			}
		} else if ((hexDatum[9] & 0x80) == 128) {
			if (setTemp == 12) {
				setTemp = 12;
			} else {
				setTemp += 12;
			}
		}
		int hour = setTemp;

		int user = -1;
		// Only user codes 1 to 3 are accepted. Any other high nibble leaves user at -1, which is
		// stored as the string "-1".
		int setUser = hexDatum[6] >> 4 & 0xF;
		if (setUser == 1) {
			user = 1;
		} else if (setUser == 2) {
			user = 2;
		} else if (setUser == 3) {
			user = 3;
		}

		record.setDate("" + String.valueOf(year) + month + day);
		String tHour = hour < 10 ? "0" + String.valueOf(hour) : "" + String.valueOf(hour);

		// The value is masked to 0..255, so the minute check below can only fail on values above
		// 60.
		int tMinute = hexDatum[1] & 0xFF;
		String tMin = tMinute < 10 ? "0" + String.valueOf(tMinute) : "" + String.valueOf(tMinute);

		int IHB = 0;
		if ((hexDatum[6] & 0x01) == 1) {
			IHB = 1;
		}
		record.setIHB(IHB);
		record.setUserID("" + String.valueOf(user));

		// These checks run after the date, IHB and user have been set, so a failing frame leaves a
		// partly filled record that is thrown away. The diastolic limit here is 150, lower than
		// the 180 used for stored slots.
		if ((hour < 0) || (hour > 24))
			throw new DataFormatException(messages[53] + hour);
		if ((tMinute < 0) || (tMinute > 60))
			throw new DataFormatException(messages[50] + tMinute);
		if ((year < 2010) || (year > 2050))
			throw new DataFormatException(messages[51] + year);
		if ((tMonth < 0) || (tMonth > 12))
			throw new DataFormatException(messages[48] + tMonth);
		if ((tDay < 0) || (tDay > 31))
			throw new DataFormatException(messages[47] + tDay);
		if ((tH + tT + tU < 70) || (tH + tT + tU > 250))
			throw new DataFormatException(messages[49]);
		if ((tHDia + tDiaT + tDiaU < 40) || (tHDia + tDiaT + tDiaU > 150)) {
			throw new DataFormatException(messages[52]);
		}

		record.setTime(tHour + "" + tMin);
		record.setPulse(hexDatum[5] & 0xFF);
		record.setSystolic(tH + tT + tU);
		record.setDiastolic(tHDia + tDiaT + tDiaU);

		return record;
	}

	/**
	 * Decodes one 8-byte slot. Byte 0 holds the month (low nibble) and the year offset (high
	 * nibble), byte 1 the day, byte 2 the flags and hour, byte 3 the minute, bytes 4 to 6 the
	 * packed pressure nibbles, and byte 7 the pulse. Every exception is rethrown as a
	 * DataFormatException; other exceptions, such as ArrayIndexOutOfBoundsException when data has
	 * fewer than 8 bytes, keep their own message.
	 */
	public BPRecord parseSingleHexData(int baseYear, int user, byte[] data) throws DataFormatException
	{
		BPRecord record = new BPRecord();
		try
		{
			String sH = getHex(data[4]);
			int tH = Integer.parseInt(sH.substring(0, 1)) * 100;
			int tHDia = Integer.parseInt(sH.substring(1, 2)) * 100;

			sH = getHex(data[5]);
			int tT = Integer.parseInt(sH.substring(0, 1)) * 10;
			int tU = Integer.parseInt(sH.substring(1, 2));

			sH = getHex(data[6]);
			int tDiaT = Integer.parseInt(sH.substring(0, 1)) * 10;
			int tDiaU = Integer.parseInt(sH.substring(1, 2));

			String setStringTemp = "";
			int setTemp = 0;
			int setTemp2 = 0;

			setTemp = data[0] & 0xF;
			setStringTemp = setTemp < 10 ? "0" + setTemp : "" + setTemp;
			String month = setStringTemp;
			int tMonth = setTemp;

			setTemp = data[1] & 0xFF;
			setStringTemp = setTemp < 10 ? "0" + setTemp : "" + setTemp;
			String day = setStringTemp;
			int tDay = setTemp;
			int year;
			// With a positive baseYear, the year is baseYear + 2000 plus the high nibble, so
			// baseYear 15 and nibble 3 give 2018. Otherwise the year is inferred: if this month
			// and day fall later than now in the current year, the reading is taken to be from
			// last year.
			if (baseYear > 0) {
				setTemp = data[0] >> 4 & 0xF;
				year = setTemp + (baseYear + 2000);
			} else {
				Calendar c = Calendar.getInstance();
				// Calendar field 2 is MONTH (0-based, hence the - 1), 5 is DAY_OF_MONTH and 1 is
				// YEAR. Calendar is lenient by default, so month 0 rolls back into the previous
				// year instead of throwing.
				c.set(2, Integer.parseInt(month) - 1);
				c.set(5, Integer.parseInt(day));
				if (c.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
					year = Calendar.getInstance().get(1) - 1;
				} else {
					year = Calendar.getInstance().get(1);
				}
			}

			// These are bits 5 and 6 of the flag byte. Both set gives 2, bit 5 alone gives 1 and
			// neither gives 0; bit 6 alone matches no branch and leaves 0.
			setTemp = data[2] >> 5 & 0x1;
			setTemp2 = data[2] >> 6 & 0x1;
			int multiRead = 0;
			if ((setTemp == 1) && (setTemp2 == 1)) {
				multiRead = 2;
			} else if ((setTemp == 1) && (setTemp2 == 0)) {
				multiRead = 1;
			} else if ((setTemp == 0) && (setTemp2 == 0)) {
				multiRead = 0;
			}

			// data[2] is sign-extended, but shifting by 4 and masking with 0x8 isolates bit 7 as
			// the PM flag. Bit 4 is IHB and the low nibble is the hour. Example: 0xA7 gives PM,
			// multiRead 1, IHB 0 and hour 7, which becomes 19 below.
			boolean isPM = (data[2] >> 4 & 0x8) == 8;

			int IHB = data[2] >> 4 & 0x1;
			setTemp = data[2] & 0xF;
			int hour = setTemp;

			record.setDate(year + month + day);

			if (isPM) {
				if (hour != 12) {
					hour += 12;
				}
			} else if ((!isPM) && (hour == 12)) {
				hour = 0;
			}
			String tHour = hour < 10 ? "0" + hour : "" + hour;

			// The byte is not masked, so values 0x80 and above are negative; the minute check
			// rejects them only when multiRead is not 2.
			int tMinute = data[3];
			String tMin = tMinute < 10 ? "0" + tMinute : "" + tMinute;
			// Multi-read records (value 2) skip the date and time checks, but the pressure checks
			// below apply to every record.
			if (multiRead != 2) {
				if ((hour < 0) || (hour > 24))
					throw new DataFormatException(messages[55]);
				if ((tMinute < 0) || (tMinute > 60))
					throw new DataFormatException(messages[56]);
				if ((year < 2000) || (year > 2050))
					throw new DataFormatException(messages[57]);
				if ((tMonth < 0) || (tMonth > 12))
					throw new DataFormatException(messages[58]);
				if ((tDay < 0) || (tDay > 31)) {
					throw new DataFormatException(messages[59]);
				}

			}

			if ((tH + tT + tU < 70) || (tH + tT + tU > 250)) {
				throw new DataFormatException(messages[54]);
			}
			if ((tHDia + tDiaT + tDiaU < 40) || (tHDia + tDiaT + tDiaU > 180)) {
				throw new DataFormatException(messages[60]);
			}

			record.setMultiRead(multiRead);
			record.setTime(tHour + "" + tMin);
			record.setSystolic(tH + tT + tU);
			record.setDiastolic(tHDia + tDiaT + tDiaU);
			record.setPulse(data[7] & 0xFF);
			record.setIHB(IHB);

			// With -1, which the two-argument overload passes, the record's user ID is left unset.
			if (user != -1) {
				record.setUserID("" + user);
			}
		} catch (Exception e) {
			if ((e instanceof DataFormatException)) {
				throw ((DataFormatException) e);
			}
			throw new DataFormatException(e.getMessage());
		}

		return record;
	}

	public BPRecord parseSingleHexData(int baseYear, byte[] data) throws DataFormatException
	{
		return parseSingleHexData(baseYear, -1, data);
	}

	/**
	 * Decodes a whole memory dump for the header's current user into a BPValues, one record per
	 * 8-byte slot. Decoding happens only when _header is a BPHeader and strictMode is false;
	 * otherwise the method ends with a DataFormatException, and for a BPHeader with strictMode set
	 * it first increments BTCommands.counter.
	 */
	public BPValues parseValuesHexData(Object _header, byte[] hexDatum) throws DataFormatException
	{
		boolean ignoreStrict = strictMode;
		int _maxRecord = 0;

		int _currentUser = 0;
		int _baseYear = 0;
		int _personIndex = 0;
		boolean _personFull = false;
		int _mem = 0;

		BPValues values = new BPValues();
		if ((_header instanceof BPHeader)) {
			_currentUser = ((BPHeader) _header).getCurrentUser();
			_mem = ((BPHeader) _header).getMemType();
			_baseYear = ((BPHeader) _header).getBaseYear();
			// When memory is full, _personIndex is the split point of the ring.
			_personIndex = ((BPHeader) _header).getPersonIndex(_currentUser);
			_personFull = ((BPHeader) _header).getPersonFull(((BPHeader) _header).getCurrentUser());
			if (!ignoreStrict) {
				// Working copy. When memory is not full it stays the unchanged clone, and
				// rebuildFullValue writes into a new array, so hexDatum itself is never modified.
				byte[] tempHexDatum = hexDatum.clone();
				// When the memory is not full, only the first _personIndex records hold data.
				record:	try {
					/**
					 * The capacities match getMaxRecordByMemType. A full memory keeps the capacity
					 * as the slot count and reorders the ring oldest-first. A memory type outside
					 * 0 to 8 leaves _maxRecord at 0, so no slot is read and an empty BPValues is
					 * returned.
					 */
					if (_mem == 0) {
						_maxRecord = 99;
						if (_personFull) {
							tempHexDatum = rebuildFullValue(_maxRecord, _personIndex, hexDatum);
						} else if (!ignoreStrict)
							_maxRecord = _personIndex;
					}
					if (_mem == 1) {
						_maxRecord = 90;
						if (_personFull) {
							tempHexDatum = rebuildFullValue(_maxRecord, _personIndex, hexDatum);
						} else if (!ignoreStrict)
							_maxRecord = _personIndex;
					}
					if (_mem == 2) {
						_maxRecord = 60;
						if (_personFull) {
							tempHexDatum = rebuildFullValue(_maxRecord, _personIndex, hexDatum);
						} else if (!ignoreStrict)
							_maxRecord = _personIndex;
					}
					if (_mem == 3) {
						_maxRecord = 48;
						if (_personFull) {
							tempHexDatum = rebuildFullValue(_maxRecord, _personIndex, hexDatum);
						} else if (!ignoreStrict)
							_maxRecord = _personIndex;
					}
					if (_mem == 4) {
						_maxRecord = 60;
						if (_personFull) {
							tempHexDatum = rebuildFullValue(_maxRecord, _personIndex, hexDatum);
						} else if (!ignoreStrict)
							_maxRecord = _personIndex;
					}
					if (_mem == 5) {
						_maxRecord = 30;
						if (_personFull) {
							tempHexDatum = rebuildFullValue(_maxRecord, _personIndex, hexDatum);
						} else if (!ignoreStrict)
							_maxRecord = _personIndex;
					}
					if (_mem == 6) {
						_maxRecord = 40;
						if (_personFull) {
							tempHexDatum = rebuildFullValue(_maxRecord, _personIndex, hexDatum);
						} else if (!ignoreStrict)
							_maxRecord = _personIndex;
					}
					if (_mem == 7) {
						_maxRecord = 80;
						if (_personFull) {
							tempHexDatum = rebuildFullValue(_maxRecord, _personIndex, hexDatum);
						} else if (!ignoreStrict)
							_maxRecord = _personIndex;
					}
					/**
					 * The labelled break leaves the try block for every type except 8, which falls
					 * through to set its own capacity.
					 */
					if (_mem != 8) break record;
					_maxRecord = 120;
					if (_personFull)
						tempHexDatum = rebuildFullValue(_maxRecord, _personIndex, hexDatum);
					else if (!ignoreStrict)
						_maxRecord = _personIndex;
				}
				catch (Exception e)
				{
					// An index exception from rebuildFullValue, raised when hexDatum holds fewer
					// slots than the capacity, is wrapped here with its own message.
					if ((e instanceof DataFormatException)) {
						throw ((DataFormatException)e);
					}
					throw new DataFormatException(e.getMessage());
				}

				// Keeps its value from the previous record when the flag bits match no known pattern.
				int multiRead = 0;
				try {
					// Slot number index starts at byte index * 8, so hexDatum must hold at least
					// _maxRecord slots. Each slot is decoded as in parseSingleHexData, except that
					// multiRead can carry over between slots.
					for (int index = 0; index < _maxRecord; index++)
					{
						int year = 0;
						String setStringTemp = "";
						BPRecord record = new BPRecord();
						String sH = getHex(tempHexDatum[(index * 8) + 4]);
						int tH = Integer.parseInt(sH.substring(0, 1)) * 100;
						int tHDia = Integer.parseInt(sH.substring(1, 2)) * 100;

						sH = getHex(tempHexDatum[(index * 8 + 5)]);
						int tT = Integer.parseInt(sH.substring(0, 1)) * 10;
						int tU = Integer.parseInt(sH.substring(1, 2));

						sH = getHex(tempHexDatum[(index * 8 + 6)]);
						int tDiaT = Integer.parseInt(sH.substring(0, 1)) * 10;
						int tDiaU = Integer.parseInt(sH.substring(1, 2));

						int setTemp = tempHexDatum[(index * 8)] & 0xF;
						setStringTemp = setTemp < 10 ? "0" + setTemp : "" + setTemp;
						String month = setStringTemp;
						int tMonth = setTemp;

						setTemp = tempHexDatum[(index * 8 + 1)] & 0xFF;
						setStringTemp = setTemp < 10 ? "0" + setTemp : "" + setTemp;
						String day = setStringTemp;
						int tDay = setTemp;
						Calendar c;
						// Same year rule as parseSingleHexData, applied to each slot.
						if (_baseYear > 0) {
							setTemp = tempHexDatum[(index * 8)] >> 4 & 0xF;
							year = setTemp + (_baseYear + 2000);
						} else {
							c = Calendar.getInstance();
							c.set(2, Integer.parseInt(month) - 1);
							c.set(5, Integer.parseInt(day));
							if (c.getTimeInMillis() > Calendar.getInstance().getTimeInMillis())
							{
								year = Calendar.getInstance().get(1) - 1;
									if (ignoreStrict)
									{
										year = Calendar.getInstance().get(1);
									}
							} else {
								year = Calendar.getInstance().get(1);
							}
						}

						int setTemp2 = tempHexDatum[(index * 8 + 2)] >> 5 & 0x1;
						setTemp = tempHexDatum[(index * 8 + 2)] >> 6 & 0x1;
						if ((setTemp2 == 1) && (setTemp == 1)) {
							multiRead = 2;
						} else if ((setTemp2 == 1) && (setTemp == 0)) {
							multiRead = 1;
						} else if ((setTemp2 == 0) && (setTemp == 0)) {
							multiRead = 0;
						}

						boolean isPM = (tempHexDatum[(index * 8 + 2)] >> 4 & 0x8) == 8;

						int IHB = tempHexDatum[(index * 8 + 2)] >> 4 & 0x1;
						setTemp = tempHexDatum[(index * 8 + 2)] & 0xF;
						int hour = setTemp;

						record.setDate(year + month + day);

							if (isPM) {
								if (hour != 12) {
									hour += 12;
										if (ignoreStrict)
										{
											if (!isPM) {
												if (hour == 12) {
													hour = 0;
												}
											}
										}
								}
							}
							else if ((!isPM) && (hour == 12)) {
								hour = 0;
							}
							String tHour = hour < 10 ? "0" + hour : "" + hour;

							// A signed byte, as in parseSingleHexData, so values 0x80 and above
							// read as negative minutes.
							int tMinute = tempHexDatum[(index * 8 + 3)];
							String tMin = tMinute < 10 ? "0" + tMinute : "" + tMinute;
							if (multiRead != 2) {
								// Each message joins a prefix from messages with the 1-based slot
								// number, the current user plus one, the memory type, the base
								// year, the person index and the full flag.
								if ((hour < 0) || (hour > 24))
									throw new DataFormatException(messages[43] + (index + 1) + messages[27] + (_currentUser + 1) + messages[32] + _mem + messages[26]
											+ _baseYear + messages[8] + _personIndex + messages[13] + _personFull);
								if ((tMinute < 0) || (tMinute > 60))
									throw new DataFormatException(messages[6] + (index + 1) + messages[21] + (_currentUser + 1) + messages[15] + _mem + messages[35]
											+ _baseYear + messages[10] + _personIndex + messages[24] + _personFull);
								if ((year < 2000) || (year > 2050))
									throw new DataFormatException(messages[40] + (index + 1) + messages[20] + (_currentUser + 1) + messages[29] + _mem + messages[36]
											+ _baseYear + messages[22] + _personIndex + messages[30] + _personFull);
								if ((tMonth < 0) || (tMonth > 12))
									throw new DataFormatException(messages[37] + (index + 1) + messages[14] + (_currentUser + 1) + messages[25] + _mem + messages[41]
											+ _baseYear + messages[28] + _personIndex + messages[42] + _personFull);
								if ((tDay < 0) || (tDay > 31)) {
									throw new DataFormatException(messages[9] + (index + 1) + messages[16] + (_currentUser + 1) + messages[12] + _mem + messages[11]
											+ _baseYear + messages[23] + _personIndex + messages[33] + _personFull);
								}

							}

							// Systolic must be 70 to 250 and diastolic 40 to 180, checked for
							// every slot including multi-read ones. A single bad slot aborts the
							// whole dump and discards the records already built.
							if ((tH + tT + tU < 70) || (tH + tT + tU > 250)) {
								throw new DataFormatException(messages[5] + (index + 1) + messages[44] + (_currentUser + 1) + messages[18] + _mem + messages[38]
										+ _baseYear + messages[17] + _personIndex + messages[2] + _personFull);
							}

							if ((tHDia + tDiaT + tDiaU < 40) || (tHDia + tDiaT + tDiaU > 180)) {
								throw new DataFormatException(messages[4] + (index + 1) + messages[31] + (_currentUser + 1) + messages[39] + _mem + messages[7]
										+ _baseYear + messages[19] + _personIndex + messages[34] + _personFull);
							}

							record.setMultiRead(multiRead);
							record.setTime(tHour + "" + tMin);
							record.setSystolic(tH + tT + tU);
							record.setDiastolic(tHDia + tDiaT + tDiaU);
							record.setPulse(tempHexDatum[(index * 8 + 7)] & 0xFF);
							record.setIHB(IHB);
							// The user ID is the raw _currentUser, without the + 1 used in the
							// error messages.
							record.setUserID("" + _currentUser);
							values.addRecord(record);

					}
				}
				catch (Exception e)
				{
					if ((e instanceof DataFormatException)) {
						throw ((DataFormatException)e);
					}
					throw new DataFormatException(e.getMessage());
				}

				return values;
			}
			// Reached only when _header is a BPHeader and strictMode is true.
			BTCommands.counter++;
		}
		// Reached when _header is not a BPHeader, or after the counter increment above.
		throw new DataFormatException(messages[3]);
	}
}
