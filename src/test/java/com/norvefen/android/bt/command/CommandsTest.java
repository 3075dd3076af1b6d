/*
 * Feeds the command classes byte by byte with a null source and checks when each one finishes and
 * what it posts to a recording handler on the main looper. feed builds the byte stream and then
 * idles the looper, since callbacks arrive as queued messages, so each assertion follows a feed or
 * an explicit idle. The reservation test instead calls a static parser and reads the result by
 * reflection.
 */
package com.norvefen.android.bt.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvefen.android.bt.command.bpm.CommandGetReservationInfo;
import com.norvefen.tools.bp.ReservationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The command state machines, fed byte by byte as the connection does (source null).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandsTest {
	private final List<Message> received = new ArrayList<Message>();
	private final Handler recorder = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Copy, because the looper recycles msg after handleMessage returns.
			Message copy = new Message();
			copy.copyFrom(msg);
			received.add(copy);
		}
	};

	/**
	 * Sends count bytes of 0x01 with last2 and last as the final two: feed(c, 3, 0xF7, 0xF8) sends
	 * 01 F7 F8, and with count 1 only last is sent.
	 */
	private void feed(BTCommands c, int count, int last2, int last) {
		for (int i = 1; i <= count; i++) {
			c.getData(i == count - 1 ? last2 : i == count ? last : 0x01, null);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recordsCommandEndsOnTheF7F8TrailerOfAFullPacket() {
		CommandGetDeviceRecords c = new CommandGetDeviceRecords();
		c.setCallBackHandler(recorder);
		assertEquals(2, c.getCommandList().size());
		assertEquals(9000, c.getTimeout());
		// a trailer inside the first 288 bytes does not end the packet
		feed(c, 100, 0xF7, 0xF8);
		// After 100 bytes, with the trailer at bytes 99 and 100, the command is still open.
		assertFalse(c.getFinished());
		// The next 200 bytes bring the total to 300, past 288, so the trailer at bytes 299 and 300
		// ends it with a single message.
		feed(c, 200, 0xF7, 0xF8);
		assertTrue(c.isDataTransferingCompleted());
		assertEquals(1, received.size());
		assertEquals(2001, received.get(0).what);
		assertEquals(1001, received.get(0).arg1);
		// A timeout after completion posts nothing further, so the count stays at one.
		c.handleTimeout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
	}

	@Test
	public void unansweredCommandsReportTheirTimeout() {
		CommandGetDeviceRecords records = new CommandGetDeviceRecords();
		CommandGetDeviceUserLatestRecord latest = new CommandGetDeviceUserLatestRecord();
		CommandDetectDevice detect = new CommandDetectDevice();
		for (BTCommands c : new BTCommands[] { records, latest, detect }) {
			c.setCallBackHandler(recorder);
			c.handleTimeout();
			assertTrue(c.getFinished());
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Messages arrive in the order the timeouts were called: records, latest record, detect.
		assertEquals(6, received.get(0).what);
		assertEquals(2027, received.get(1).what);
		assertEquals(2012, received.get(2).what);
	}

	@Test
	public void detectCommandReportsTheDeviceTypeAfterItsTrailer() {
		CommandDetectDevice c = new CommandDetectDevice();
		c.setCallBackHandler(recorder);
		feed(c, 20, 0xF7, 0xF8);
		assertFalse(c.getFinished());
		// 35 bytes in all, ending in the trailer, finish detection; the first 20 did not.
		feed(c, 15, 0xF7, 0xF8);
		assertTrue(c.getFinished());
		assertEquals(2011, received.get(0).what);
	}

	@Test
	public void reservationTimesAreHourAndMinuteOfTwoDigitsEach() throws Exception {
		// slot 1 at 7:05 (unpadded it would read as 0:75), slot 2 at 17:30, slot 3 not set
		ReservationInfo info = CommandGetReservationInfo.parseValuesHexData(new byte[] { 0x31, 1, 7, 5, 1, 17, 30, 0, 0, 0 });
		// ReservationInfo has no getter; the times are read as BgmMeasureActivity reads BGValues
		Field field = ReservationInfo.class.getDeclaredField("aReservationTime");
		// Reading the private field by name ties the test to aReservationTime; renaming it makes
		// this throw NoSuchFieldException.
		field.setAccessible(true);
		String[] times = (String[]) field.get(info);
		assertEquals("0705", times[0]);
		assertEquals("1730", times[1]);
	}
}
