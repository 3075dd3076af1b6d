package com.norvefen.android.bpm.nfc;

import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.util.Log;

import com.galvevo.android.tools.HexCodec;
import com.norvefen.android.bpm.WrongUserException;
import com.norvefen.android.nfc.NfcValue;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * This class is an Android SDK API<br>
 * The target is that program can deal with BPM software blood pressure result data.<br><br>
 * <p>
 * 
 * NfcBpmValue use the singleton pattern , you must use "getInstance" that create a
 * NfcBpmValue object .
 * 
 * Usage Example:<br>
 * 
 * <pre>
 * {
 * 	&#064;code
 * 	NfcBpmValue.getInstance().getDataObjectAccrodingToDeviceDefaultUser(tech,
 * 			header);
 * }
 * </pre>
 */
public class NfcBpmValue {

	protected static final String TAG;
	private static NfcBpmValue instance = null;
	
	public static int bypassFlag = 0;
	
	private static final String[] messages;
	static {
		// the strings are stored XOR-masked and unmasked when the class is loaded
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "" };
		TAG = decode("");
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		messages = decoded;
	}

	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 22;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private NfcBpmValue() {
	}

	private byte convert1Byte(short b) {
		byte[] buf = ByteBuffer.allocate(1).putShort(b).array();
		return buf[0];
	}

	/**
	 * get NfcBpmValue
	 * 
	 * @return NfcBpmValue
	 */
	public static NfcBpmValue getInstance() {
		if (instance == null) {
			instance = new NfcBpmValue();
		}

		return instance;
	}

	private byte[] wrap(short value) {
		return ByteBuffer.allocate(2).putShort(value).array();
	}

	/**
	 * get the BPRecord list
	 * 
	 * @param tech
	 *            NfcA
	 * @param memType
	 *            memType flag, refer the memType definition in BPHeader.
	 * @param user
	 *            user id
	 * @param isFull
	 *            if data is full , it is true.
	 * @param dataCount
	 *            data count
	 * @param baseYear
	 *            base year
	 * @return list of the BPRecord.
	 * @throws WrongUserException
	 *             if try to get data from user, but this device doesn't support
	 *             the user.
	 * @throws Exception
	 *             it is top level class Exception
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<BPRecord> getDataObject(NfcA tech, int memType, int user,
			int dataCount, boolean isFull, int baseYear) throws WrongUserException, Exception {
		
		int person1UnitAddress = 0;
		int person2UnitAddress = 0;
		
		int count = 0;
		byte[] cmd = { (byte) 0x51, 0 };

		int i = 0;

		int limitAddress = 0;
		int maxDataCount = BPRawDataParser.getMaxRecordByMemType(memType);
		
		if (memType == 0) {

			person1UnitAddress = -1;
			person2UnitAddress = -1;
			limitAddress = 1;

			if(!isFull) {
			maxDataCount = dataCount;
			}
		} else if (memType == 1) {

			person1UnitAddress = 46;
			person2UnitAddress = -1;
			limitAddress = 1;
			if(!isFull) {
			maxDataCount = dataCount;
			}
		} else if (memType == 2) {

			person1UnitAddress = -1;
			person2UnitAddress = -1;
			limitAddress = 1;
			if(!isFull) {
			maxDataCount = dataCount;
			}
		} else if (memType == 3) {

			person1UnitAddress = 25;
			person2UnitAddress = -1;
			limitAddress = 1;
			if(!isFull) {
			maxDataCount = dataCount;
			}
		} else if (memType == 4) {

			person1UnitAddress = 31;
			person2UnitAddress = -1;
			limitAddress = 1;
			if(!isFull) {
				maxDataCount = dataCount;
			}
		} else if (memType == 5) {

			person1UnitAddress = 16;
			person2UnitAddress = 31;
			limitAddress = 1;
			if(!isFull) {
				maxDataCount = dataCount;
			}
		} else if (memType == 6) {

			person1UnitAddress = 21;
			person2UnitAddress = 41;
			limitAddress = 1;
			if(!isFull) {
				maxDataCount = dataCount;
			}
		} else if (memType == 7) {

			person1UnitAddress = 41;
			person2UnitAddress = 81;
			limitAddress = 1;
			if(!isFull) {
				maxDataCount = dataCount;
			}
		} else if (memType == 8) {

			person1UnitAddress = 61;
			person2UnitAddress = -1;
			limitAddress = 1;
			if(!isFull) {
				maxDataCount = dataCount;
			}
		} else {
			maxDataCount = 0;
		}

		int deviceMaxDataCount = BPRawDataParser.getMaxRecordByMemType(memType);
		if (maxDataCount > deviceMaxDataCount) {
			maxDataCount = deviceMaxDataCount;
		}
		if (maxDataCount < 0) {
			maxDataCount = 0;
		}

		if (user == 0) {

			count = limitAddress;

		} else if (user == 1) {

			count = person1UnitAddress;
		} else if (user == 2) {

			count = person2UnitAddress;
		}
		
		if(count == -1) {
			
			throw new WrongUserException(messages[13]);
		}
		
		ByteBuffer fullByteBuffer = ByteBuffer.allocate(2000);
		byte[] tempData = null;

		int totalBuffer = 0;
		Log.d(messages[16], messages[12] +count);
		i = count - 1;
		int limit = (maxDataCount / 8) + count;
		
		
		while(i < limit) {
			cmd[1] = (byte) i;
			tempData = tech.transceive(cmd);
			Log.d(messages[11], messages[17] + tempData.length);
			if (tempData.length > fullByteBuffer.remaining()) {
				break;
			}
			totalBuffer = totalBuffer + tempData.length;
			for (byte b : tempData) {
				fullByteBuffer.put(b);
			}
			i++;
			
		}
		
		Log.d(messages[19], messages[9] + totalBuffer + messages[7]
				+ NfcValue.getHexToString(NfcValue.copy(fullByteBuffer.array(),
						16, totalBuffer)));

		BPHeader header = new BPHeader();
		header.setMemType(memType);
		header.setCurrentUser(user);
		header.setBaseYear(baseYear);

		header.setPersonFull(user, isFull);
		header.setPersonIndex(user, dataCount);

		Log.d(messages[10], messages[8] + header.getMemType() + messages[6]
				+ header.getCurrentUser() + messages[15]
				+ header.getBaseYear() + messages[18]
				+ header.getPersonFull(header.getCurrentUser()) + messages[14]
				+ header.getPersonIndex(header.getCurrentUser()));

		BPRawDataParser parser = BPRawDataParser.getInstance();
		return (ArrayList<BPRecord>) (ArrayList<?>) parser.parseValuesHexData(header,
				NfcValue.copy(fullByteBuffer.array(), 16, totalBuffer)).getRecordList();
	}

	/**
	 * get the BPRecord list. Errors while reading are printed and the
	 * records read so far are returned.
	 * 
	 * @param tech
	 *            NfcV
	 * @param memType
	 *            memType flag, refer the memType definition in BPHeader.
	 * @param user
	 *            user id
	 * @param isFull
	 *            if data is full , it is true.
	 * @param dataCount
	 *            data count
	 * @param baseYear
	 *            base year
	 * @return list of the BPRecord.
	 */
	public ArrayList<BPRecord> getDataObject(NfcV tech, int memType, int user,
			int dataCount, boolean isFull, int baseYear)
			throws WrongUserException, DataFormatException {

		int person1UnitAddress = 0;
		int person2UnitAddress = 0;
		
		byte[] cmd = { 0x0A, 0x23, 0, 0, 0 };

		int i = 0, address = 0;

		int limitAddress = 0;
		int maxDataCount = 0;
		if (memType == 0) {

			limitAddress = 4;
			person1UnitAddress = -1;
			person2UnitAddress = -1;
			maxDataCount = 99;
			if (isFull && bypassFlag == 0) {
				dataCount = maxDataCount;
			}
		} else if (memType == 1) {

			limitAddress = 4;
			person1UnitAddress = 184;
			person2UnitAddress = -1;
			maxDataCount = 90;
			if (isFull && bypassFlag == 0) {
				dataCount = maxDataCount;
			}
		} else if (memType == 2) {

			limitAddress = 4;
			person1UnitAddress = -1;
			person2UnitAddress = -1;
			maxDataCount = 60;
			if (isFull && bypassFlag == 0) {
				dataCount = maxDataCount;
			}
		} else if (memType == 3) {

			limitAddress = 4;
			person1UnitAddress = 100;
			person2UnitAddress = -1;
			maxDataCount = 48;
			if (isFull && bypassFlag == 0) {
				dataCount = maxDataCount;
			}
		} else if (memType == 4) {

			limitAddress = 4;
			person1UnitAddress = 124;
			person2UnitAddress = -1;
			maxDataCount = 60;
			if (isFull && bypassFlag == 0) {
				dataCount = maxDataCount;
			}
		} else if (memType == 5) {

			limitAddress = 4;
			person1UnitAddress = 64;
			person2UnitAddress = 124;
			maxDataCount = 30;
			if (isFull && bypassFlag == 0) {
				dataCount = maxDataCount;
			}
		} else if (memType == 6) {

			limitAddress = 4;
			person1UnitAddress = 84;
			person2UnitAddress = 164;
			maxDataCount = 40;
			if (isFull && bypassFlag == 0) {
				dataCount = maxDataCount;
			}
		} else if (memType == 7) {

			limitAddress = 4;
			person1UnitAddress = 164;
			person2UnitAddress = 324;
			maxDataCount = 80;
			if (isFull && bypassFlag == 0) {
				dataCount = maxDataCount;
			}
		} else if (memType == 8) {

			limitAddress = 4;
			person1UnitAddress = 244;
			person2UnitAddress = -1;
			maxDataCount = 120;
			if (isFull && bypassFlag == 0) {
				dataCount = maxDataCount;
			}
		} else {
			dataCount = 0;
		}

		if (dataCount > maxDataCount) {
			dataCount = maxDataCount;
		}
		if (dataCount < 0) {
			dataCount = 0;
		}
		
		ArrayList<BPRecord> recordList = new ArrayList<BPRecord>();
		try {
			int maxSize = maxDataCount * 2;
			
			if(user == 0) {
				
				address = limitAddress;
			}else {
				
				address = 0x0000;
				
			}
			if (user == 1) {
				address = person1UnitAddress;
			}
			if (user == 2) {
				address = person2UnitAddress;
			}

			if (address == -1) {
				throw new WrongUserException(messages[4]);
			}
			
			int dataStartpage = (address - (address / 32) * 32);

			int endUnitAddress = (dataStartpage + (dataCount * 2));
			int endUnitPage = endUnitAddress / 32;

			// from here on the offset is used as a byte index into the buffer
			dataStartpage = (dataStartpage) * 4;
			
			if ((endUnitAddress - endUnitPage) > 0) {
				endUnitPage = endUnitPage + 1;
			}
			
			int start = address / 32;
			cmd[4] = 31;

			
			ByteBuffer buffer = ByteBuffer.allocate(2300);

	
			for (i = 0; i < endUnitPage; i++) {


				short sAddress = (short) ((start + i) * 32);
				byte[] temp = wrap(sAddress);

				cmd[2] = temp[1];
				cmd[3] = temp[0];

				byte[] ret = tech.transceive(cmd);

				for (int j = 1; j < ret.length; j++) {
					buffer.put(ret[j]);
				}
			}
			
			int value1 = 0;
			int value2 = 0;
			int value3 = 0;
			int value4 = 0;
			int value5 = 0;
			int multiRead = 0;
			
			
			for (i = 0; i < dataCount * 2; i += 2) {

				byte[] rdata = new byte[9];

				for (int j = 1; j < 9; j++) {
					rdata[j] = buffer.get(dataStartpage - 1 + (i * 4) + j);
				}
				
				int year;
				int month = rdata[1] & 0x0F;
				int day = rdata[2];
				int minute = rdata[4];

				int value = 0;
				
					String dataHex = HexCodec.toHex(rdata[5]);
					String dataHex1 = dataHex.substring(0, 1);
					String dataHex2 = dataHex.substring(1, 2);
					value1 = Integer.parseInt(dataHex1)*100;
					value2 = Integer.parseInt(dataHex2)*100;
					
					dataHex = HexCodec.toHex(rdata[6]);
					dataHex1 = dataHex.substring(0, 1);
					dataHex2 = dataHex.substring(1, 2);
					
					value3 = Integer.parseInt(dataHex1)*10;
					value4 = Integer.parseInt(dataHex2);
					
					dataHex = HexCodec.toHex(rdata[7]);
					dataHex1 = dataHex.substring(0, 1);
					dataHex2 = dataHex.substring(1, 2);
					
					value5 = Integer.parseInt(dataHex1)*10;
					value = Integer.parseInt(dataHex2);
				
				
				BPRecord rec = new BPRecord();
				
				String month2 = month + "";
				String day2 = day + "";
				if (month < 10) {
					month2 = "0" + month;
				}
				if (day < 10) {
					day2 = "0" + day;
				}
				
				if(baseYear != -1 && bypassFlag == 0) {
					year = baseYear + 2000 + ((rdata[1] >> 4) & 0x0F);
				}else {
					Calendar c = Calendar.getInstance();
					c.set(Calendar.MONTH, month - 1);
					c.set(Calendar.DAY_OF_MONTH, (int) day);

					Calendar c2 = Calendar.getInstance();

					long l = c.getTimeInMillis();
					long nowTime = c2.getTimeInMillis();

					if (l > nowTime) {

						year = Calendar.getInstance().get(Calendar.YEAR) - 1;
						if(bypassFlag != 0) {
						year = Calendar.getInstance().get(Calendar.YEAR);
							
						}
						
						 
					} else {

						 year = Calendar.getInstance().get(Calendar.YEAR);
						
					}
					
				}
				// bit 7 of byte 3 marks PM, the low nibble holds the 12-hour clock hour
				int flag1 = (rdata[3] >> 4) & 0x08;
				int flag2 = rdata[3] & 0x0F;

				if (flag1 == 0x08) {
					if (flag2 != 12) {
						flag2 = 12 + flag2;
					}
				} else if (flag1 == 0) {
					if (flag2 == 12) {
						flag2 = 0;
					}
				}
				
				String hour2 = flag2 + "";
				String minuteFix = "";
				
				
				if (flag2 < 10) {
					hour2 = "0" + flag2;
				}
				
				
				minuteFix= minute + "";
				if (minute < 10) {
					minuteFix = "0" + minute;
				}
				
				
				int ihb = (rdata[3] >> 4) & 0x01;
				
				int next = (rdata[3] >> 5) & 0x01;
				int prev = (rdata[3] >> 6) & 0x01;
	
				
				if (next == 1 && prev == 1) {
					multiRead = 2;
				} else if (next == 1 && prev == 0) {
					multiRead = 1;
				} else if (next == 0 && prev == 0) {
					multiRead = 0;
				}

				int sys = value1 + value3 + value4;
				int dia = value2 + value5 + value;
				int pus = rdata[8] & 0xff;


					rec.setDate(year + month2 +day2);
					

					rec.setMultiRead(multiRead);
					rec.setIHB(ihb);

					rec.setTime(hour2 + "" + minuteFix);


					rec.setSystolic(sys);
					rec.setDiastolic(dia);
					rec.setPulse(pus);
				
					rec.setMemo("");
					rec.setUserID(user + "");
					

						if (month > 12 || month < 0) {
							throw new DataFormatException(messages[3]);
						} else if (day > 31 || day < 0) {
							throw new DataFormatException(messages[1]);
						} else if (flag2 > 24 || flag2 < 0) {
							throw new DataFormatException(messages[2]);
						} else if (minute > 60 || minute < 0) {
							throw new DataFormatException(messages[5]);
						}
						
						recordList.add(rec);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return recordList;
	}

	/**
	 * get the BPRecord list
	 * 
	 * @param tech
	 *            TagTechnology
	 * @param memType
	 *            memType flag, refer the memType definition in BPHeader.
	 * @param user
	 *            user id
	 * @param isFull
	 *            if data is full , it is true.
	 * @param dataCount
	 *            data count
	 * @param baseYear
	 *            base year
	 * @return list of the BPRecord.
	 * @throws WrongUserException
	 *             if try to get data from user, but this device doesn't support
	 *             the user.
	 */
	public ArrayList<BPRecord> getDataObject(TagTechnology tech, int memType,
			int user, int dataCount, boolean isFull, int baseYear)
			throws WrongUserException, Exception {

		// NFC TYPE
		if (tech instanceof NfcV) {
			return getDataObject((NfcV) tech, memType, user, dataCount,
					isFull, baseYear);
		} else if (tech instanceof NfcA) {
			return getDataObject((NfcA) tech, memType, user, dataCount, isFull,
					baseYear);
		}

		return null;
	}

	/**
	 * get the BPRecord list of the device's current user
	 * 
	 * @param tech
	 *            NfcA
	 * @param header
	 *            BPHeader
	 * @return list of BPRecord.
	 * @throws WrongUserException
	 *             if try to get data from user, but this device doesn't support
	 *             the user.
	 */
	public ArrayList<BPRecord> getDataObjectAccrodingToDeviceDefaultUser(
			NfcA tech, BPHeader header) throws WrongUserException, Exception {
		boolean isFull = header.getPersonFull(header.getCurrentUser());
		int dataCount = header.getPersonIndex(header.getCurrentUser());

		return getInstance().getDataObject(tech, header.getMemType(),
				header.getCurrentUser(), dataCount, isFull,
				header.getBaseYear());
	}

	/**
	 * get the BPRecord list of the device's current user
	 * 
	 * @param tech
	 *            NfcV
	 * @param header
	 *            BPHeader
	 * @return list of BPRecord.
	 */
	public ArrayList<BPRecord> getDataObjectAccrodingToDeviceDefaultUser(
			NfcV tech, BPHeader header) throws WrongUserException, Exception {
		boolean isFull = header.getPersonFull(header.getCurrentUser());
		int dataCount = header.getPersonIndex(header.getCurrentUser());

		return getInstance().getDataObject(tech, header.getMemType(),
				header.getCurrentUser(), dataCount, isFull,
				header.getBaseYear());
	}

	/**
	 * get the BPRecord list of the device's current user
	 * 
	 * @param tech
	 *            TagTechnology
	 * @param header
	 *            BPHeader
	 * @return list of BPRecord.
	 * @throws WrongUserException
	 *             if try to get data from user, but this device doesn't support
	 *             the user.
	 */
	public ArrayList<BPRecord> getDataObjectAccrodingToDeviceDefaultUser(
			TagTechnology tech, BPHeader header) throws WrongUserException,
			Exception {

		// NFC TYPE
		if (tech instanceof NfcV) {
			return getDataObjectAccrodingToDeviceDefaultUser((NfcV) tech,
					header);
		} else if (tech instanceof NfcA) {
			return getDataObjectAccrodingToDeviceDefaultUser((NfcA) tech,
					header);
		}

		return null;
	}

	public String getUUID(Tag tag) {
		byte[] tagID = tag.getId();
		return HexCodec.toHexString(tagID);
	}


	public void writeData(NfcV tech) {

		try {
				byte[] cmd = {};
				byte[] ret = tech.transceive(cmd);
				System.out.println(messages[0] + ret);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
