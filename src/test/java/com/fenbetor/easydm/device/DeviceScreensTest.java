package com.fenbetor.easydm.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.TestSupport;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.BloodSugar;

import com.norvefen.android.bt.le.BlueToothLeCommunication;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.UUID;

/**
 * The meters' screens on the host's Bluetooth (ask to enable it, search, connect to the meter)
 * and the dialog that confirms a glucose reading.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// enables Bluetooth through the screen's request, lets the meter answer the search and the link come up
	private static void enableSearchAndConnect(Activity a, String offText, String searchText, String meterName, String connectedText) throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		assertEquals(offText, text(a, R.id.tv_step_state));
		// The screen starts with Bluetooth off, so its first act must be the enable request.
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		assertEquals(100, request.requestCode);
		// The adapter is turned on before the result is delivered, as a user's confirmation would
		// leave it.
		shadowOf(adapter).setEnabled(true);
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(searchText, text(a, R.id.tv_step_state));

		BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:99");
		ShadowBluetoothDevice shadowMeter = shadowOf(meter);
		// The name must be one the screen accepts; each test passes the name its own screen looks
		// for.
		shadowMeter.setName(meterName);
		// This assumes exactly one LE scan is running, and delivers the meter with an empty scan
		// record.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(meter, -40, new byte[0]);
		// Lets the screen react to the scan result and open a GATT connection; only then does
		// getBluetoothGatts hold an entry.
		shadowOf(Looper.getMainLooper()).idle();
		// The service is added before the link comes up so that discovery on connect finds it.
		shadowOf(shadowMeter.getBluetoothGatts().get(0)).addDiscoverableService(new BluetoothGattService(
				UUID.fromString("00001810-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
		shadowMeter.simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED);
		// the meter does not answer the (blank) detection command; it times out after 3 s
		for (int i = 0; i < 100 && !connectedText.equals(text(a, R.id.tv_step_state)); i++) {
			// At most 100 rounds of 100 ms, 10 s of looper time, which covers the 3 s timeout.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// A short real sleep lets background threads post their results to the main looper.
			Thread.sleep(10);
		}
		assertEquals(connectedText, text(a, R.id.tv_step_state));
	}


	// the search is a singleton holding the adapter of the test that made it
	@After
	public void forgetSearch() {
		// The field name must match the singleton's field; clearing it makes the next test build a
		// search with its own adapter.
		ReflectionHelpers.setStaticField(BlueToothLeCommunication.class, "instance", null);
	}

	@Test
	public void glucoseMeterScreenEnablesBluetoothSearchesAndConnects() throws Exception {
		// Bluetooth starts off so the screen has to ask for it.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		ActivityController<BgmMeasureActivity> c = Robolectric.buildActivity(BgmMeasureActivity.class).setup();
		enableSearchAndConnect(c.get(), "等待开启蓝牙...", "搜索智能血糖仪...", "BT-BGM-01", "读试纸完成后,点击获取血糖值...");
		assertEquals("智能血糖仪已连接,请插入试纸进行量测", text(c.get(), R.id.tv_help_tip));
		c.pause().stop().destroy();
	}

	@Test
	public void bloodPressureScreenEnablesBluetoothSearchesAndConnects() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		ActivityController<BpmMeasureActivity> c = Robolectric.buildActivity(BpmMeasureActivity.class).setup();
		enableSearchAndConnect(c.get(), "等待开启蓝牙...", "搜索设备...", "HIB1BP-7", "等待量测开始...");
		assertEquals("智能血压仪已连接,请按压开始量测", text(c.get(), R.id.tv_help_tip));
		c.pause().stop().destroy();
	}

	@Test
	public void confirmDialogPreselectsTheSlotOfTheHourAndSavesTheReading() throws Exception {
		// no one is logged in: the reading is kept in the database for a later sync
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BGConfirmDialog dialog = new BGConfirmDialog();
		final BloodSugar[] confirmed = { null };
		dialog.setConfirmListener(new BGConfirmDialog.OnConfirmListener() {
			@Override
			public void onBloodSugarConfirmed(BloodSugar bs) {
				confirmed[0] = bs;
			}
		});
		Bundle args = new Bundle();
		// The keys must match the ones the dialog reads.
		args.putFloat("BG", 7.2f);
		args.putString("DEVICEID", "001122334499");
		dialog.setArguments(args);
		dialog.show(host.getSupportFragmentManager(), "BGConfirmDialog");
		shadowOf(Looper.getMainLooper()).idle();
		// slot codes by the hour: 00-06 daybreak, 06-10 fasting, 10-14 before lunch, 14-18 after
		// lunch, 18-20 before dinner, 20-22 after dinner, from 22 bedtime
		String hhmm = new SimpleDateFormat("HH:mm").format(new Date());
		String[] bounds = { "06:00", "10:00", "14:00", "18:00", "20:00", "22:00" };
		// There is one more code than bounds: before the first bound gives "11", from the last
		// gives "07".
		String[] codes = { "11", "01", "03", "04", "05", "06", "07" };
		int slot = 0;
		// "HH:mm" is zero-padded, so text comparison follows the clock: "09:30" passes "06:00" but
		// not "10:00", slot 1, code "01".
		while (slot < bounds.length && hhmm.compareTo(bounds[slot]) >= 0) {
			slot++;
		}
		View root = dialog.getView();
		String selected = null;
		int[] buttons = { R.id.btn_monitor_one, R.id.btn_monitor_two, R.id.btn_monitor_three, R.id.btn_monitor_four,
				R.id.btn_monitor_five, R.id.btn_monitor_six, R.id.btn_monitor_seven, R.id.btn_monitor_eight, R.id.btn_monitor_nine };
		// Each button's tag holds its slot code; if several are selected the last one wins.
		for (int id : buttons) {
			if (root.findViewById(id).isSelected()) {
				selected = root.findViewById(id).getTag().toString();
			}
		}
		assertEquals(codes[slot], selected);
		assertEquals("7.2", ((TextView) root.findViewById(R.id.tv_bs_value)).getText().toString());

		// a click of an earlier test may have left ButterKnife's click debounce shut
		TestSupport.debounceOff();
		root.findViewById(R.id.btn_confirm_bg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(codes[slot], confirmed[0].getMonitorTimeCode());
		// Loading by the reading's id shows it was stored, with the device id exactly as passed.
		BloodSugar saved = DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao().load(confirmed[0].getBloodSugarId());
		assertEquals("7.2", saved.getMeasureValue());
		assertEquals("001122334499", saved.getDeviceId());
	}
}
