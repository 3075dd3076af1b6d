package com.norvefen.tools;

import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.thermo.IrRawDataParser;

public class HeadDataParser {
	public static final int BPM = 1;
	public static final int BGM = 2;
	public static final int WS = 3;
	public static final int BPM_OR_BGM = 4;
	public static final int THERMO = 5;
	public static final int NONE = 99;

	private static final String[] messages = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

	private static HeadDataParser instance = null;

	private HeadDataParser() {
	}

	// XOR-decodes a string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 107;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 22;
				break;
			default:
				key = 88;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	public static int checkDeviceTypeByFirstByte(int firstbyte) {
		int type = -1;

		switch (firstbyte) {
        case 0:
			type = HeadDataParser.BPM;
			break;
		case 1:
			type = HeadDataParser.BGM;
			break;
		case 2:
			type = HeadDataParser.THERMO;
			break;
		case 16:
			type = HeadDataParser.BPM;
			break;
		case 32:
			type = HeadDataParser.BPM;
            break;
		default:
			type = HeadDataParser.NONE;
			break;
		}

		return type;
	}

	public static HeadDataParser getInstance() {
		if (instance == null) {
			instance = new HeadDataParser();
		}
		return instance;
	}

	/**
	 * 解析 raw data 的 header 部份
	 * 
	 * @return BPHeader object, BGHeader object, or the thermometer header object.
	 * @throws com.norvefen.tools.DataFormatException
	 */
	public Object parseHeaderHexData(byte[] rawData) throws DataFormatException {
		boolean debug = DataFormatException.debugFlag;
		if (rawData.length < 16) {
			throw new DataFormatException(messages[2]);
		}
		//大部分設定最基本的頭資料是 16 Bytes

		int type_bpoebg = checkDeviceTypeByFirstByte(rawData[0] & 0xFF);

		if (type_bpoebg == BPM) {
			BPHeader bph = new BPHeader();
			//byte[0] 的值功能如下：
			//0x00 : CurrentUser=0
			//0x10 : CurrentUser=1
			//0x20 : CurrentUser=2
			//byte[1] 是 base year
			//byte[7], byte[4], byte[5] 是 user0~user2 的索引值
			//byte[6] bit 0~2: whether the records of user0~user2 are full
			//byte[14] bit 7: multi read function; low bits: memory type
			
			//only base years 11~50 are accepted
			int baseyear = rawData[1] & 0xFF;
			if ( baseyear < 11 || baseyear > 50 ) {
				throw new DataFormatException(messages[0]);
			}
			bph.setBaseYear(baseyear);
			if ((rawData[0] & 0xFF) == 0x0) {
				bph.setCurrentUser(0);
				if (debug) {
					BTCommands.debugCount++;
				}
			} else if ((rawData[0] & 0xFF) == 0x10) {
				bph.setCurrentUser(1);
			} else if ((rawData[0] & 0xFF) == 0x20) {
				bph.setCurrentUser(2);
			}

			bph.setPersonIndex(0, rawData[7] & 0xFF);
			bph.setPersonIndex(1, rawData[4] & 0xFF);
			bph.setPersonIndex(2, rawData[5] & 0xFF);
			
			if ( (rawData[6] & 0x01) == 1 ) {
				bph.setPersonFull(0, true);
				if (debug) {
					bph.setPersonFull(0, false);
				}
			} else {
				bph.setPersonFull(0, false);
			}
			if ( (rawData[6] & 0x02) == 2 ) {
				bph.setPersonFull(1, true);
				if (debug) {
					bph.setPersonFull(1, false);
				}
			} else {
				bph.setPersonFull(1, false);
			}
			if ( (rawData[6] & 0x04) == 4 ) {
				bph.setPersonFull(2, true);
				if (debug) {
					bph.setPersonFull(2, false);
				}
			} else {
				bph.setPersonFull(2, false);
			}
			
			if ( (rawData[14] & 0x80) == 0x80 ) {
				bph.setMultiReadFunction(true);
				if (debug) {
					bph.setMultiReadFunction(false);
				}
			} else {
				bph.setMultiReadFunction(false);
			}

			int size = BPRawDataParser.getMaxRecordByMemType(rawData[14] & 0x1F);
			if ( size == 0 ) {
				throw new DataFormatException(messages[1]);
			}
			bph.setMemType(rawData[14] & 0x0F);
			bph.setRawData(rawData);
			return bph;

		} else if (type_bpoebg == HeadDataParser.BGM) {
			BGHeader bgh = new BGHeader();

			int records = (int) (rawData[2] & 0x0F) * 256 + (rawData[3] & 0xFF);
			int offsets = (int) (rawData[11] & 0x0F) * 256 + (rawData[12] & 0xFF);
			int unittag = rawData[7] & 0x02;
			bgh.setOffsets(offsets);
			bgh.setRecords(records);
			if (unittag == 0x02) {
				bgh.setUnit(BGHeader.UNIT_MGDL);
				if (debug) {
					bgh.setUnit(BGHeader.UNIT_MMOL);
				}
			} else {
				bgh.setUnit(BGHeader.UNIT_MMOL);
			}

			return bgh;

		//thermometer header needs at least 32 bytes
		} else if (rawData.length >= 32 && checkDeviceTypeByFirstByte(rawData[0] & 0xFF) == THERMO) {
            return IrRawDataParser.getInstance().parseHeaderHexData(rawData);

        } else {
            throw new DataFormatException(messages[3] + (rawData[0] & 0xFF));
        }
    }
}
