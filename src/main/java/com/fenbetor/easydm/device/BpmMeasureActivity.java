/*
 * Guides the user through a Bluetooth blood pressure measurement in four screen steps: Bluetooth
 * off, searching, device connected and result. Lifecycle callbacks and a Bluetooth state receiver
 * start or stop a shared communication object. Its CommunicationHandler connects to a found
 * device, ConnectionHandler sends commands once connected, and CommandHandler shows the outcome or
 * schedules a retry. The handlers share the `connection`, `command`, `deviceId` and `active`
 * fields. A final reading is shown, spoken, uploaded and broadcast as a "BP_ADD" event.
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
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothDeviceConnection;
import com.norvefen.android.bt.BlueToothGlobal;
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
import com.norvefen.tools.bg.BGRecords;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRecords;
import com.norvefen.tools.bp.BPValues;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.dialog.ListDialogFragment;
import com.fenbetor.android.widget.dialog.OnListItemSelectedListener;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.bloodsugar.VoiceUtil;
import com.fenbetor.easydm.dict.HealthThresholds;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodPressure;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

@SuppressLint("NewApi")
public class BpmMeasureActivity extends BaseActivity {
	@InjectView(R.id.iv_step_img) ImageView mIvStepImg;
	@InjectView(R.id.tv_step_state) TextView mTvStepState;
	@InjectView(R.id.iv_ble_state) ImageView mIvBleState;
	@InjectView(R.id.iv_ble_path_state) ImageView mIvBlePathState;
	@InjectView(R.id.iv_phone_state) ImageView mIvPhoneState;
	@InjectView(R.id.iv_phone_path_state) ImageView mIvPhonePathState;
	@InjectView(R.id.iv_measure_state) ImageView mIvMeasureState;
	@InjectView(R.id.tv_help_tip) TextView mTvHelpTip;
	@InjectView(R.id.tv_measure_sdp) TextView mTvMeasureSdp;
	@InjectView(R.id.tv_measure_dbp) TextView mTvMeasureDbp;
	@InjectView(R.id.tv_measure_heartRate) TextView mTvMeasureHeartRate;
	@InjectView(R.id.tv_measure_bp_state) TextView mTvMeasureBpState;
	@InjectView(R.id.llyt_measure_bp) LinearLayout mLlytMeasureBp;
	private PowerManager.WakeLock wakeLock;
	/**
	 * These step values 0 to 3 must stay in line with the literal `case` labels in `setStep`,
	 * which switches on the numbers rather than on these fields.
	 */
	private int STEP_BLE_OFF = 0;
	private int STEP_SEARCHING = 1;
	private int STEP_DEVICE_CONNECTED = 2;
	private int STEP_RESULT = 3;
	/**
	 * Starts at -1, a value that matches no step, so the first `setStep` call in `onCreate` always
	 * redraws the screen.
	 */
	private int currentStep = -1;
	private int REQUEST_CODE_ENABLE_BT = 100;
	/**
	 * Set when the user cancels the enable-Bluetooth request, so that `refreshBluetoothState` does
	 * not prompt again on every resume; it is cleared once the adapter is found enabled.
	 */
	private boolean enableBtDeclined = false;
	private Animation blinkAnimation;
	/**
	 * The communication singleton, the current device connection and the last command sent are
	 * shared by all three handler classes below.
	 */
	private IBlueToothCommunication communication = null;
	private BlueToothDeviceConnection connection = null;
	private BTCommands command = null;
	private Activity activity;
	/**
	 * Holds the connected device's address with its colons removed, e.g. "00:11:22:33:44:55"
	 * becomes "001122334455"; it is stored on each saved reading.
	 */
	private String deviceId ="";
	/**
	 * Cleared in `onPause` and `onDestroy`. The not-found and connection-lost callbacks check it
	 * and restart the search only while it is set.
	 */
	private boolean active = true;
	
	/**
	 * Receives discovery results from the communication object and turns them into a device
	 * connection.
	 */
	public class CommunicationHandler extends BlueToothCommunicationCallbackHandler {
		@Override
		public void discoveryFinished() {}
		@Override
		public void getOnlineDeviceList(final ArrayList<BTInfo> aOnlineDeviceList) {
			// With exactly one device found, it connects at once with forced device time sync. Any
			// other count, including zero, goes to the picker dialog, where the chosen device
			// connects without forced time sync.
			if (aOnlineDeviceList.size() == 1) {
				connection = new BlueToothDeviceConnection(aOnlineDeviceList.get(0), activity);
				connection.setForceSyncDeviceTime(true);
				connection.setHandler(new ConnectionHandler());
				connection.connect();
			} else {
				// several devices found: let the user pick one
		   		String[] items = new String[aOnlineDeviceList.size()];
		   		int i = 0;
		   		for (BTInfo aBTInfo : aOnlineDeviceList) {
		   			// Each list entry shows the device name and, on a second line, its address.
		   			items[i] = "智能血压仪(" + aBTInfo.getDeviceName() + ")\n" + aBTInfo.getDeviceAddress();
		   			i++;
		   		}
		   		
		   		ListDialogFragment.createBuilder(activity, getDialogFragmentManager())
		   		.setCancelable(true)
		   		.setCancelableOnTouchOutside(false)
				.setTitle("请选择您智能血压仪")
				.setItems(items)
				.setDismissOnSelect(true)
				.show()
				.setOnItemSelectedListener(new OnListItemSelectedListener() {
					@Override
					public void onItemSelected(String value, int number) {
						// `number` is the position of the picked item, and the items were built in
						// list order, so it indexes `aOnlineDeviceList` directly.
						connection = new BlueToothDeviceConnection(aOnlineDeviceList.get(number), activity);
	   					connection.setForceSyncDeviceTime(false);
	   					connection.setHandler(new ConnectionHandler());
	   					connection.connect();
					}
				});					
	   		}
		}
		@Override
		public void getOnlineDevice(BTInfo btInfo) { }
		@Override
		public void OnlineDeviceNotFound() {
			try {
				// `setStep` writes its own status text when the step changes, so the not-found
				// message is set after it. `onReSearch` later compares against this exact text.
				setStep(STEP_SEARCHING);
				mTvStepState.setText("没有找到血压仪,点击重新搜索");
				if (connection != null && connection.isConnected()) {
					connection.stop();
				}
			} catch (Exception e) { }
	   		// While the screen is active, a miss leads straight into another discovery, so
	   		// searching repeats until a device answers.
	   		if (active) {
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
		}
		@Override
        public void handleMessage(Message paramMessage) {
            try {
                super.handleMessage(paramMessage);
            } catch (Exception localException) {
                HealthIndicators.reportCrash(localException);
            }
        }
	}
	
	/**
	 * Follows the state of the device connection and sends the commands that drive the
	 * measurement.
	 */
	public class ConnectionHandler extends BlueToothConnectionCallbackHandler {
		@Override
		public void DeviceConnected(BTInfo aBTInfo) {
			// The cleaned address is captured here because `showMeasureResult` only has the
			// record, not the BTInfo.
			deviceId = StringUtils.replace(aBTInfo.getDeviceAddress(), ":", "");
			setStep(STEP_DEVICE_CONNECTED);
			// On connect it first asks for the stored records; a timeout of this command is what
			// triggers the retry loop in CommandHandler.
			command = new CommandGetDeviceRecords();
			command.setCallBackHandler(new CommandHandler(activity));
			if (connection != null && connection.isConnected()) {
				connection.sendBTCommand(command);
			}
		}
		@Override
		public void DeviceConnectionLost(BTInfo aBTInfo) {
			setStep(STEP_SEARCHING);
			try {
				if (connection != null && connection.isConnected()) {
					connection.stop();
				}
			} catch (Exception e) { }
			if (active) {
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
		}
		@Override
		public void DeviceRemotePhysicalStarting(BTInfo aBTInfo) {
			// A measurement started on the device itself is answered with CommandRemoteStarting,
			// so the final reading arrives at CommandHandler. The status text is set after
			// `setStep` so it replaces the step's default text.
			command = new CommandRemoteStarting();
            command.setCallBackHandler(new CommandHandler(activity));
            connection.sendBTCommand(command);
            setStep(STEP_DEVICE_CONNECTED);
			mTvStepState.setText("正在量测...");
		}
		@Override
		public void DeviceUserChanged(BTInfo aBTInfo, int chUserId) { }
		@Override
        public void handleMessage(Message paramMessage) {
            try {
                super.handleMessage(paramMessage);
            } catch (Exception localException) {
            	HealthIndicators.reportCrash(localException);
            }
        }
	}
	
	/**
	 * Receives command results. It shows failures as toasts, shows and records a final reading,
	 * and resends a command after a records timeout.
	 */
	public class CommandHandler extends BlueToothCommandCallbackHandler {	
		/**
		 * Must equal the `case 1974` label in `handleOtherMessage`, which is where the delayed
		 * message from `scheduleTimeout` is handled.
		 */
		private final int retryMessageWhat = 1974;
		/**
		 * Delay before the retry message is delivered.
		 */
		private int timeoutMillis = 5000;
		
		public CommandHandler(Activity ownerActivity) {
			super(ownerActivity);
		}
		
		// builds a fresh command of the same kind as the current one
		public BTCommands nextCommand()  {       
			if (command == null) {
				command = new CommandGetDeviceRecords();
            } else if (command instanceof CommandGetDeviceUserLatestRecord) {
            	command = new CommandGetDeviceUserLatestRecord();
            } else if (command instanceof CommandGetDeviceRecords) {
            	command = new CommandGetDeviceRecords();
            } else if (command instanceof CommandRemoteStarting) {
            	command = new CommandRemoteStarting();
            }
			command.setCallBackHandler(new CommandHandler(activity));
			return command;
        }
		@Override
		public void DataFormatException(String sErrorMessage) { }
		@Override
		public void CommandGetDeviceRecords(BTInfo aBTInfo, BPHeader aHeader, BPValues aValues) { }
		@Override
		public void CommandGetDeviceRecords(BTInfo aBTInfo, BGHeader aHeader, BGValues aValues) { }
		@Override
		public void CommandGetDeviceRecordsTimeout(BTInfo aBTInfo) {
			scheduleTimeout(aBTInfo);
		}
		@Override
		public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo, BPHeader aHeader, BPRecords aRecord) { }
		@Override
		public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo, BGHeader aBGHeader, BGRecords aBGPRecord) { }
		@Override
		public void CommandGetDeviceLatestRecordTimeout(BTInfo aBTInfo) { }
		@Override
		public void CommandRemoteStartingLowBattery(BTInfo aBTInfo) {
			ToastUtils.show("量测失败,电量低,请更换电池!");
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
		public void CommandRemoteStartingFail(BTInfo aBTInfo, int errorId) {
			ToastUtils.showLong("量测失败,请保证姿势正确");
			mTvStepState.setText("等待量测开始...");
		}
		@Override
		public void CommandRemoteStartingRealtimeMeasurementData(BTInfo aBTInfo, int pressure) { }
		@Override
		public void CommandRemoteStartingFinalData(BTInfo aBTInfo, BPRecords aRecord) {
			// A null record is ignored and the screen stays on its current step.
			if (aRecord != null) {
				setStep(STEP_RESULT);
				showMeasureResult(aRecord);
				
				// The readings are truncated to whole numbers, e.g. 128.7 becomes 128, both for
				// the voice message and for the values shown and saved.
				int sbp = (int)aRecord.getSystolic();
				int dbp = (int)aRecord.getDiastolic();
				String sbpMessage = HealthIndicators.bloodPressureLevel(sbp, "SBP");
				String dbpMessage = HealthIndicators.bloodPressureLevel(dbp, "DBP");
				VoiceUtil.speak("血压测量完毕，收缩压 " + sbp 
						+ "，" + sbpMessage + "， 舒张压 " 
						+ dbp + "，" +dbpMessage);
			}
		}
		@Override
		public void CommandRemoteStartingTimeout(BTInfo aBTInfo) {
			// Goes back to waiting for the next start; `setStep` does nothing if already on that
			// step, so the text is set explicitly.
			setStep(STEP_DEVICE_CONNECTED);
			mTvStepState.setText("等待量测开始...");
			ToastUtils.showLong("量测失败,数据传输超时");
		} 
		@Override
        public void handleOtherMessage(Message paramMessage) {
            // With a connection that is still connected, it resends a fresh command; with a
            // connection that is disconnected, nothing happens. With no connection at all,
            // communication is started or discovery rerun.
            switch(paramMessage.what) {
                case 1974:
                	// retry: resend the command, or search again when there is no connection
                	if (connection != null) {
                		if (connection.isConnected()) {
                			BTCommands localBTCommands = nextCommand();
                            connection.sendBTCommand(localBTCommands);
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
                    return;
            }
		}
		// posts a delayed retry message for the given device
		private void scheduleTimeout(BTInfo aBTInfo) {
			Message aMessage;
            boolean aRet = true;
            // `arg1` is always 1 and `arg2` is -1. The device info travels in the bundle under the
            // library's BTInfo key.
            aMessage = obtainMessage(this.retryMessageWhat, (aRet ? 1 : 0), -1);
            Bundle aBundle = new Bundle();
            aBundle.putParcelable(BlueToothGlobal.BUNDLE_KEY_BLUETOOTH_INFO, aBTInfo);
            aMessage.setData(aBundle);
            sendMessageDelayed(aMessage, this.timeoutMillis);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_bpm_measure);
		ButterKnife.inject(this);
		this.activity = this;
		// Fades between 20% and full opacity over 600 ms each way, reversing forever, so one full
		// blink takes 1.2 s. One instance is shared by whichever status icon is blinking.
		this.blinkAnimation = new AlphaAnimation(0.2F, 1.0F);       
		this.blinkAnimation.setDuration(600L);
		this.blinkAnimation.setStartOffset(20L);
		this.blinkAnimation.setRepeatMode(Animation.REVERSE);
		this.blinkAnimation.setRepeatCount(Animation.INFINITE);
		registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		communication = BlueToothLeCommunication.getInstance();
		
		setStep(STEP_BLE_OFF);
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    // The wake lock plus FLAG_KEEP_SCREEN_ON keep the display on during measuring; the lock is
	    // released in `onPause`.
	    wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "SCREEN_ON");
	    wakeLock.acquire();
	}
	
	/**
	 * Redraws only when the step changes. Repeated calls leave icons, animations and any status
	 * text set by a caller untouched. Each branch clears all three animations before starting the
	 * one it needs.
	 */
	private void setStep(int level) {
		if (currentStep != level) {
			currentStep = level;
			switch(level) {
				case 0:
					mIvStepImg.setImageResource(R.drawable.img_open_ble);
					mIvBleState.setImageResource(R.drawable.icon_ble_blinking);
					mIvBlePathState.setImageResource(R.drawable.icon_path_pause);
					mIvPhoneState.setImageResource(R.drawable.icon_phone_fail);
					mIvPhonePathState.setImageResource(R.drawable.icon_path_pause);
					mIvMeasureState.setImageResource(R.drawable.icon_measure_fail);
					mLlytMeasureBp.setVisibility(View.GONE);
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
					mLlytMeasureBp.setVisibility(View.GONE);
					mIvBleState.clearAnimation();
					mIvPhoneState.clearAnimation();
					mIvMeasureState.clearAnimation();
					mIvPhoneState.startAnimation(blinkAnimation);
					mTvHelpTip.setText("请打开智能血压仪连接至手机");
					mTvStepState.setText("搜索设备...");
					break;
				case 2:
					mIvStepImg.setImageResource(R.drawable.img_device_bpm);
					mIvBleState.setImageResource(R.drawable.icon_ble_successed);
					mIvBlePathState.setImageResource(R.drawable.icon_path_pass);
					mIvPhoneState.setImageResource(R.drawable.icon_phone_successed);
					mIvPhonePathState.setImageResource(R.drawable.icon_path_pass);
					mIvMeasureState.setImageResource(R.drawable.icon_measure_blinking);
					mLlytMeasureBp.setVisibility(View.GONE);
					mIvBleState.clearAnimation();
					mIvPhoneState.clearAnimation();
					mIvMeasureState.clearAnimation();
					mIvMeasureState.startAnimation(blinkAnimation);
					mTvHelpTip.setText("智能血压仪已连接,请按压开始量测");
					mTvStepState.setText("等待量测开始...");
					break;
				case 3:
					mIvStepImg.setImageResource(R.drawable.img_measure_result);
					mIvBleState.setImageResource(R.drawable.icon_ble_successed);
					mIvBlePathState.setImageResource(R.drawable.icon_path_pass);
					mIvPhoneState.setImageResource(R.drawable.icon_phone_successed);
					mIvPhonePathState.setImageResource(R.drawable.icon_path_pass);
					mIvMeasureState.setImageResource(R.drawable.icon_measure_successed);
					mLlytMeasureBp.setVisibility(View.VISIBLE);
					mIvBleState.clearAnimation();
					mIvPhoneState.clearAnimation();
					mIvMeasureState.clearAnimation();
					mTvStepState.setText("量测完成");
					break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		refreshBluetoothState();
	}
	
	private void refreshBluetoothState() {
   		// Discovery is started before the adapter is checked, so searching begins even when
   		// Bluetooth turns out to be off.
   		startOrDiscover();
   		
		// the library keeps its adapter private, so it is read reflectively
		BluetoothAdapter mBluetoothAdapter = null;
		// Reflection on the library's private `mBluetoothAdapter` field. If the field cannot be
		// read, the adapter stays null and the code below treats Bluetooth as on and moves to
		// searching.
		Class<?> communicationType = communication.getClass();
		try {
			Field f = communicationType.getDeclaredField("mBluetoothAdapter");
			f.setAccessible(true);
			mBluetoothAdapter = (BluetoothAdapter)f.get(communication);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		if (mBluetoothAdapter != null && 
				!mBluetoothAdapter.isEnabled()) {
			setStep(STEP_BLE_OFF);
			if (!enableBtDeclined) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_CODE_ENABLE_BT);
			}
		} else {
			enableBtDeclined = false;
			setStep(STEP_SEARCHING);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				setStep(STEP_SEARCHING);
				refreshBluetoothState();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				enableBtDeclined = true;
				setStep(STEP_BLE_OFF);
			}
		}
	}
	
    @Override
   	protected void onPause() {
    	active = false;
   		stopCommunication();
   		if (wakeLock != null && wakeLock.isHeld()) {
   			try {
   				wakeLock.release();
   			} catch (Throwable th) { }
   		}
   		super.onPause();
   	}
    
    @Override
    protected void onDestroy() {
    	active = false;
    	stopCommunication();
    	unregisterReceiver(bluetoothStateReceiver);
    	super.onDestroy();
    }
    
    private void startOrDiscover() {
   		// The handler, name filter and discovery mode are set only when communication is not yet
   		// running. Otherwise only a new discovery is started, keeping the existing handler.
   		if (!communication.isRunning()) {
   			try {
   				Vector<String> mBlueToothDeviceNameFilter = new Vector<String>();
   				// Discovery only reports devices whose names are in this filter list.
   				mBlueToothDeviceNameFilter.add("BT-BPM");
   				mBlueToothDeviceNameFilter.add("HIB1BP");
   				
   				// The application context is passed rather than this activity, since the
   				// communication object is a shared singleton.
   				communication.setContext(EasyDMApplication.getInstance());
   				communication.setHandler(new CommunicationHandler());
   				communication.setDiscoveryMode(1001);
   				communication.setBlueToothDeviceNameFilter(mBlueToothDeviceNameFilter);
   				communication.startCommunication();
   			} catch (Exception e) {
   				e.printStackTrace();
   			}
   		} else {
   			communication.doDiscovery();
   		}
   		active = true;
   	}
    
    private void stopCommunication() {
		// Each step is guarded and its errors are swallowed, so it can run from `onPause`,
		// `onDestroy` and the receiver without failing.
		if (communication != null && communication.isRunning()) {
			try {
				communication.stopCommunication();
			} catch (Exception e) { }
		}
		if (connection != null && connection.isConnected()) {
			try {
				connection.stop();
			} catch (Exception e) { }
		}
	}
    
    @OnClick(R.id.llyt_reback)
    public void onBackClick(View view) {
    	finish();
    }
    
    @OnClick(R.id.rlyt_device_step)
    public void onReSearch(View view) {
    	if (currentStep == STEP_SEARCHING && mTvStepState.getText().toString().equals("没有找到血压仪,点击重新搜索")) {
    		mTvStepState.setText("搜索智能血压仪...");
    		if (!communication.isRunning()) {
				try {
					communication.startCommunication();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				communication.doDiscovery();
			}
    		active = true;
    	}
    }
    
	private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() { 
		@Override 
		public void onReceive(Context context, Intent intent) { 
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) { 
				// A missing extra gives Integer.MIN_VALUE, which is handled like STATE_OFF.
				// Turning-on and turning-off states fall through the switch unhandled.
				int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
				switch(btState) { 
					case Integer.MIN_VALUE:
						stopCommunication();
						setStep(STEP_BLE_OFF);
						break; 
					case BluetoothAdapter.STATE_OFF: 
						stopCommunication();
						setStep(STEP_BLE_OFF);
						break; 
					case BluetoothAdapter.STATE_ON: 
						setStep(STEP_SEARCHING);
						// `refreshBluetoothState` also restarts discovery, so switching Bluetooth
						// on in system settings resumes the search.
						refreshBluetoothState();
						break; 
				}
			} 
		}             
	};
	
	private void showMeasureResult(BPRecords aRecord) {
		// Colors come from the shared health indicator helper, one per value, each with its own
		// "SBP" or "DBP" kind.
		int sbpColor = HealthIndicators.bloodPressureColorWithBg(activity.getResources(), aRecord.getSystolic(), "SBP", true);
		int dbpColor = HealthIndicators.bloodPressureColorWithBg(activity.getResources(), aRecord.getDiastolic(), "DBP", true);
		
		mTvMeasureSdp.setText(String.valueOf((int)aRecord.getSystolic()));
		mTvMeasureSdp.setTextColor(sbpColor);
		mTvMeasureDbp.setText(String.valueOf((int)aRecord.getDiastolic()));
		mTvMeasureDbp.setTextColor(dbpColor);
		// A reading counts as high when either value is strictly above its limit. With a limit of
		// 140, a systolic value of 140 shows as normal and 141 shows as high.
		if (aRecord.getSystolic() > HealthThresholds.systolicBpLimit
				|| aRecord.getDiastolic() > HealthThresholds.diastolicBpLimit) {
			mTvMeasureBpState.setText("高");
			mTvMeasureBpState.setBackgroundColor(activity.getResources().getColor(R.color.sugar_red));
		} else {
			mTvMeasureBpState.setText("正常");
			mTvMeasureBpState.setBackgroundColor(activity.getResources().getColor(R.color.sugar_green));
		}
		mTvMeasureHeartRate.setText("心率:" + String.valueOf(aRecord.getPulse()));
		// One Date is used for the displayed time, the measure date and day, and the create and
		// update stamps, so they all agree.
		Date date = new Date();
		SimpleDateFormat sds = new SimpleDateFormat("MM月dd日 HH时mm分");
		mTvHelpTip.setText("量测时间:" + sds.format(date));
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		BloodPressure bp = new BloodPressure();
		bp.setBloodPressureId(UUID.randomUUID().toString());
		bp.setSbp(String.valueOf((int)aRecord.getSystolic()));
		bp.setDbp(String.valueOf((int)aRecord.getDiastolic()));
		bp.setHeartRate(String.valueOf(aRecord.getPulse()));	
		bp.setMeasureDate(sdf.format(date));
		// The measure day is the first 8 characters of the yyyyMMddHHmmss string, i.e. its
		// yyyyMMdd part.
		bp.setMeasureDay(sdf.format(date).substring(0,8));
		bp.setUnit("mmHg");
		bp.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
		bp.setIsDel("0");
		bp.setDataOriginCode("01");
		bp.setDeviceId(deviceId);
		bp.setCreateDate(date);
		bp.setUpdateDate(date);
		
		// The upload's result is not acted on; success and failure callbacks are both empty.
		RecordSync.saveBloodPressure(bp, new BaseResponseListener<Object>() {
			@Override
			public void onSuccess(ResponseEntity response) {}

			@Override
			public void onFailure(VolleyError error) {}
		});
		
		// The event is posted right away without waiting for the upload, so listeners receive the
		// reading even if saving fails.
		BusEvent<Object> event = new BusEvent<Object>();
		event.setType("BP_ADD");
		event.setData(bp);
		EventBus.getDefault().post(event);
	}
}
