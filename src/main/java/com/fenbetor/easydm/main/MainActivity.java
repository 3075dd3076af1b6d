package com.fenbetor.easydm.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.utils.AnimUtils;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.widget.dialog.DialogListener;
import com.fenbetor.android.widget.dialog.MessageDialog;
import com.fenbetor.android.widget.calendar.CalendarView;
import com.fenbetor.android.widget.indicator.CirclePageIndicator;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.alarm.Alarm;
import com.fenbetor.easydm.alarm.AlarmAlert;
import com.fenbetor.easydm.alarm.AlarmAlertFullScreen;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.consultation.chatui.ChatMessageHandler;
import com.fenbetor.easydm.consultation.chatui.dao.DoctorUserDao;
import com.fenbetor.easydm.consultation.chatui.domain.DoctorUser;
import com.fenbetor.easydm.consultation.chatui.utils.DoctorUserUtils;
import com.fenbetor.easydm.guide.MainGuideActivity;
import com.fenbetor.easydm.main.fragment.ConsultationFragment;
import com.fenbetor.easydm.main.fragment.HomeFragment;
import com.fenbetor.easydm.main.fragment.KnowledgeFragment;
import com.fenbetor.easydm.main.fragment.ProfileFragment;
import com.fenbetor.easydm.main.fragment.TrendFragment;
import com.fenbetor.easydm.main.guide.GuidePagerAdapter;
import com.fenbetor.easydm.service.DaemonService;
import com.fenbetor.easydm.service.SyncService;
import com.fenbetor.easydm.widget.waterdrop.WaterDrop;
import com.fenbetor.easydm.widget.waterdrop.WaterDropManager;
import com.fenbetor.easydm.widget.waterdrop.listener.DragCompleteListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements EMEventListener {

	public static MainActivity instance=null;

    private static Boolean backPressedOnce = false;
    private Fragment[] fragments;

    private int selectedTab;
    private int currentTab;
    private CalendarView calendarFragment;

    @InjectView(R.id.flyt_calendar_bg)
    FrameLayout mFlytCalendarBg;
    @InjectView(R.id.llyt_calendar_dlg)
    LinearLayout mLlytCalendarDlg;

    // 引导页面相关
    RelativeLayout guideLayout;
    ViewPager guidePager;
    CirclePageIndicator guideIndicator;
    Button enterButton;
    SharedPreferences preferences;
    int versionCode;
    FrameLayout contentFrame;

    private FrameLayout[] tabLayouts;

    @InjectView(R.id.unread_msg_number)//未读消息数
    WaterDrop unreadLabel;

    private HomeFragment homeFragment;

    private ConsultationFragment consultationFragment;

    private TrendFragment trendFragment;

    private KnowledgeFragment knowledgeFragment;

    private ProfileFragment profileFragment;

    private Animation showCalendarAnim;
    private Animation hideCalendarAnim;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    public boolean calendarShowing = false;
    public boolean conflictShown = false;
    private boolean handlingConflict;

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
	    isMainActivity = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		instance = this;
        ButterKnife.inject(this);
        setupViews();
		// 检测程序更新情况
		checkUpdate();
        // 初始化推送
        registerPush();
        // 注册消息的监听
        registerChatListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // 帐号在别处登录时提示
        if (getIntent().getBooleanExtra("conflict", false) && !handlingConflict) {
            showConflictDialog();
        }
    }

    private void showConflictDialog() {
        if (!handlingConflict) {
            handlingConflict = true;
            EasyDMApplication.getInstance().clearAutoLogin();
            tabLayouts[2].performClick();
            if (!isFinishing()) {
                try {
                    MessageDialog.createBuilder(this, getSupportFragmentManager())
                            .setTitle("下线通知").setMessage("您的帐号已在别处登录").setNegativeButtonText("退出").setPositiveButtonText("重新登录").setCancelable(false)
                            .setCancelableOnTouchOutside(false)
                            .show().setDialogListener(new DialogListener() {
                        @Override
                        public void onNegativeButtonClicked(int requestCode) {
                            finish();
                            EasyDMApplication.getInstance().logout();
                        }

                        @Override
                        public void onPositiveButtonClicked(int requestCode) {
                            EasyDMApplication.getInstance().saveLoginState();
                            handlingConflict=false;
                            conflictShown=false;
                        }

                        @Override
                        public void onNeutralButtonClicked(int requestCode) {

                        }
                    });
                    conflictShown = true;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 配置视图
     */
    private void setupViews() {

        //当前版本高于已记录的安装版本时显示引导页面
        preferences = EasyDMApplication.getInstance().getPreferences();
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionCode = info.versionCode;
        final int installVersion = preferences.getInt("INSTALL_APP_VERSION", 0);

        if (versionCode > installVersion) {
            contentFrame = (FrameLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            guideLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.tpl_guide_page, null);

            guidePager = (ViewPager) guideLayout.findViewById(R.id.vp_guide);
            guideIndicator = (CirclePageIndicator) guideLayout.findViewById(R.id.indicator_guide);
            enterButton = (Button) guideLayout.findViewById(R.id.btn_enter);
            contentFrame.addView(guideLayout);

            GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager());
            guidePager.setAdapter(adapter);
            guideIndicator.setViewPager(guidePager);
            guideIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (position == 3) {
                        enterButton.setVisibility(View.VISIBLE);
                    } else {
                        enterButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((GuidePagerAdapter) guidePager.getAdapter()).destroyFragments();
                    guidePager.setAdapter(null);
                    guidePager.removeAllViewsInLayout();
                    contentFrame.removeView(guideLayout);

                    preferences = EasyDMApplication.getInstance().getPreferences();
                    preferences.edit().putInt("INSTALL_APP_VERSION", versionCode).commit();
                    if (installVersion != 0) {
                        Intent intent = new Intent(MainActivity.this, MainGuideActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                }
            });
        }
        // 预处理一些数据，并在后台执行
        EasyDMApplication.getInstance().prepareDataInBackground();
        //自动登录
        EasyDMApplication.getInstance().autoLogin();
        //首先显示首页
        homeFragment=new HomeFragment();
        trendFragment=new TrendFragment();
        knowledgeFragment=new KnowledgeFragment();
        profileFragment=new ProfileFragment();
        consultationFragment=new ConsultationFragment();

        fragments = new Fragment[] {consultationFragment, trendFragment, homeFragment, knowledgeFragment, profileFragment};
        //tab布局
        tabLayouts =new FrameLayout[5];
        tabLayouts[0]=(FrameLayout)findViewById(R.id.flyt_consultation);
        tabLayouts[1]=(FrameLayout)findViewById(R.id.flyt_trend);
        tabLayouts[2]=(FrameLayout)findViewById(R.id.flyt_home);
        tabLayouts[3]=(FrameLayout)findViewById(R.id.flyt_knowledge);
        tabLayouts[4]=(FrameLayout)findViewById(R.id.flyt_profile);
        tabLayouts[2].performClick();

        // 当月历
        calendarFragment = new CalendarView();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        args.putInt("startDayOfWeek", CalendarView.START_DAY_OF_WEEK);
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putString("maxDate", dateFormat.format(cal.getTime()));
        args.putBoolean("enableClickOnDisabledDates", false);
        args.putInt("titleBarBackgroudDrawable", R.drawable.ic_title_bar);
        calendarFragment.setArguments(args);

        calendarFragment.setSelectedDates(new Date(), new Date());

        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        trx.replace(R.id.flyt_calendar, calendarFragment);
        trx.commitAllowingStateLoss();

        showCalendarAnim = AnimationUtils.loadAnimation(this, R.anim.poptop_in);
        showCalendarAnim.setFillAfter(true);
        showCalendarAnim.setAnimationListener(null);

        hideCalendarAnim = AnimationUtils.loadAnimation(this, R.anim.poptop_out);
        hideCalendarAnim.setAnimationListener(null);

        WaterDropManager.getInstance().init(this);
        WaterDropManager.getInstance().setMaxDistance(150);
        WaterDropManager.getInstance().setDismissDistance(150);
        unreadLabel.setOnDragCompeteListener(new DragCompleteListener() {
            @Override
            public void onDragComplete() {
                //清理未读消息数
                EMChatManager.getInstance().resetAllUnreadMsgCount();
                //刷新未读消息数界面
                refreshUnread();
            }
        });
    }

    /**
	 * 检查更新
	 */
	private void checkUpdate() {
		TaskRunner.execute(new BackgroundTask<String>() {
			@Override
			public String doInBackground() throws Exception {
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setDeltaUpdate(false);
				UmengUpdateAgent.setRichNotification(true);
				UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
					@Override
					public void onClick(int status) {
						switch (status) {
							default:
								break;
						}
					}
				});
				UmengUpdateAgent.update(EasyDMApplication.getInstance());
				return null;
			}
		}, new TaskCallback<String>() {
			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onFailure(Exception e) {
			}
		});
	}

	/**
	 * 注册推送
	 */
	private void registerPush() {
		TaskRunner.execute(new BackgroundTask<String>() {
			@Override
			public String doInBackground() throws Exception {
				PushAgent mPushAgent = EasyDMApplication.getInstance().pushAgent;
				mPushAgent.onAppStart();
				if (!mPushAgent.isRegistered())
					mPushAgent.enable(new IUmengRegisterCallback() {
						@Override
						public void onRegistered(String registrationId) {
						}
					});
				return null;
			}
		}, new TaskCallback<String>() {
			@Override
			public void onSuccess(String result) {
				//启动守护服务
				Intent intent = new Intent(MainActivity.this, DaemonService.class);
				startService(intent);
			}

			@Override
			public void onFailure(Exception e) {
			}
		});
	}

    /**
     * 2秒内点击两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (calendarShowing) {
                switchCalendar();
                return true;
            } else if (homeFragment.isVisible()
                    && homeFragment.actionSheet != null
                    && homeFragment.actionSheet.isAdded()) {
                homeFragment.actionSheet.dismiss();
                return true;
            } else if (!backPressedOnce) {
                backPressedOnce = true;
                ToastUtils.show("再按一次退出程序");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("android:support:fragments");//不保存fragment状态
    }

    /**
     * 主页面tab点击事件
     *
     * @param view 被点击的tab
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.flyt_trend:
                selectedTab = 1;
                break;
            case R.id.flyt_consultation:
                selectedTab = 0;
                break;
            case R.id.flyt_home:
                selectedTab = 2;
                break;
            case R.id.flyt_profile:
                selectedTab = 4;
                break;
            case R.id.flyt_knowledge:
                selectedTab = 3;
                break;
        }
        if (currentTab != selectedTab) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			
			/* 先暂停当前tab */
            fragments[currentTab].onPause();

			/* 判断要显示的tab是否存在 */
            if (!fragments[selectedTab].isAdded()) {
				/* 不存在, 则添加到fragment事务里 */
                trx.add(R.id.fragment_container, fragments[selectedTab]);
            } else {
				/* 存在, 则直接启动要显示的tab */
                fragments[selectedTab].onResume();
            }

			/* 隐藏当前的tab */
            trx.hide(fragments[currentTab]);
            fragments[currentTab].setUserVisibleHint(false);
			
			/* 显示要显示的tab */
            trx.show(fragments[selectedTab]).commitAllowingStateLoss();
            fragments[selectedTab].setUserVisibleHint(true);
        }
        tabLayouts[currentTab].getChildAt(0).setSelected(false);
        tabLayouts[currentTab].getChildAt(1).setSelected(false);
        tabLayouts[selectedTab].getChildAt(0).setSelected(true);
        tabLayouts[selectedTab].getChildAt(1).setSelected(true);
        currentTab = selectedTab;
    }

    public CalendarView getCalendarFragment() {
        return calendarFragment;
    }

    /**
     * 显示或隐藏日历
     */
    @OnClick(R.id.llyt_calendar_dlg)
    public void switchCalendar() {
        Animation animcation;
        Animation alphaAnim;
        if (calendarShowing) {
            animcation = hideCalendarAnim;
            alphaAnim = AnimUtils.fadeOut();
            calendarShowing = false;
        } else {
            alphaAnim = AnimUtils.fadeIn();
            animcation = showCalendarAnim;
            calendarShowing = true;
        }

        mFlytCalendarBg.setBackgroundColor(Color.argb(0x88, 0x00, 0x00, 0x00));
        mFlytCalendarBg.startAnimation(alphaAnim);
        mLlytCalendarDlg.startAnimation(animcation);

    }

    @Override
    protected void onResume() {
        super.onResume();
	    if (NetworkUtils.isNetworkAvailable() && HealthIndicators.daysSinceLastSync() > 3 && EasyDMApplication.getInstance().isLoggedIn()) {
            //从上次的状态开始同步
		    SyncService.startSyncFromSavedState();
	    }

		//检测未读消息
        if (!conflictShown && EMChat.getInstance().isLoggedIn()) {
            updateUnreadLabel();
            EMChatManager.getInstance().activityResumed();
        }
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{
                        EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged});
        if (AlarmAlert.activeAlert2 != null) {
            Intent in = new Intent(this, AlarmAlert.class);
            AlarmAlertFullScreen aaf = (AlarmAlertFullScreen) AlarmAlert.activeAlert2;
            Alarm a = aaf.alarm;
            if (a != null) {
                byte[] b = Alarm.toByteArray(a);
                aaf.finish();
                AlarmAlert.activeAlert2 = null;
                in.putExtra("android.intent.extra.ALARM_DATA", b);
            }
            startActivity(in);
        } else if (AlarmAlertFullScreen.activeAlert != null) {
            Intent in = new Intent(this, AlarmAlertFullScreen.class);
            AlarmAlertFullScreen aaf = (AlarmAlertFullScreen) AlarmAlertFullScreen.activeAlert;
            Alarm a = aaf.alarm;
            if (a != null) {
                byte[] b = Alarm.toByteArray(a);
                aaf.finish();
                AlarmAlertFullScreen.activeAlert = null;
                in.putExtra("android.intent.extra.ALARM_DATA", b);
            }
            startActivity(in);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		instance=null;
    }


    public void registerChatListeners() {
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() throws Exception {
                EMContactManager.getInstance().setContactListener(new ChatContactListener());
                EMChatManager.getInstance().addConnectionListener(new ChatConnectionListener());
                EMChat.getInstance().setAppInited();
                return null;
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: {
                    EMMessage message = (EMMessage) event.getData();

                //处理新消息
                ChatMessageHandler.getInstance().getNotifier().onNewMessage(message);
                //刷新未读消息数
                refreshUnread();
                break;
            }
            case EventOfflineMessage: {
                refreshUnread();
                break;
            }
            case EventConversationListChanged:
                refreshUnread();
                break;
            default:
                break;
        }

    }

    public void refreshUnread() {
        runOnUiThread(new Runnable() {
            public void run() {
                updateUnreadLabel();
                if (currentTab == 0 && consultationFragment != null) {
                    consultationFragment.refresh();
                }
            }
        });
    }

    /**
     * 更新未读消息数
     */
    public void updateUnreadLabel() {
        int count = getUnreadMessageCount();
        if (count > 0) {
            unreadLabel.setText(String.valueOf(count));
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.INVISIBLE);
        }
    }


    public int getUnreadMessageCount() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    private class ChatConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            if (!EMChat.getInstance().isLoggedIn() && !conflictShown)
                EasyDMApplication.getInstance().loginChatServer();
        }

        @Override
        public void onDisconnected(int error) {

        }
    }

    private class ChatContactListener implements EMContactListener {
        @Override
        public void onContactAdded(List<String> usernames) {
            // save contact
            Map<String, DoctorUser> toMap = EasyDMApplication.getInstance().getDoctorContacts();
            Map<String, DoctorUser> toAddUsers = new HashMap<String, DoctorUser>();
            DoctorUserDao doctorUserDao = new DoctorUserDao();
            for (String username : usernames) {
                DoctorUser user = DoctorUserUtils.createDoctorUser(username);
                if (!toMap.containsKey(username)) {
                    doctorUserDao.saveUser(user);
                }
                toAddUsers.put(username, user);
            }
            toMap.putAll(toAddUsers);
            runOnUiThread(new Runnable() {
                public void run() {
                    updateUnreadLabel();
                    if (currentTab == 0)
                        consultationFragment.refresh();
                }
            });
        }

        @Override
        public void onContactAgreed(String username) {
        }

        @Override
        public void onContactInvited(String username, String reason) {
        }

        @Override
        public void onContactRefused(String username) {
        }

        @Override
        public void onContactDeleted(List<String> usernameList) {
            Map<String, DoctorUser> localUsers = EasyDMApplication.getInstance().getDoctorContacts();
            DoctorUserDao doctorUserDao = new DoctorUserDao();
            for (String username : usernameList) {
                localUsers.remove(username);
                doctorUserDao.deleteUser(username);
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    updateUnreadLabel();
                    if (currentTab == 0)
                        consultationFragment.refresh();
                }
            });
        }
    }
}
