/*
 * Splits a byte buffer into length-prefixed records and wraps each record's type byte, flag byte
 * and payload in a ByteRecord. parseRecords walks the buffer from the start and uses each type
 * byte as the step to the next record. It stops at a zero type byte, at a zero flag outside debug
 * mode, or at the end of the buffer.
 */
package com.galvevo.android.tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ByteRecord {

	// Entry 0 is printed on a zero flag; entry 1 is the charset name for payloads.
	private static final String strings[] = {
		decode(""), decode("")
	};

	int type = -999;
	
	byte flag = 0;
	
	byte[] payload = null;

	// Decodes a string stored XOR-masked with a five-value repeating key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 17;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}
	
	public ByteRecord(int type, byte flag, byte[] payload) {
		
		try {
			new String(payload, strings[1]);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.type = type;
		this.flag = flag;
		this.payload = payload;
	}
	
	/**
	 * Each record is its type byte, a flag byte and type - 1 payload bytes. For {3, 5, 10, 20, 0},
	 * the type is 3, the flag is 5 and the payload is {10, 20}; index 4 then holds 0, so parsing
	 * ends.
	 */
	public static List<ByteRecord> parseRecords(byte[] records) {
		boolean debugMode = RepeatController.debugMode;
		List<ByteRecord> recordList = new ArrayList<ByteRecord>();
		int i = 0;
		// Without this check, the do-while would read records[0] from an empty array.
		if (!debugMode && i >= records.length) {
			return recordList;
		}
		do {
			byte type = records[i++];
			if (type == 0) {
				// A zero type byte ends the records.
				break;
			}
			byte flag = records[i];
			if (flag == 0) {
				System.out.println(strings[0]);
				if (!debugMode)
					break;
			}
			byte[] payload = Arrays.copyOfRange(records, i + 1, i + type);
			recordList.add(new ByteRecord(type, flag,  payload));
			i = i + type;
			
		} while (i < records.length);
			
		return recordList;
	}

	public int getType() {
		return type;
	}
	
	/**
	 * Writes each byte as a signed decimal followed by a space, so {-1, 16} gives "-1 16 ".
	 */
	public String toDecimalString(byte[] bytes) {
		boolean debugMode = RepeatController.debugMode;
		StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
		int length = bytes.length;
		int i = 0;
		if (debugMode || i < length) {
			do {
				byte currentByte = bytes[i];
				stringBuilder.append(currentByte + " ");
			} while (++i < length);
		}
		return stringBuilder.toString();
	}

	public byte getFlag() {
		return flag;
	}

	public byte[] getPayload() {
		return payload;
	}
}
