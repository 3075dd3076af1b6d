/*
 * Drives a blood glucose meter screen through four steps: switching on Bluetooth, finding a meter,
 * reading a strip result and showing that result. Lifecycle methods and a Bluetooth state receiver
 * start or stop the shared communication object. Its discovery callback creates a device
 * connection, and the connected callback sends a records command. The records callback compares
 * the newest record with the cached lastRecord; when they differ, it opens a confirm dialog whose
 * listener classifies the value, speaks it and posts a BS_ADD event. Shared fields such as
 * currentStep, shouldSearch, initialReadPending and readCallbackCount decide whether searching
 * restarts and which notices appear.
 */
package com.fenbetor.easydm.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothDeviceConnection;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.android.bt.command.CommandGetDeviceRecords;
import com.norvefen.android.bt.command.CommandGetDeviceUserLatestRecord;
import com.norvefen.android.bt.command.bpm.CommandRemoteStarting;
import com.norvefen.android.bt.handler.BlueToothCommandCallbackHandler;
import com.norvefen.android.bt.handler.BlueToothCommunicationCallbackHandler;
import com.norvefen.android.bt.handler.BlueToothConnectionCallbackHandler;
import com.norvefen.android.bt.interfaces.IBlueToothCommunication;
import com.norvefen.android.bt.le.BlueToothLeCommunication;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bg.BGRecords;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRecords;
import com.norvefen.tools.bp.BPValues;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.widget.dialog.DialogBuilder;
import com.fenbetor.android.widget.dialog.OnItemClickListener;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.bloodsugar.VoiceUtil;
import com.fenbetor.easydm.dict.HealthThresholds;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodSugar;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * @Description 血糖仪直接测量页面
 */
@SuppressLint("NewApi")
public class BgmMeasureActivity extends BaseActivity {

	/**
	 * Kept so that inner callbacks and the confirm listener can pass this activity as a context.
	 */
	private Activity activity;
	/**
	 * Acquired at the end of onCreate and released in onPause.
	 */
	private PowerManager.WakeLock wakeLock; // 屏幕常亮即可
	@InjectView(R.id.iv_step_img)
	ImageView mIvStepImg;
	@InjectView(R.id.tv_step_state)
	TextView mTvStepState;
	@InjectView(R.id.iv_ble_state)
	ImageView mIvBleState;
	@InjectView(R.id.iv_ble_path_state)
	ImageView mIvBlePathState;
	@InjectView(R.id.iv_phone_state)
	ImageView mIvPhoneState;
	@InjectView(R.id.iv_phone_path_state)
	ImageView mIvPhonePathState;
	@InjectView(R.id.iv_measure_state)
	ImageView mIvMeasureState;
	@InjectView(R.id.tv_help_tip)
	TextView mTvHelpTip;
	@InjectView(R.id.tv_measure_bs_monitor)
	TextView mTvMeasureBsMonitor;
	@InjectView(R.id.tv_measure_bs)
	TextView mTvMeasureBs;
	@InjectView(R.id.tv_measure_bs_state)
	TextView mTvMeasureBsState;
	@InjectView(R.id.llyt_measure_bs)
	LinearLayout mLlytMeasureBs;
	@InjectView(R.id.rlyt_device_step)
	RelativeLayout mRlytDeviceStep;

	/**
	 * The four step values, 0 to 3, must match the case labels in showStep's switch, which uses
	 * literals rather than these fields.
	 */
	private int stepOpenBluetooth = 0; // 开启蓝牙
	private int stepSearchDevice = 1; // 搜索设备
	private int stepInsertStrip = 2; // 插入试纸,检测血糖
	private int stepShowResult = 3; // 显示测量结果
	/**
	 * Starts at -1 so that the first showStep(0) call in onCreate is not skipped by the same-step
	 * check.
	 */
	private int currentStep = -1;

	private Animation blinkAnimation; // 闪烁动画
	private BGConfirmDialog confirmDialog;
	/**
	 * Must match the check in onActivityResult, or the enable-Bluetooth result is ignored.
	 */
	private int requestEnableBtCode = 100;
	/**
	 * Set when the user cancels the enable prompt so that checkBluetoothAdapter does not ask again
	 * on every resume. The receiver clears it when Bluetooth turns on.
	 */
	private boolean enableBtDeclined = false;

	private IBlueToothCommunication communication = null;
	private BlueToothDeviceConnection deviceConnection = null;
	private BTCommands currentCommand = null;
	private String deviceId = "";
	/**
	 * When false, not-found and connection-lost callbacks do not restart discovery. onPause and
	 * onDestroy clear it; resume and every explicit search set it.
	 */
	private boolean shouldSearch = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on through a window flag, in addition to the wake lock acquired below.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_bgm_measure);
		ButterKnife.inject(this);

		activity = this;
		// 闪烁动画
		blinkAnimation = new AlphaAnimation(0.2f, 1.0f);
		blinkAnimation.setDuration(600);
		blinkAnimation.setStartOffset(20);
		blinkAnimation.setRepeatMode(Animation.REVERSE);
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		// Registered here and unregistered in onDestroy, so it listens for the whole life of the
		// activity and not only while it is resumed.
		this.registerReceiver(bluetoothStateReceiver, new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED));
		// 取得通讯对象
		communication = BlueToothLeCommunication.getInstance();
		// Shows the open-Bluetooth step until onResume checks the adapter and possibly moves on.
		showStep(stepOpenBluetooth);
		// 获取电源管理器服务
		PowerManager pManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"SCREEN_ON");
		// 获取 WakeLock
		wakeLock.acquire(); // 申请电源锁，使屏幕常亮
	}

	/**
	 * 设置当前操作步骤
	 *
	 * @param step
	 */
	private void showStep(int step) {
		// Returns early on a repeated step, so the images, texts and blink animation are not
		// reset. Callers that need a specific status text, such as OnlineDeviceNotFound, set it
		// after this call.
		if (currentStep == step) {
			return;
		}
		currentStep = step;
		// Each case sets all five status icons and hides or shows the result panel, so the screen
		// does not depend on which step came before. Only case 3 shows the result layout and
		// starts no blinking.
		switch (step) {
		case 0:
			mIvStepImg.setImageResource(R.drawable.img_open_ble);
			mIvBleState.setImageResource(R.drawable.icon_ble_blinking);
			mIvBlePathState.setImageResource(R.drawable.icon_path_pause);
			mIvPhoneState.setImageResource(R.drawable.icon_phone_fail);
			mIvPhonePathState.setImageResource(R.drawable.icon_path_pause);
			mIvMeasureState.setImageResource(R.drawable.icon_measure_fail);
			mLlytMeasureBs.setVisibility(View.GONE);
			mIvBleState.clearAnimation();
			mIvPhoneState.clearAnimation();
			mIvMeasureState.clearAnimation();
			mIvBleState.startAnimation(blinkAnimation);
			mTvHelpTip.setText("请开启手机蓝牙");
			mTvStepState.setText("等待开启蓝牙...");
			break;
		case 1:
			mIvStepImg.setImageResource(R.drawable.img_conenc_ble);
			mIvBleState.setImageResource(R.drawable.icon_ble_successed);
			mIvBlePathState.setImageResource(R.drawable.icon_path_pass);
			mIvPhoneState.setImageResource(R.drawable.icon_phone_blinking);
			mIvPhonePathState.setImageResource(R.drawable.icon_path_pause);
			mIvMeasureState.setImageResource(R.drawable.icon_measure_fail);
			mLlytMeasureBs.setVisibility(View.GONE);
			mIvBleState.clearAnimation();
			mIvPhoneState.clearAnimation();
			mIvMeasureState.clearAnimation();
			mIvPhoneState.startAnimation(blinkAnimation);
			mTvHelpTip.setText("请打开智能血糖仪连接至手机");
			mTvStepState.setText("搜索智能血糖仪...");
			break;
		case 2:
			mIvStepImg.setImageResource(R.drawable.img_device_bgm);
			mIvBleState.setImageResource(R.drawable.icon_ble_successed);
			mIvBlePathState.setImageResource(R.drawable.icon_path_pass);
			mIvPhoneState.setImageResource(R.drawable.icon_phone_successed);
			mIvPhonePathState.setImageResource(R.drawable.icon_path_pass);
			mIvMeasureState.setImageResource(R.drawable.icon_measure_blinking);
			mLlytMeasureBs.setVisibility(View.GONE);
			mIvBleState.clearAnimation();
			mIvPhoneState.clearAnimation();
			mIvMeasureState.clearAnimation();
			mIvMeasureState.startAnimation(blinkAnimation);
			mTvHelpTip.setText("智能血糖仪已连接,请插入试纸进行量测");
			mTvStepState.setText("读试纸完成后,点击获取血糖值...");
			break;
		case 3:
			mIvStepImg.setImageResource(R.drawable.img_measure_result);
			mIvBleState.setImageResource(R.drawable.icon_ble_successed);
			mIvBlePathState.setImageResource(R.drawable.icon_path_pass);
			mIvPhoneState.setImageResource(R.drawable.icon_phone_successed);
			mIvPhonePathState.setImageResource(R.drawable.icon_path_pass);
			mIvMeasureState.setImageResource(R.drawable.icon_measure_successed);
			mLlytMeasureBs.setVisibility(View.VISIBLE);
			mIvBleState.clearAnimation();
			mIvPhoneState.clearAnimation();
			mIvMeasureState.clearAnimation();
			mTvStepState.setText("量测完成");
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming re-enables searching before the adapter check starts communication or
		// discovery.
		shouldSearch = true;
		checkBluetoothAdapter();
	}

	@Override
	protected void onPause() {
		// shouldSearch is cleared before stopping, so a not-found or lost callback that arrives
		// afterwards does not restart discovery in the background.
		shouldSearch = false;
		stopCommunicationAndConnection();
		// Checked with isHeld because the lock is acquired only in onCreate, so a second pause
		// finds it already released. Any release error is swallowed.
		if (wakeLock != null && wakeLock.isHeld()) {
			try {
				wakeLock.release(); // 释放
			} catch (Throwable th) {

			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		shouldSearch = false;
		stopCommunicationAndConnection();
		this.unregisterReceiver(bluetoothStateReceiver);
		super.onDestroy();
	}

	/**
	 * 检查蓝牙服务是否开启
	 */
	private void checkBluetoothAdapter() {
		// Communication is started before the adapter check, so discovery is requested even when
		// Bluetooth turns out to be off.
		startCommunicationOrDiscovery();
		// 取出私有属性,判断是否打开了蓝牙
		Class<?> communicationType = communication.getClass();
		BluetoothAdapter mBluetoothAdapter = null;
		try {
			Field field = communicationType
					.getDeclaredField("mBluetoothAdapter");
			field.setAccessible(true);
			mBluetoothAdapter = (BluetoothAdapter) field.get(communication);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			// 尝试打开蓝牙
			showStep(stepOpenBluetooth);
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// After one refusal the step shows the open-Bluetooth state but no new system prompt
			// appears, until the receiver sees STATE_ON.
			if (!enableBtDeclined) {
				startActivityForResult(enableBtIntent, requestEnableBtCode);
			}
		} else {
			showStep(stepSearchDevice);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the enable-Bluetooth request is handled. Any other result code for it, neither OK
		// nor canceled, changes nothing.
		if (requestCode == requestEnableBtCode) {
			if (resultCode == Activity.RESULT_OK) {
				// 打开蓝牙成功
				showStep(stepSearchDevice);
				// Re-running the check starts communication now that the adapter is on. showStep
				// just before makes the step change immediate.
				checkBluetoothAdapter();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// 不打开蓝牙
				enableBtDeclined = true;
				showStep(stepOpenBluetooth);
			}
		}
	}

	/**
	 * 开始搜索设备
	 */
	private void startCommunicationOrDiscovery() {
		// On first use, the communication object gets the application context, a callback,
		// discovery mode 1001 and a name filter that admits only the two listed device names.
		// Later calls only re-run discovery on the already configured object. The restart calls in
		// the callbacks rely on this earlier setup.
		if (!communication.isRunning()) {
			try {
				// 蓝牙设备名过滤器
				Vector<String> mBlueToothDeviceNameFilter = new Vector<String>();
				mBlueToothDeviceNameFilter.add("BT-BGM");
				mBlueToothDeviceNameFilter.add("HIB1BS");
				communication.setContext(EasyDMApplication.getInstance());
				communication.setHandler(new CommunicationCallback());
				communication.setDiscoveryMode(1001);
				communication.setBlueToothDeviceNameFilter(mBlueToothDeviceNameFilter);
				communication.startCommunication();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			communication.doDiscovery();
		}
		shouldSearch = true;
	}

	@OnClick(R.id.llyt_reback)
	public void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.rlyt_device_step)
	public void onReSearch(View v) {
		// A tap only restarts searching when the status text equals the exact string set by
		// OnlineDeviceNotFound, so the two strings must stay identical.
		if (currentStep == stepSearchDevice
				&& mTvStepState.getText().toString()
						.equals("没有找到血糖仪,点击重新搜索")) {
			mTvStepState.setText("搜索智能血糖仪...");
			if (!communication.isRunning()) {
				try {
					communication.startCommunication();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				communication.doDiscovery();
			}
			shouldSearch = true;
		} else if (currentStep == stepInsertStrip && !isReadingInProgress()) {
			// 读取最后一次血糖值
			showLoading("读取血糖...");
			currentCommand = new CommandGetDeviceRecords();
			// The command's own 5000 ms timeout is shorter than the 8000 ms check below. Normally
			// the timeout callback arrives first and increments readCallbackCount.
			currentCommand.setTimeout(5000);
			currentCommand.setCallBackHandler(new RecordCommandCallback(activity));
			// If the connection has dropped, no command is sent, and only the delayed check below
			// will close the loading indicator.
			if (deviceConnection != null && deviceConnection.isConnected()) {
				deviceConnection.sendBTCommand(currentCommand);
			}
			mRlytDeviceStep.postDelayed(new Runnable() {
				// Captures the callback count when the check is posted. If any records or timeout
				// callback arrives within 8 s, the count differs and no timeout notice is shown.
				// For example, snapshot 3 and count still 3 means no reply came.
				private final int callbackCountSnapshot = readCallbackCount;
				@Override
				public void run() {
					if (readCallbackCount == callbackCountSnapshot && isReadingInProgress()) {
						dismissLoading();
						ToastUtils.show("读取血糖超时,请确认试纸量测完成");
					}
					// Always re-enables the tappable step view after 8 s, whatever happened to the
					// command.
					mRlytDeviceStep.setEnabled(true);
				}
			}, 8000);
		}
	}

	/**
	 * 显示血糖确认对话框
	 *
	 * @param aBGRecord
	 */
	private void showConfirmDialog(BGRecord aBGRecord) {
		// The dialog and its listener are created once and reused for every later reading.
		if (confirmDialog == null) {
			confirmDialog = new BGConfirmDialog();
			confirmDialog.setCancelable(false);
			confirmDialog.setConfirmListener(new BGConfirmDialog.OnConfirmListener() {
				@Override
				public void onBloodSugarConfirmed(BloodSugar bs) {
					showStep(stepShowResult);
					mTvMeasureBsMonitor.setText(bs.getMonitorTime());
					// Monitor time codes 01, 03 and 05 count as premeal, and any other code as
					// aftermeal. For example, code 02 gives aftermeal.
					String mealType = (bs.getMonitorTimeCode().equals("01") || bs
							.getMonitorTimeCode().equals("03") || bs
							.getMonitorTimeCode().equals("05")) ? "premeal"
							: "aftermeal";
					Float bgValue = Float.valueOf(bs.getMeasureValue());
					int bsColor = HealthIndicators.bloodSugarColor(activity.getResources(), bgValue, mealType);
					mTvMeasureBs.setText(String.valueOf(bgValue));
					mTvMeasureBs.setTextColor(bsColor);
					if (mealType != null && mealType.equals("aftermeal")) {
						// The checks run in order: high, then low, then normal, with elevated as
						// the fallback. The first check makes a reading exactly at a threshold of
						// 7.8 show as normal rather than high.
						if (HealthThresholds.randomGlucoseDiabetes == 7.8f && bgValue == 7.8f) {
							mTvMeasureBsState.setText("正常");
							mTvMeasureBsState.setBackgroundColor(activity.getResources().getColor(R.color.sugar_green));
						} else if (bgValue >= HealthThresholds.randomGlucoseDiabetes) {
							mTvMeasureBsState.setText("高");
							mTvMeasureBsState.setBackgroundColor(activity.getResources().getColor(R.color.sugar_red));
						} else if (bgValue < HealthThresholds.bloodGlucoseLow) {
							mTvMeasureBsState.setText("偏低");
							mTvMeasureBsState.setBackgroundColor(activity.getResources().getColor(R.color.sugar_red));
						} else if (bgValue >= HealthThresholds.bloodGlucoseLow && bgValue <= HealthThresholds.postMealGlucoseNormalMax) {
							mTvMeasureBsState.setText("正常");
							mTvMeasureBsState.setBackgroundColor(activity.getResources().getColor(R.color.sugar_green));
						} else {
							mTvMeasureBsState.setText("偏高");
							mTvMeasureBsState.setBackgroundColor(activity.getResources().getColor(R.color.sugar_yellow));
						}
					} else {
						// Same order for premeal values, using the fasting thresholds. A reading
						// exactly at a threshold of 6.1 shows as normal rather than high.
						if (HealthThresholds.fastingGlucoseDiabetes == 6.1f && bgValue == 6.1f) {
							mTvMeasureBsState.setText("正常");
							mTvMeasureBsState.setBackgroundColor(activity.getResources().getColor(R.color.sugar_green));
						} else if (bgValue >= HealthThresholds.fastingGlucoseDiabetes) {
							mTvMeasureBsState.setText("高");
							mTvMeasureBsState.setBackgroundColor(activity.getResources().getColor(R.color.sugar_red));
						} else if (bgValue < HealthThresholds.bloodGlucoseLow) {
							mTvMeasureBsState.setText("偏低");
							mTvMeasureBsState.setBackgroundColor(activity.getResources().getColor(R.color.sugar_red));
						} else if (bgValue >= HealthThresholds.bloodGlucoseLow && bgValue <= HealthThresholds.fastingGlucoseNormalMax) {
							mTvMeasureBsState.setText("正常");
							mTvMeasureBsState.setBackgroundColor(activity.getResources().getColor(R.color.sugar_green));
						} else {
							mTvMeasureBsState.setText("偏高");
							mTvMeasureBsState.setBackgroundColor(activity.getResources().getColor(R.color.sugar_yellow));
						}
					}
					// Must run after the state label is set, because the spoken sentence ends with
					// that label's text.
					VoiceUtil.speak("血糖测量完毕，"+bs.getMonitorTime()+"，血糖值，"+bgValue+"， "+mTvMeasureBsState.getText().toString());
					// Shows month, day, hour and minute of the record's creation date in the help
					// tip.
					SimpleDateFormat showFormat = new SimpleDateFormat(
							"MM月dd日 HH时mm分");
					mTvHelpTip.setText("量测时间:"
							+ showFormat.format(bs.getCreateDate()));
					// 发送血糖新增事件
					BusEvent event = new BusEvent<BloodSugar>();
					event.setType("BS_ADD");
					Map<String, Object> parms = new HashMap<String, Object>();
					parms.put("OPERATION", "add");
					parms.put("DATA", bs);
					parms.put("MEAL", mealType);
					event.setData(parms);
					EventBus.getDefault().post(event);
				}
			});
		}
		// While the dialog is already added, a new reading is dropped rather than replacing the
		// shown one.
		if (confirmDialog.isAdded()) {
			return;
		}
		Bundle bundle = new Bundle();
		// Passes the record's mmol value and the colon-free device address from DeviceConnected as
		// dialog arguments.
		bundle.putFloat("BG", aBGRecord.getMMOL());
		bundle.putString("DEVICEID", deviceId);
		confirmDialog.setArguments(bundle);
		confirmDialog.show(getSupportFragmentManager(), "BGConfirmDialog");
	}

	// 通讯回调方法
	public class CommunicationCallback extends BlueToothCommunicationCallbackHandler {

		@Override
		public void getOnlineDevice(BTInfo btInfo) {

		}

		@Override
		public void discoveryFinished() {

		}

		@Override
		public void getOnlineDeviceList(final ArrayList<BTInfo> aOnlineDeviceList) {
			// One found meter connects at once. For several, a chooser lists them in the same
			// order as the list, so the clicked index selects the matching BTInfo.
			if (aOnlineDeviceList.size() == 1) { // 单个蓝牙设备
				deviceConnection = new BlueToothDeviceConnection(aOnlineDeviceList.get(0), activity);
				deviceConnection.setForceSyncDeviceTime(false);
				deviceConnection.setHandler(new ConnectionCallback());
				deviceConnection.connect();
			} else { // 多个蓝牙血糖仪
				String[] items = new String[aOnlineDeviceList.size()];
				int i = 0;
				for (BTInfo aBTInfo : aOnlineDeviceList) {
					items[i] = "智能血糖仪(" + aBTInfo.getDeviceName() + ")\n"
							+ aBTInfo.getDeviceAddress();
					i++;
				}
				DialogBuilder.create(activity, getSupportFragmentManager())
						.setCancelable(true)
						.setCanceledOnTouchOutside(false)
						.setTitle("请选择您智能血糖仪").setItems(items)
						.setAutoDismiss(true).show()
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(String value, int number) {
								deviceConnection = new BlueToothDeviceConnection(
										aOnlineDeviceList.get(number),
										activity);
								deviceConnection
										.setForceSyncDeviceTime(false);
								deviceConnection
										.setHandler(new ConnectionCallback());
								deviceConnection.connect();
							}
						});
			}
		}

		@Override
		public void OnlineDeviceNotFound() {
			showStep(stepSearchDevice);
			// Set after showStep because showStep may return early. onReSearch compares against
			// this exact text.
			mTvStepState.setText("没有找到血糖仪,点击重新搜索");
			// Keeps searching while the screen is active. Once paused or destroyed, it only closes
			// the loading indicator.
			if (shouldSearch) {
				if (!communication.isRunning()) {
					try {
						communication.startCommunication();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					communication.doDiscovery();
				}
			} else {
				dismissLoading();
			}
		}

		@Override
		public void handleMessage(Message message) {
			try {
				// Exceptions thrown while dispatching a message are passed to
				// HealthIndicators.reportCrash instead of escaping the handler. The other two
				// callback classes do the same.
				super.handleMessage(message);
			} catch (Exception e) {
				HealthIndicators.reportCrash(e);
			}
		}

	}

	// 连接回调方法
	public class ConnectionCallback extends BlueToothConnectionCallbackHandler {
		@Override
		public void DeviceConnected(BTInfo aBTInfo) {
			// Strips the colons from the address, so 0A:1B becomes 0A1B; this is the id later put
			// into the dialog arguments.
			deviceId = StringUtils.replace(aBTInfo.getDeviceAddress(), ":", "");
			showStep(stepInsertStrip);
			// Marks the first read after connecting. That read sets the baseline record, and its
			// timeout or no-new-record outcome shows no notice.
			initialReadPending = true;
			currentCommand = new CommandGetDeviceRecords();
			currentCommand.setCallBackHandler(new RecordCommandCallback(activity));
			currentCommand.setTimeout(5000);
			if (deviceConnection != null && deviceConnection.isConnected()) {
				deviceConnection.sendBTCommand(currentCommand);
			}
			// Disabled so the user cannot start a second read before the first completes. The
			// records callbacks, the timeout and connection loss re-enable it.
			mRlytDeviceStep.setEnabled(false);
			Log.d(TAG, "已连接至:" + aBTInfo.getDeviceName() + "("
					+ aBTInfo.getDeviceAddress() + ")");
		}

		@Override
		public void DeviceUserChanged(BTInfo aBTInfo, int iUser) {
		}

		@Override
		public void DeviceConnectionLost(BTInfo aBTInfo) {
			try {
				// Returns to the search step and stops the connection. Any stop error is swallowed
				// so that discovery below still restarts.
				showStep(stepSearchDevice);
				if (deviceConnection != null && deviceConnection.isConnected()) {
					deviceConnection.stop();
				}
			} catch (Exception e) {
			}
			// 继续搜索血糖仪
			if (shouldSearch) {
				if (!communication.isRunning()) {
					try {
						communication.startCommunication();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					communication.doDiscovery();
				}
			}
			Log.d(TAG, "已断开与:" + aBTInfo.getDeviceName() + "("
					+ aBTInfo.getDeviceAddress() + ")的连接");
			// Clears the loading indicator and re-enables the step view so a read cut short by the
			// disconnect does not leave the screen blocked.
			dismissLoading();
			mRlytDeviceStep.setEnabled(true);
		}

		@Override
		public void DeviceRemotePhysicalStarting(BTInfo aBTInfo) {
		}

		@Override
		public void handleMessage(Message message) {
			try {
				super.handleMessage(message);
			} catch (Exception e) {
				HealthIndicators.reportCrash(e);
			}
		}
	}

	// 血糖命令回调方法
	public class RecordCommandCallback extends BlueToothCommandCallbackHandler {
		/**
		 * The message code that handleOtherMessage acts on.
		 */
		private final int commandMessageWhat = 1974;
		private int commandTimeout = 5000;
		public RecordCommandCallback(Activity activity) {
			super(activity);
		}

		@Override
		public void DataFormatException(String sErrorMessage) {
		}

		@Override
		public void CommandGetDeviceRecords(BTInfo aBTInfo, BPHeader aHeader,
				BPValues aValues) {
		}

		@Override
		public void CommandGetDeviceRecords(BTInfo aBTInfo, BGHeader aHeader,
				BGValues aValues) {
			// Counting every reply lets the 8-second check in onReSearch tell that a reply
			// arrived.
			readCallbackCount++;
			Log.d(TAG, "开始读取:" + aBTInfo.getDeviceName() + "("+ aBTInfo.getDeviceAddress() + ")血糖数据...");
			try {
				// 最后一条血糖记录为最新量测记录
				Field field = aValues.getClass().getDeclaredField("aRecordList");
				field.setAccessible(true);
				@SuppressWarnings("unchecked")
				ArrayList<BGRecord> aRecordList = (ArrayList<BGRecord>) field.get(aValues);
				if (aValues != null && aRecordList.size() > 0) {
					// With no baseline yet, the newest record only becomes the baseline and no
					// dialog appears. For example, a first read of three records caches the third.
					if (lastRecord == null) {
						lastRecord = aRecordList.get(aRecordList.size() - 1);
						Log.d(TAG, "当前缓存血糖值:" + lastRecord.getMMOL()+ "mmol/L,量测时间:" + lastRecord.getDate() + lastRecord.getTime());
					} else {
						BGRecord bg = aRecordList.get(aRecordList.size() - 1);
						Log.d(TAG, "当前缓存血糖值:" + lastRecord.getMMOL()+ "mmol/L,量测时间:" + lastRecord.getDate() + lastRecord.getTime());
						Log.d(TAG, "读取最后血糖值:" + bg.getMMOL() + "mmol/L,量测时间:" + bg.getDate() + bg.getTime());
						// A record counts as new when its date plus time text or its mmol value
						// differs from the baseline. For example, a later read whose last record
						// has a different time opens the dialog with that record.
						if (!(lastRecord.getDate() + lastRecord.getTime()).equals(bg.getDate() + bg.getTime()) || lastRecord.getMMOL() != bg.getMMOL()) {
							//  重复的血糖数据不再弹确认框
							showConfirmDialog(bg);
						} else {
							// An unchanged record shows "no new record" only for user-started
							// reads. After a reconnect without a stop, lastRecord is still set, so
							// the initial read can reach this point.
							if (!initialReadPending) {
								ToastUtils.show("无最新血糖量测记录");
							}
						}
						// The baseline always advances to the latest record, so the same reading
						// never opens the dialog twice.
						lastRecord = bg;
					}
				} else {
					// 未检测到血糖记录
					lastRecord = new BGRecord();
					lastRecord.setDate("");
					lastRecord.setTime("");
					Log.d(TAG, "当前缓存血糖值:" + lastRecord.getMMOL()+ "mmol/L,量测时间:" + lastRecord.getDate() + lastRecord.getTime());
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				ToastUtils.show("读取血糖失败");
				Log.d(TAG, "读取血糖失败...");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				ToastUtils.show("读取血糖失败");
				Log.d(TAG, "读取血糖失败...");
			} catch (RuntimeException e) {
				e.printStackTrace();
				ToastUtils.show("读取血糖失败");
				Log.d(TAG, "读取血糖失败...");
			}
			Log.d(TAG, "读取结束...");
			// Cleared after every outcome, including the reflection failures above, so only the
			// very first reply is silent.
			initialReadPending = false;
			mRlytDeviceStep.setEnabled(true);
			dismissLoading();
		}

		@Override
		public void CommandGetDeviceRecordsTimeout(BTInfo aBTInfo) {
			readCallbackCount++;
			Log.d(TAG, "读取血糖超时...");
			// 记录命令超时
			if (lastRecord == null) {
				lastRecord = new BGRecord();
				lastRecord.setDate("");
				lastRecord.setTime("");
			}
			// 连接后的首次读取不予提示
			if (!initialReadPending) {
				ToastUtils.show("读取血糖超时,请确认试纸量测完成");
			}
			initialReadPending = false;
			dismissLoading();
			mRlytDeviceStep.setEnabled(true);
		}

		@Override
		public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo,
				BPHeader aBPHeader, BPRecords aBPRecord) {
		}

		@Override
		public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo,
				BGHeader aBGHeader, BGRecords aBGPRecord) {
		}

		@Override
		public void CommandGetDeviceLatestRecordTimeout(BTInfo aBTInfo) {
		}

		@Override
		public void CommandRemoteStartingLowBattery(BTInfo aBTInfo) {
		}

		@Override
		public void CommandRemoteStartingAppStop(BTInfo aBTInfo) {
			ToastUtils.show("您停止了量测");
			mTvStepState.setText("等待量测开始...");
		}

		@Override
		public void CommandRemoteStartingPhysicalStop(BTInfo aBTInfo) {
			ToastUtils.show("您停止了量测");
			mTvStepState.setText("等待量测开始...");
		}

		@Override
		public void CommandRemoteStartingFail(BTInfo aBTInfo, int iErrorCode) {
			ToastUtils.show("量测失败,请保证您的试纸状态正常");
			mTvStepState.setText("等待量测开始...");
		}

		@Override
		public void CommandRemoteStartingFinalData(BTInfo aBTInfo,
				BPRecords aBPRecord) {
		}

		@Override
		public void CommandRemoteStartingTimeout(BTInfo aBTInfo) {
		}

		@Override
		public void CommandRemoteStartingRealtimeMeasurementData(
				BTInfo aBTInfo, int iCurrentMeasurementData) {
		}

		@Override
		public void handleOtherMessage(Message msg) {
			switch (msg.what) {
			case commandMessageWhat:
				// With a live connection, a fresh command of the current kind is sent. With no
				// connection object, communication is restarted or discovery is re-run.
				if (deviceConnection != null) {
					if (deviceConnection.isConnected()) {
						BTCommands cmd = buildNextCommand();
						deviceConnection.sendBTCommand(cmd);
					}
				} else {
					if (!communication.isRunning()) {
						try {
							communication.startCommunication();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						communication.doDiscovery();
					}
				}
				break;
			}
		}

		/**
		 * Builds a new instance of the same command class as currentCommand, or a records command
		 * when there is none, and gives it a new callback. It replaces currentCommand as a side
		 * effect.
		 */
		public BTCommands buildNextCommand() {
			if (currentCommand == null) {
				currentCommand = new CommandGetDeviceRecords();
			} else if (currentCommand instanceof CommandGetDeviceUserLatestRecord) {
				currentCommand = new CommandGetDeviceUserLatestRecord();
			} else if (currentCommand instanceof CommandGetDeviceRecords) {
				currentCommand = new CommandGetDeviceRecords();
			} else if (currentCommand instanceof CommandRemoteStarting) {
				currentCommand = new CommandRemoteStarting();
			}
			currentCommand.setCallBackHandler(new RecordCommandCallback(activity));
			return currentCommand;
		}

		@Override
		public void handleMessage(Message message) {
			try {
				super.handleMessage(message);
			} catch (Exception e) {
				HealthIndicators.reportCrash(e);
			}
		}
	}

	/**
	 * 停止通讯或连接
	 */
	private void stopCommunicationAndConnection() {
		// Both stops swallow exceptions, so a failure in one does not skip the other or the state
		// reset.
		if (communication != null && communication.isRunning()) {
			try {
				communication.stopCommunication();
			} catch (Exception e) {
			}
		}
		if (deviceConnection != null && deviceConnection.isConnected()) {
			try {
				deviceConnection.stop();
			} catch (Exception e) {
			}
		}
		// Clearing the baseline makes the first read after the next connection only cache a
		// record, rather than compare with an old one.
		lastRecord = null;
		dismissLoading();
	}

	// - ----------------------------------- 处理蓝牙状态变更 --------------------------------------
	private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// A missing state extra defaults to ERROR, which is handled like switching off.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothAdapter.STATE_ON:
					// Turning Bluetooth on clears the refusal flag, so a later switch-off can
					// prompt again, and resumes the search.
					enableBtDeclined = false;
					showStep(stepSearchDevice);
					checkBluetoothAdapter();
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					break;
				case BluetoothAdapter.STATE_OFF:
					showStep(stepOpenBluetooth);
					stopCommunicationAndConnection();
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					break;
				case BluetoothAdapter.ERROR:
					showStep(stepOpenBluetooth);
					stopCommunicationAndConnection();
					break;
				}
			}
		}
	};

	// - ------------------------------------------ 血糖读取状态 ------------------------------------------------------------------------------------
	private int readCallbackCount = 0;
	/**
	 * Starts true and is set again on every connect.
	 */
	private boolean initialReadPending = true;
	/**
	 * The baseline newest record; null means the next read only caches one.
	 */
	private BGRecord lastRecord = null;
}
