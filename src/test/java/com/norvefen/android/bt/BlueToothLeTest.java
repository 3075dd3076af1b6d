/*
 * Drives the Bluetooth LE search and the device connection against Robolectric's shadow adapter,
 * device and GATT, and records every message they post to a handler on the main looper. Each test
 * enables the shadow adapter, wires the recording handler in, fires scan results or connection
 * changes through the shadows, then runs the main looper so queued messages arrive before it
 * asserts on their what codes. The search is a static singleton, so an after-hook clears it
 * between tests.
 */
package com.norvefen.android.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvefen.android.bt.command.CommandGetDeviceRecords;
import com.norvefen.android.bt.interfaces.IBlueToothCommunication;
import com.norvefen.android.bt.le.BlueToothLeCommunication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * Search and connection on the host's Bluetooth (Robolectric's shadow adapter and GATT).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlueToothLeTest {
	private final List<Message> received = new ArrayList<Message>();
	private final Handler recorder = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a message once handleMessage returns, so a copy is kept rather
			// than msg itself, whose fields would be wiped.
			Message copy = new Message();
			copy.copyFrom(msg);
			received.add(copy);
		}
	};

	private List<Integer> whats() {
		List<Integer> w = new ArrayList<Integer>();
		for (Message m : received) {
			w.add(m.what);
		}
		return w;
	}

	private static BluetoothDevice device(String address, String name) {
		// The remote device is backed by a Robolectric shadow, and its name is set there so the
		// search's name filter has something to match.
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(d).setName(name);
		return d;
	}


	// the search is a singleton holding the adapter of the test that made it
	@After
	public void forgetSearch() {
		// Clearing the static field makes the next getInstance build a fresh search on the current
		// test's adapter.
		ReflectionHelpers.setStaticField(BlueToothLeCommunication.class, "instance", null);
	}

	@Test
	public void searchReportsOnlyDevicesMatchingTheNameFilter() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		IBlueToothCommunication c = BlueToothLeCommunication.getInstance();
		c.setHandler(recorder);
		c.setDiscoveryMode(IBlueToothCommunication.DISCOVERY_MODE_FOUND_AND_CANCEL_DISCOVERY);
		Vector<String> filter = new Vector<String>();
		filter.add("BT-BGM");
		c.setBlueToothDeviceNameFilter(filter);
		c.startCommunication();
		// getSingleLeScanCallback fails unless exactly one LE scan callback is registered, so this
		// also checks that starting registered one.
		BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
		// "Phone" lacks the filter text and must be dropped; "BT-BGM-01" starts with it and is the
		// only device reported.
		scan.onLeScan(device("00:11:22:33:44:55", "Phone"), -50, new byte[0]);
		scan.onLeScan(device("00:11:22:33:44:66", "BT-BGM-01"), -50, new byte[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BlueToothGlobal.MESSAGE_STATUS_ONLINE_DEVICE_LIST, (int) whats().get(0));
		ArrayList<BTInfo> found = received.get(0).getData().getParcelableArrayList(BlueToothGlobal.BUNDLE_ONLINE_DEVICE_LIST);
		assertEquals(1, found.size());
		assertEquals("00:11:22:33:44:66", found.get(0).getDeviceAddress());
		// In found-and-cancel mode the first match ends the search, leaving no scan callback
		// registered.
		assertFalse(c.isDiscovering());
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

		received.clear();
		c.doDiscovery();
		// No scan result comes this time; moving the paused looper clock 11 seconds lets the
		// search's own timer fire, giving not-found first and discovery-finished second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(BlueToothGlobal.MESSAGE_STATUS_DEVICE_NOT_FOUND, (int) whats().get(0));
		assertEquals(BlueToothGlobal.MESSAGE_STATUS_DEVICE_DISCOVERY_FINISHED, (int) whats().get(1));
		c.stopCommunication();
	}

	@Test
	public void connectionRunsItsInitialCommandThenReportsConnectedAndLost() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BluetoothDevice d = device("00:11:22:33:44:77", "BT-BPM");
		BTInfo info = new BTInfo();
		info.setDeviceAddress(d.getAddress());
		info.setType(BTInfo.DEVICE_TYPE_LE);
		BlueToothDeviceConnection conn = new BlueToothDeviceConnection(info, RuntimeEnvironment.getApplication());
		conn.setHandler(recorder);
		conn.connect();
		ShadowBluetoothDevice sd = shadowOf(d);
		// the meter offers a service (here the standard blood pressure one)
		shadowOf(sd.getBluetoothGatts().get(0)).addDiscoverableService(new BluetoothGattService(
				UUID.fromString("00001810-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
		// Status 0 with STATE_CONNECTED reaches the connection's GATT callback as a successful
		// connect.
		sd.simulateGattConnectionChange(BluetoothGatt_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(conn.isConnected());
		// the device-detection command gets no answer and times out after 3 s
		for (int i = 0; i < 50 && !whats().contains(BlueToothGlobal.MESSAGE_CONNECTED); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
		// 2012 is the what CommandsTest sees from CommandDetectDevice.handleTimeout; on failure
		// the message lists every what received.
		assertTrue(whats().toString(), whats().contains(2012));
		assertTrue(whats().contains(BlueToothGlobal.MESSAGE_CONNECTED));

		CommandGetDeviceRecords records = new CommandGetDeviceRecords();
		records.setCallBackHandler(recorder);
		conn.sendBTCommand(records);
		// Only real time passes here: the loop idles without moving the clock, waiting up to about
		// a second for what 1010.
		for (int i = 0; i < 50 && !whats().contains(1010); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(whats().contains(1010));

		sd.simulateGattConnectionChange(BluetoothGatt_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(conn.isConnected());
		assertTrue(whats().contains(BlueToothGlobal.MESSAGE_CONNECTION_LOST));
		conn.stop();
	}

	@Test
	public void screenReportsConnectionFailWhenConnectingThrows() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Screen screen = Robolectric.buildActivity(Screen.class).create().get();
		screen.init();
		BTInfo info = new BTInfo();
		info.setDeviceName("BT-BPM");
		info.setDeviceAddress("00:11:22:33:44:aa"); // lower-case hex: the adapter takes no such address
		screen.startBTCommunication(info);
		shadowOf(Looper.getMainLooper()).idle();
		// The exact list pins the order of the hooks and that no connected, timeout or other hook
		// ran.
		assertEquals("[detecting, connecting, found, fail]", screen.statuses.toString());
	}

	// a meter screen that records the statuses it is shown
	public static class Screen extends BlueToothActivity {
		/**
		 * Labels in the order the activity called the hooks; the MAC hook adds none.
		 */
		final List<String> statuses = new ArrayList<String>();
		protected void statusDetectingBTDevice() { statuses.add("detecting"); }
		protected void statusDeviceFound(String aDeviceName) { statuses.add("found"); }
		protected void statusDeviceNotFound() { statuses.add("not found"); }
		protected void statusDeviceConnected() { statuses.add("connected"); }
		public void statusConnectionLost() { statuses.add("lost"); }
		protected void statusTransferingData() { statuses.add("transfering"); }
		protected void statusGetConnectedBTDeviceMacAddress(String aDeviceMAC) { }
		protected void statusFinish(int iWT) { statuses.add("finish"); }
		protected void statusConnecting() { statuses.add("connecting"); }
		protected void statusTimeOut() { statuses.add("timeout"); }
		protected void statusNoData() { statuses.add("no data"); }
		protected void statusConnectionFail() { statuses.add("fail"); }
		protected void statusDataFormatError() { statuses.add("format error"); }
	}

	/**
	 * Same value as BluetoothGatt.GATT_SUCCESS, passed as the status of the simulated connection
	 * changes.
	 */
	private static final int BluetoothGatt_SUCCESS = 0;
}
