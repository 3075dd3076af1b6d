/*
 * Reads glucose-meter records from an NFC-V tag and holds hex and byte-slicing helpers.
 * getDataObject sends a series of block-read requests, joins the replies and drops the first 288
 * bytes. It then hands the rest to parseValuesHexData, which cuts fixed 6-byte records, rotates
 * them so the record at startIndex comes first, and decodes each through BGRawDataParser. One
 * shared instance is made by getInstance; the hex helpers read from tables built at class load.
 */
package com.norvefen.android.bgm.nfc;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import com.galvevo.android.tools.HexCodec;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bg.BGRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NfcBgmValue {
	private static NfcBgmValue aInstance = null;
	private byte[] allData = new byte[1024];
	final static String HEXES;
	private final static String[] hexTable;
	static {
		HEXES = decode("");
		String[] table = new String[4];
		table[0] = decode("");
		table[1] = decode("");
		table[2] = decode("");
		table[3] = decode("");
		hexTable = table;
	}
	public static boolean decodeFlag;

	private NfcBgmValue() {
	}

	// XOR-decode the string with a five-byte key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x1f);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x4f);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x77);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x4a);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x4e);
				break;
			}
		}
		return new String(chars).intern();
	}

	private byte convert1Byte(short value) {
		return ByteBuffer.allocate(1).putShort(value).array()[0];
	}

	private BGRecord decodeOneRecord(byte[] record) {
		return BGRawDataParser.getInstance().decodeOneRecord(record);
	}

	public static void getBytes(byte[] src, int from,
			int to, byte[] dest, int destPos) {
		System.arraycopy(src, from, dest,
				destPos, to - from);
	}

	/**
	 * Masking with 0xF0 before the shift keeps the high-nibble index in 0..15 even for negative
	 * bytes, so both tables need at least 16 characters.
	 */
	public static String getHex(byte value) {
		StringBuilder builder = new StringBuilder(2);
		builder.append(hexTable[1].charAt((0xF0 & value) >> 4))
				.append(hexTable[0].charAt(value & 0xF));
		return builder.toString();
	}

	/**
	 * Returns null for a null array and an empty string for length 0; a length past the end of the
	 * array throws.
	 */
	public static String getHex(byte[] bytes, int length) {
		if (bytes != null) {
			StringBuilder builder = new StringBuilder(2 * length);
			for (int i = 0;; i++) {
				if (i >= length)
					return builder.toString();
				builder.append(
						hexTable[3].charAt((0xF0 & bytes[i]) >> 4))
						.append(hexTable[2].charAt(0xF & bytes[i]));
			}
		}
		return null;
	}

	/**
	 * Created on the first call and then reused for every later call.
	 */
	public static NfcBgmValue getInstance() {
		if (aInstance == null)
			aInstance = new NfcBgmValue();
		return aInstance;
	}

	public static byte[] subbytes(byte[] bytes, int from) {
		return subbytes(bytes, from, bytes.length);
	}

	/**
	 * Copies the half-open range [from, to), so the result holds to - from bytes; from greater
	 * than to throws.
	 */
	public static byte[] subbytes(byte[] bytes, int from,
			int to) {
		byte[] result = new byte[to - from];
		getBytes(bytes, from, to, result, 0);
		return result;
	}

	/**
	 * ByteBuffer is big-endian by default, so index 0 is the high byte.
	 */
	private byte[] wrap(short value) {
		return ByteBuffer.allocate(2).putShort(value).array();
	}

	public ArrayList<BGRecord> getDataObject(NfcV nfcV, int recordCount,
			int startIndex) throws Exception {
		boolean flag = decodeFlag;
		byte[] command = { 0x0A, 0x23, 0, 0, 0 };

		ArrayList<BGRecord> records = new ArrayList<BGRecord>();
		try {
			// Allows 6 bytes per record, plus four extra requests. For example, 100 records give
			// 600 / 128 = 4, so 8 requests are sent.
			int blockCount = (recordCount * 6) / 128 + 4;
			command[4] = 31;
			byte[] buffer = new byte[4000];
			int position = 0;
			int block = 0;
			if (flag || block < blockCount) {
				do {
					// The address goes into the command low byte first. For example, block 9 gives
					// 288 = 0x0120, so command[2] = 0x20 and command[3] = 0x01.
					byte[] address = wrap((short) (32 * block));
					command[2] = address[1];
					command[3] = address[0];
					byte[] response = nfcV.transceive(command);
					// copy the response without its first byte
					int j = 1;
					if (flag || j < response.length) {
						do {
							buffer[position] = response[j];
							position++;
							j++;
						} while (j < response.length);
					}
					block++;
				} while (block < blockCount);
			}
			// The leading 288 bytes of the joined data are skipped, and 3712 bytes are passed on.
			// Replies totalling more than 4000 bytes overflow the buffer, and that exception is
			// printed and rethrown.
			return parseValuesHexData(recordCount, startIndex,
					subbytes(buffer, 288));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public String getUUID(Tag tag) {
		return HexCodec.toHexString(tag.getId());
	}

	public ArrayList<BGRecord> parseValuesHexData(int recordCount, int startIndex,
			byte[] data) {
		boolean flag = decodeFlag;
		ArrayList<BGRecord> records = new ArrayList<BGRecord>();
		byte[] ordered;
		int tailLength;
		// move the records from startIndex to the front, then append the earlier ones
		if (startIndex > 0) {
			// tailLength counts the bytes from record startIndex to the last record. For example,
			// 5 records with startIndex 2 give 30 - 12 = 18, so ordered[0..17] takes data[12..29],
			// which is records 2, 3 and 4.
			tailLength = 6 * recordCount - startIndex * 6;
			ordered = new byte[6 * recordCount];
			int k = 0;
			if (flag || k < tailLength) {
				do {
					try {
						ordered[k] = data[(startIndex * 6 + k)];
					} catch (Exception e) {
						throw e;
					}
				} while (++k < tailLength);
			}
		} else {
			ordered = subbytes(data, 0, recordCount * 6);
			tailLength = 0;
		}
		// Puts the records before startIndex after the tail. In the example, records 0 and 1 land
		// at ordered[18..29], giving the order 2, 3, 4, 0, 1.
		int k = 0;
		if (flag || k < startIndex) {
			do {
				try {
					ordered[(k * 6 + tailLength)] = data[(k * 6)];
					ordered[(k * 6 + tailLength + 1)] = data[(k * 6 + 1)];
					ordered[(k * 6 + tailLength + 2)] = data[(k * 6 + 2)];
					ordered[(k * 6 + tailLength + 3)] = data[(k * 6 + 3)];
					ordered[(k * 6 + tailLength + 4)] = data[(k * 6 + 4)];
					ordered[(k * 6 + tailLength + 5)] = data[(k * 6 + 5)];
				} catch (Exception e) {
					// A failed copy returns the list while it is still empty, because no record
					// has been decoded yet.
					e.printStackTrace();
					return records;
				}
			} while (++k < startIndex);
		}
		for (int j = 0; j < recordCount; j++) {
			try {
				records.add(decodeOneRecord(subbytes(ordered, j * 6, 6
						+ j * 6)));
			} catch (Exception e) {
				// A decode failure returns the records decoded before it, so the caller can get a
				// partial list.
				e.printStackTrace();
				return records;
			}
		}
		return records;
	}
}
