package com.galvevo.android.tools;

public class HexCodec {

	static final String label = decode("");

	// Digit tables used by toHex and toHexString; entry 2 is the charset name used by fromHex.
	private static final String[] hexTables = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	// Decodes a string stored XOR-masked with a five-value repeating key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 67;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	public static int parseHexInt(String hexString) throws Exception {
		return Integer.valueOf(hexString, 16);
	}

	/**
	 * Converts a byte to a two-character string, high nibble first.
	 * 
	 * @param b		Byte to convert to a character pair.
	 * @return		String of two characters
	 */
	public static String toHex(byte b) {
		StringBuilder stringBuilder = new StringBuilder(2);
		stringBuilder.append(hexTables[0].charAt((b & 0xF0) >> 4))
			.append(hexTables[1].charAt(b & 0x0F));
		return stringBuilder.toString();
	}

	/**
	 * Converts a byte-array to a string of character pairs,
	 * high nibble first.
	 * 
	 * @param bytes	An array of bytes
	 * @return		String of characters, or null for a null array
	 */
	public static String toHexString(byte[] bytes) {
		boolean debugMode = RepeatController.debugMode;
		String hexString = null;
		if (bytes != null) {
			StringBuilder hexBuilder = new StringBuilder(bytes.length * 2);
			int length = bytes.length;
			int i = 0;
			if (debugMode || i < length) {
				do {
					byte currentByte = bytes[i];
					hexBuilder.append(hexTables[4].charAt((currentByte & 0xF0) >> 4))
						.append(hexTables[3].charAt((currentByte & 0x0F)));
				} while (++i < length);
			}
			hexString = hexBuilder.toString();
		}
		return hexString;
	}

	public static String fromHex(String hexString) {
		int i = 0;
		boolean debugMode = RepeatController.debugMode;
		String rawString = "";
		int length = hexString.length() / 2;
		byte[] resultArr = new byte[length];
		try {
			if (debugMode || i < length) {
				do {
					String out = hexString.substring(0, 2);
					hexString = hexString.substring(2);
					int tmp = Integer.parseInt(out, 16);
					if (tmp > 128) {
						tmp = tmp - 256;
					}
					resultArr[i] = (byte) tmp;
				} while (++i < length);
			}
			rawString = new String(resultArr, hexTables[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rawString;
	}

	public static byte[] hexToBytes(String s) {
		boolean debugMode = RepeatController.debugMode;
		int len = s.length();
		byte[] data = new byte[len / 2];
		int i = 0;
		if (debugMode || i < len) {
			do {
				data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
				i += 2;
			} while (i < len);
		}
		return data;
	}
}
