/*
 * Checks the meters' byte decoders on hand-built arrays: header parsing and its format errors,
 * device detection from a packet, glucose, thermometer, scale and GATT blood pressure records, and
 * record ordering. bytes turns ints into a byte array, and header writes index and value pairs
 * into a 16-byte array whose byte 0 is the type. Each test calls a parser singleton or a static
 * decoder and asserts on the result, or expects DataFormatException where the input is refused.
 */
package com.norvefen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvefen.android.DeviceType;
import com.norvefen.android.bt.command.CommandDetectDevice;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.gatt.characteristic.bpm.Bpm;
import com.norvefen.tools.thermo.IrHeader;
import com.norvefen.tools.thermo.IrRawDataParser;
import com.norvefen.tools.thermo.IrValues;
import com.norvefen.tools.wt.WTHeader;
import com.norvefen.tools.wt.WTRawDataParser;
import com.norvefen.tools.wt.WTValues;
import com.norvefen.tools.wt.hl620.WTRecord;

import org.junit.Test;

/**
 * The meters' byte formats. Results that the blank hidden tables spoil (BP digits, mmol
 * rounding) are not asserted here.
 */
public class DeviceParsersTest {

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			b[i] = (byte) v[i];
		}
		return b;
	}

	/**
	 * rest holds index, value pairs: header(0x10, 1, 15) gives byte 0 = 0x10, byte 1 = 15 and
	 * every other byte zero.
	 */
	private static byte[] header(int type, int... rest) {
		byte[] h = new byte[16];
		h[0] = (byte) type;
		for (int i = 0; i < rest.length; i += 2) {
			h[rest[i]] = (byte) rest[i + 1];
		}
		return h;
	}

	/**
	 * Passes only if parsing throws DataFormatException; any other exception fails the test, and a
	 * normal return reaches fail.
	 */
	private static void assertFormatError(byte[] h) {
		try {
			HeadDataParser.getInstance().parseHeaderHexData(h);
			fail("DataFormatException expected");
		} catch (DataFormatException expected) {
		}
	}

	@Test
	public void bloodPressureHeaderGivesUsersIndexesAndMemoryType() throws Exception {
		BPHeader h = (BPHeader) HeadDataParser.getInstance().parseHeaderHexData(
				header(0x10, 1, 15, 4, 3, 6, 0x01, 7, 5, 14, 0x85));
		assertEquals(1, h.getCurrentUser());
		assertEquals(15, h.getBaseYear());
		assertEquals(5, h.getPersonIndex(0));
		assertEquals(3, h.getPersonIndex(1));
		assertTrue(h.getPersonFull(0));
		assertEquals(5, h.getMemType());
		assertEquals(30, h.getMaxRecordsPerUser());
		assertEquals(3, h.getTotalUsers());
	}

	@Test
	public void glucoseHeaderGivesRecordsOffsetAndUnit() throws Exception {
		BGHeader h = (BGHeader) HeadDataParser.getInstance().parseHeaderHexData(
				header(0x01, 2, 0x01, 3, 0x02, 7, 0x02, 12, 3));
		// 258 is 0x0102: bytes 2 and 3 are read as one number, high byte first.
		assertEquals(258, h.getRecords());
		assertEquals(3, h.getOffsets());
		assertEquals(BGHeader.UNIT_MGDL, h.getUnit());
	}

	@Test
	public void badHeadersAreFormatErrors() {
		// A short array, an unknown type, and two blood pressure headers that differ from the
		// valid one in bytes 1 and 14 are all refused.
		assertFormatError(new byte[15]);
		assertFormatError(header(0x03));
		assertFormatError(header(0x10, 1, 10, 14, 0x05));
		assertFormatError(header(0x10, 1, 15, 14, 0x09));
		// a thermometer header needs 32 bytes; a 16-byte Bluetooth header is refused
		assertFormatError(header(0x02));
	}

	@Test
	public void detectedDeviceTypeComesFromThePacketHeader() {
		byte[] packet = new byte[40];
		// Detection reads the 16-byte header at offset 8 of the 40-byte packet, the same layout
		// the latest-record check below builds.
		System.arraycopy(header(0x20, 1, 15, 14, 0x07), 0, packet, 8, 16);
		DeviceType type = CommandDetectDevice.convertHexDataToDeviceType(packet);
		assertEquals(DeviceType.BPM, type.getDeviceType());
		assertEquals(2, type.getCurrentUser());
		assertEquals(3, type.getTotalUsers());
		assertEquals(80, type.getMaxRecordsPerUser());
		assertEquals(DeviceType.NONE, CommandDetectDevice.convertHexDataToDeviceType(new byte[40]).getDeviceType());
	}

	@Test
	public void glucoseRecordIsDecoded() {
		// 2015-11-25 5:30 PM, meal flag 1, 144 mg/dL
		BGRecord r = BGRawDataParser.getInstance().decodeOneRecord(bytes(0x8F, 0xB5, 25, 0x5E, 0x00, 0x90));
		assertEquals("20151125", r.getDate());
		assertEquals("1730", r.getTime());
		// 144 is byte 5, 0x90, with byte 4's low nibble 0.
		assertEquals(144, r.getMGDL());
		assertEquals(8.0f, r.getMMOL(), 0.001f);
		assertEquals(1, r.getACPC());
		// mg/dL uses only the low nibble of byte 4
		BGRecord am = BGRawDataParser.getInstance().decodeOneRecord(bytes(0x0F, 0xBC, 25, 0x1E, 0xF1, 0xFF));
		// 511 is 0x1FF: the 1 from byte 4's low nibble in 0xF1 above byte 5's 0xFF.
		assertEquals(511, am.getMGDL());
		// 12 AM is hour 0, written with two digits
		assertEquals("0030", am.getTime());
		assertTrue(r.compareTo(am) > 0);
		// Changing byte 1 or byte 0 alone, or giving five bytes instead of six, makes
		// decodeOneRecord return null rather than throw.
		assertNull(BGRawDataParser.getInstance().decodeOneRecord(bytes(0x8F, 0xD5, 25, 0x1E, 0, 0x90)));
		assertNull(BGRawDataParser.getInstance().decodeOneRecord(bytes(0x09, 0xB5, 25, 0x1E, 0, 0x90)));
		assertNull(BGRawDataParser.getInstance().decodeOneRecord(new byte[5]));
		// an empty latest-record slot is a format error
		byte[] packet = new byte[40];
		System.arraycopy(header(0x01), 0, packet, 8, 16);
		try {
			BGRawDataParser.getInstance().convertToDeviceLatestRecord(packet);
			fail("DataFormatException expected");
		} catch (DataFormatException expected) {
		}
	}

	@Test
	public void recordsOrderBySeedsBeyondTheIntRange() {
		// seed 2201050952 ("2022-01-05 09:52") less -1 (no date) does not fit in an int
		BGRecord dated = new BGRecord();
		dated.setDate("20220105");
		dated.setTime("0952");
		assertTrue(dated.compareTo(new BGRecord()) > 0);
		assertTrue(new BGRecord().compareTo(dated) < 0);
		com.norvefen.tools.wt.WTRecord weighed = new com.norvefen.tools.wt.WTRecord();
		weighed.setDate("20220105");
		weighed.setTime("0952");
		WTValues weights = new WTValues();
		weights.addRecord(weighed);
		weights.addRecord(new com.norvefen.tools.wt.WTRecord());
		// Sorting is ascending, so the undated record comes first and the dated one lands at index
		// 1.
		weights.sortRecordList();
		assertSame(weighed, weights.getRecordList().get(1));
	}

	@Test
	public void glucoseRingBufferIsRotatedAndABadRecordFailsTheList() throws Exception {
		BGHeader h = new BGHeader();
		h.setRecords(3);
		h.setOffsets(1);
		h.setUnit(BGHeader.UNIT_MMOL);
		byte[] data = new byte[18];
		int[] mgdl = { 100, 110, 120 };
		for (int i = 0; i < 3; i++) {
			System.arraycopy(bytes(0x8F, 0xB5, 25, 0x1E, 0, mgdl[i]), 0, data, i * 6, 6);
		}
		BGValues v = BGRawDataParser.getInstance().parseValuesHexData(h, data);
		assertEquals(3, v.getRecordList().size());
		// Each six-byte record differs only in byte 5; with offset 1 the list starts at record 1
		// (110) and ends with record 0 (100).
		assertEquals(110, v.getRecordList().get(0).getMGDL());
		assertEquals(100, v.getRecordList().get(2).getMGDL());
		assertEquals(BGHeader.UNIT_MMOL, v.getRecordList().get(0).getDefaultUnit());
		data[8] = 40; // day 40 in the second record
		// One undecodable record makes the whole result null, not a shorter list.
		assertNull(BGRawDataParser.getInstance().parseValuesHexData(h, data));
	}

	@Test
	public void bloodPressureValuesNeedABloodPressureHeader() throws Exception {
		try {
			BPRawDataParser.getInstance().parseValuesHexData(new BGHeader(), new byte[8]);
			fail("DataFormatException expected");
		} catch (DataFormatException expected) {
		}
		BPHeader h = new BPHeader();
		h.setMemType(5);
		// With a blood pressure header the decoder accepts the 240 bytes and returns a list, here
		// empty.
		assertEquals(0, BPRawDataParser.getInstance().parseValuesHexData(h, new byte[240]).getRecordList().size());
	}

	@Test
	public void thermometerSlotsAreReadNewestFirst() throws Exception {
		byte[] d = new byte[204];
		// Twelve two-byte slots at bytes 4 to 27 get 0xFFFF; only slots 0 and 1 are then given
		// readings.
		for (int k = 0; k < 12; k++) {
			d[4 + 2 * k] = (byte) 0xFF;
			d[5 + 2 * k] = (byte) 0xFF;
		}
		d[0] = 0x02;
		d[2] = 0x01;
		d[4] = 0x0E;
		// 0x0E42 = 3650 and, below, 0x0E56 = 3670 hundredths: 36.5 and 36.7 degrees C.
		d[5] = 0x42;
		d[6] = 0x0E;
		d[7] = 0x56;
		d[30] = 1;
		// slot 0 was taken 2022-01-05 09:07:03
		d[128] = 22;
		d[141] = 1;
		d[154] = 5;
		d[167] = 9;
		d[180] = 7;
		d[192] = 3;
		// The same 204-byte array serves as header and data; a 16-byte array of this type is
		// refused.
		IrHeader h = (IrHeader) HeadDataParser.getInstance().parseHeaderHexData(d);
		IrValues v = IrRawDataParser.getInstance().parseValuesHexData(h, d);
		assertEquals(2, v.getRecordList().size());
		// Slot 1 comes first, so the newest slot leads; 97.7 is 36.5 × 1.8 + 32.
		assertEquals(36.7f, v.getRecordList().get(0).getThermoC(), 0.001f);
		assertEquals(36.5f, v.getRecordList().get(1).getThermoC(), 0.001f);
		assertEquals(97.7f, v.getRecordList().get(1).getThermoF(), 0.001f);
		assertEquals("20220105", v.getRecordList().get(1).getDate());
		assertEquals("090703", v.getRecordList().get(1).getTime());
		assertTrue(v.getRecordList().get(0).compareTo(v.getRecordList().get(1)) > 0);
	}

	@Test
	public void scaleFrameIsDecodedAndOnlySeventeenBytesAreAccepted() throws Exception {
		// Weight 70.0 is bytes 6 and 7, 0x02BC = 700 tenths; body fat 20.0 is 0x00C8 = 200 tenths;
		// BMR 1500 is 0x05DC from bytes 10 and 11.
		WTRecord r = WTRecord.calculateWTRecord(bytes(0x55, 0, 1, 30, 170, 0x55, 0x02, 0xBC, 0x00, 0xC8, 0x05, 0xDC, 0x00, 0x64, 0x01, 0x90, 25));
		assertEquals(1, r.getUser());
		assertEquals(WTRecord.MALE, r.getGender());
		assertEquals(70.0f, r.getWeightKG(), 0.001f);
		assertEquals(20.0f, r.getBodyFat(), 0.001f);
		assertEquals(1500, r.getBMR());
		assertEquals(2.5f, r.getBoneWeight(), 0.001f);
		assertEquals(24.23f, r.getBMI(), 0.001f);
		try {
			WTRecord.calculateWTRecord(new byte[16]);
			fail("DataFormatException expected");
		} catch (DataFormatException expected) {
		}
	}

	@Test
	public void scaleMemoryRecordTakesItsWeightFromBytesFourAndFive() {
		WTHeader h = new WTHeader();
		h.setBaseYear(15);
		h.setMemType(5);
		h.setPersonIndex(0, 1);
		// 2016-03-10 9:30 AM; bytes 4-5 hold 700, bytes 6-7 the other field, 1543
		WTValues v = WTRawDataParser.getInstance().parseValuesHexData(h, bytes(0x13, 10, 0x09, 30, 0x02, 0xBC, 0x06, 0x07));
		// The stored memory weight comes back as 700, with no division by ten as in the live
		// frame.
		assertEquals(700f, v.getRecordList().get(0).getWeightKG(), 0.001f);
		assertEquals("20160310", v.getRecordList().get(0).getDate());
		assertEquals("0930", v.getRecordList().get(0).getTime());
	}

	@Test
	public void gattBloodPressureMeasurementIsDecoded() {
		// mmHg, pulse present: 120/80 MAP 93, pulse 72
		Bpm bpm = Bpm.decodeBpm(bytes(0x04, 120, 0, 80, 0, 93, 0, 72, 0));
		assertEquals(120, bpm.getSystolic());
		assertEquals(80, bpm.getDiastolic());
		assertEquals(72, bpm.getPulseRate());
		// Seven bytes lack the pulse field the flags announce, so decodeBpm returns null.
		assertNull(Bpm.decodeBpm(bytes(0x04, 120, 0, 80, 0, 93, 0)));
	}
}
