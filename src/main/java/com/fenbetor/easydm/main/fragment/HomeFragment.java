/*
 * Shows the selected day's blood sugar readings on the home screen. A background query fills
 * bloodSugarList with the user's non-deleted readings for that day. A simulated click on the icon
 * for the current meal period then makes OnRadialMenuClick fill either the paired
 * before/after-meal slots or the single slot from that list. A calendar borrowed from MainActivity
 * changes the day, and each month shown gets its days with readings marked. EventBus events update
 * the slots and the cached list in place or trigger a reload, and two pager pages of buttons open
 * the other record screens.
 */
package com.fenbetor.easydm.main.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.widget.actionsheet.ActionSheet;
import com.fenbetor.android.widget.calendar.CalendarListener;
import com.fenbetor.android.widget.calendar.CalendarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.dao.BloodSugarDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.device.BgmMeasureActivity;
import com.fenbetor.easydm.device.BpmMeasureActivity;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.BiochemicalIndicatorActivity;
import com.fenbetor.easydm.home.BloodPressureActivity;
import com.fenbetor.easydm.home.BloodSugarAddActivity;
import com.fenbetor.easydm.home.BloodSugarAddBySpeakActivity;
import com.fenbetor.easydm.home.DrugUseActivity;
import com.fenbetor.easydm.home.ExerciseActivity;
import com.fenbetor.easydm.home.FoodRecordActivity;
import com.fenbetor.easydm.home.HeightWeightActivity;
import com.fenbetor.easydm.home.InspectionReportActivity;
import com.fenbetor.easydm.home.RecommendActivity;
import com.fenbetor.easydm.home.RemindActivity;
import com.fenbetor.easydm.main.MainActivity;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.profile.LoginActivity;
import com.fenbetor.android.widget.indicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
* 主界面-健康档案
*/
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the last device action sheet built in onHomeMenuClick and is replaced each time that
     * button is pressed.
     */
    public ActionSheet actionSheet;

    /**
     * These fields are null until ButterKnife.inject runs in onCreateView.
     */
    @InjectView(R.id.tv_current_date)
    TextView mTvCurrentDate;
    @InjectView(R.id.iv_menu_breakfast)
    ImageView mIvMenuBreakfast;
    @InjectView(R.id.iv_menu_lunch)
    ImageView mIvMenuLunch;
    @InjectView(R.id.iv_menu_dinner)
    ImageView mIvMenuDinner;
    @InjectView(R.id.iv_menu_bedtime)
    ImageView mIvMenuBedtime;
    @InjectView(R.id.iv_menu_daybreak)
    ImageView mIvMenuDaybreak;
    @InjectView(R.id.iv_menu_random)
    ImageView mIvMenuRandom;
    /**
     * The paired container holds the before- and after-meal slots for breakfast, lunch and dinner.
     * The single container holds one slot for random, daybreak and bedtime. OnRadialMenuClick
     * shows one container and hides the other.
     */
    @InjectView(R.id.flyt_blsugar_once)
    FrameLayout mFlytBlSugarOnce;
    @InjectView(R.id.flyt_blsugar_pair)
    FrameLayout mFlytBlSugarPair;
    /**
     * Each slot has a reading row and an add row, toggled so that only one of them is visible at a
     * time. The slot's text view carries the shown record's id as its tag for editing.
     */
    @InjectView(R.id.llyt_blsugar)
    LinearLayout mLlytBlsugar;
    @InjectView(R.id.llyt_add_blsugar)
    LinearLayout mLlytAddBlsugar;
    @InjectView(R.id.llyt_premeal_blsugar)
    LinearLayout mLlytPremealBlsugar;
    @InjectView(R.id.llyt_add_premeal_blsugar)
    LinearLayout mLlytAddPremealBlsugar;
    @InjectView(R.id.llyt_afmeal_blsugar)
    LinearLayout mLlytAfmealBlsugar;
    @InjectView(R.id.llyt_add_afmeal_blsugar)
    LinearLayout mLlytAddAfmealBlsugar;
    @InjectView(R.id.tv_blsugar)
    TextView mTvBlsugar;
    @InjectView(R.id.tv_premeal_blsugar)
    TextView mTvPremealBlsugar;
    @InjectView(R.id.tv_afmeal_blsugar)
    TextView mTvAfmealBlsugar;
    /**
     * Its image is swapped for each single-slot mode (random, daybreak, bedtime) in
     * OnRadialMenuClick.
     */
    @InjectView(R.id.iv_add_blsugar)
    ImageView mIvAddBlsugar;
    @InjectView(R.id.vp_menu)
    ViewPager mVpMenu;
    @InjectView(R.id.indicator)
    CirclePageIndicator mIndicator;

    private View rootView;
    /**
     * Loaded from assets on each view creation and applied to a reading's text whenever a value is
     * shown.
     */
    private Typeface digitTypeface;
    /**
     * Owned by MainActivity and shared with this fragment, which installs its listener and marks
     * dates on it.
     */
    private CalendarView calendarView;
    /**
     * Shared pattern for selectedDate, currentDate and every today check. Comparing formatted
     * strings makes those checks day-granular: any two times on the same day format to the same
     * text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Always in dateFormat form. It is compared with today's formatted date to choose between the
     * current time and the parsed day when loading.
     */
    private String selectedDate;// 当前选中日期
    /**
     * Today's date as of the last check. switchCalendar compares it with the real date to notice
     * that the day has changed while the fragment stayed alive.
     */
    private String currentDate;// 当前系统日期
    /**
     * Set by OnRadialMenuClick and re-clicked on GOAL_CHANGE. previousMenuView exists only to
     * clear the old icon's selected state before a new one is chosen.
     */
    private ImageView selectedMenuView;// 当前选中的早、中、晚按钮
    private ImageView previousMenuView;// 前一次选中的早、中、晚按钮
    /**
     * One of breakfast, lunch, dinner, random, daybreak or bedtime once OnRadialMenuClick has run,
     * and null before that. It is sent as POINT to the add/edit screen and compared with the
     * current meal period in loadBloodSugars.
     */
    private String mealType;// 早、中、晚三餐

    /**
     * Replaced wholesale by each loadBloodSugars query and patched in place by
     * updateBloodSugarList. OnRadialMenuClick and findBloodSugarById read only this cache, not the
     * database.
     */
    private List<BloodSugar> bloodSugarList = new ArrayList<>();// 当天血糖列表

    private View firstMenuView;// 第一个功能菜单
    private View secondMenuView;// 第二个功能菜单
    /**
     * The two inflated menu pages, which the pager adapter reuses as its page objects.
     */
    private List<View> menuPages;
    /**
     * Mirrors the last onHiddenChanged value so that onResume skips the reload while the fragment
     * is hidden.
     */
    private boolean hidden;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Inflated without attaching to container, which is left to the fragment manager.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Must run before any of the injected fields is used below.
        ButterKnife.inject(this, rootView);

        // 把当前类注册到EventBus上
        EventBus.getDefault().register(this);

        // 获取正方形字体
        digitTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DigiFaceWide.ttf" );
        // 初始化日历
        calendarView = ((MainActivity) getActivity()).getCalendarFragment();
        // The cast on the line above requires the host activity to be MainActivity. The listener
        // set here routes date picks and month changes to calendarListener.
        calendarView.setCalendarListener(calendarListener);// 设置日历监听器
        // 默认当前系统日期
        String dateText = dateFormat.format(new Date());
        mTvCurrentDate.setText(dateText);
        // selectedDate and currentDate both start as today. selectedDate must be set before the
        // loadBloodSugars call below, which reads it, and the app-wide selected date is kept equal
        // to it here and in onSelectDate.
        selectedDate = dateText;
        currentDate = dateText;
        EasyDMApplication.getInstance().setCurrentSelectDate(dateText);

        // Forced so it runs regardless of mealType, which is still null here. Once the query
        // finishes, the icon for the current time of day is clicked.
        loadBloodSugars(new Date(), true);

        // 功能菜单
        menuPages = new ArrayList<>();
        // 第一个功能菜单
        firstMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_menu_first, null);
        // Buttons on both pages go through onClick to onHomeMenuClick and share its id switch with
        // the two header buttons bound by ButterKnife.
        firstMenuView.findViewById(R.id.btn_device).setOnClickListener(this);
        firstMenuView.findViewById(R.id.btn_bl_pressure).setOnClickListener(this);
        firstMenuView.findViewById(R.id.btn_diet).setOnClickListener(this);
        firstMenuView.findViewById(R.id.btn_sport).setOnClickListener(this);
        firstMenuView.findViewById(R.id.btn_medicine).setOnClickListener(this);
        firstMenuView.findViewById(R.id.btn_remind).setOnClickListener(this);
        firstMenuView.findViewById(R.id.btn_height_weight).setOnClickListener(this);
        firstMenuView.findViewById(R.id.btn_recommend).setOnClickListener(this);

        // 第二个功能菜单
        secondMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_menu_second, null);
        secondMenuView.findViewById(R.id.btn_inspection_report).setOnClickListener(this);
        secondMenuView.findViewById(R.id.btn_biochemical_indicator).setOnClickListener(this);

        menuPages.add(firstMenuView);
        menuPages.add(secondMenuView);

        // ViewPager
        mVpMenu.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return menuPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, so an identity check is enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages stay in menuPages, so destroying a page only detaches its view.
                // instantiateItem later re-adds the same object.
                container.removeView(menuPages.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(menuPages.get(position));
                return menuPages.get(position);
            }
        });
        mIndicator.setViewPager(mVpMenu);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Balances the register in onCreateView. Without it, each new view would register the same
        // fragment again, and greenrobot EventBus rejects registering a subscriber that is already
        // registered.
        super.onDestroyView();

        // 从EventBus上取消注册当前类
        EventBus.getDefault().unregister(this);
    }

    /**
     * 依据选定日期，重新加载血糖信息
     */
    private void reloadSelectedDate() {
        // For today the current time is passed, so loadBloodSugars picks today's meal period.
        // Another day is parsed to its midnight and, not being today, opens on breakfast. Both
        // loads are forced so the cache is refilled from the database.
        try {
            Date date = null;
            if (selectedDate.equals(dateFormat.format(new Date()))) {
                date = new Date();
                loadBloodSugars(date, true);
            } else {
                date = dateFormat.parse(selectedDate);
                loadBloodSugars(date, true);
            }
            // 加载选中时间所在月份，血糖数据情况
            calendarView.clearMarkedDates();
            // getMonth is zero-based and getYear counts from 1900, so a date in March gives 3 and
            // the four-digit year, matching the 1-based month that loadMonthBloodSugars expects.
            loadMonthBloodSugars(date.getMonth() + 1, date.getYear() + 1900);
        } catch (ParseException e) {
            // A parse failure skips both the day reload and the month marks.
            e.printStackTrace();
        }
    }

    /**
     * 事件总线，收到血糖事件，重置血糖显示
     */
    public void onEventMainThread(BusEvent event) {
        // Add and edit events carry a map with DATA (the record), OPERATION and an optional MEAL.
        // An absent MEAL targets the single slot, while premeal or aftermeal targets a paired
        // slot.
        if (event.getType().equals("BS_ADD")
                || event.getType().equals("BS_EDIT")) {
            // 血糖新增、修改
            Map<String, Object> result = (Map<String, Object>) event.getData();
            BloodSugar mBloodSugar = (BloodSugar) result.get("DATA");
            String operationType = result.get("OPERATION").toString();
            // This local shadows the mealType field and only chooses the color thresholds. It
            // defaults to aftermeal when MEAL is absent, the same choice OnRadialMenuClick uses
            // for single-slot readings.
            String mealType = "";
            if (result.containsKey("MEAL")) {
                mealType = result.get("MEAL").toString();
            } else {
                mealType = "aftermeal";
            }
            // parseFloat requires the record's measure value to be numeric text.
            int color = HealthIndicators.bloodSugarColor(getResources(),
                    Float.parseFloat(mBloodSugar.getMeasureValue()), mealType);
            // The slot is written whichever meal icon is currently selected. A MEAL value other
            // than premeal or aftermeal changes no view, but the cached list is still updated.
            if (result.get("MEAL") == null) {
                mTvBlsugar.setTypeface(digitTypeface);
                mTvBlsugar.setText(mBloodSugar.getMeasureValue());
                mTvBlsugar.setTextColor(color);
                // The tag holds the record id so that a later tap on this row can find the record
                // through findBloodSugarById.
                mTvBlsugar.setTag(mBloodSugar.getBloodSugarId());
                mLlytAddBlsugar.setVisibility(View.INVISIBLE);
                mLlytBlsugar.setVisibility(View.VISIBLE);
            } else if (result.get("MEAL").toString().equals("premeal")) {
                mTvPremealBlsugar.setTypeface(digitTypeface);
                mTvPremealBlsugar.setText(mBloodSugar.getMeasureValue());
                mTvPremealBlsugar.setTextColor(color);
                mTvPremealBlsugar.setTag(mBloodSugar.getBloodSugarId());
                mLlytAddPremealBlsugar.setVisibility(View.INVISIBLE);
                mLlytPremealBlsugar.setVisibility(View.VISIBLE);
            } else if (result.get("MEAL").toString().equals("aftermeal")) {
                mTvAfmealBlsugar.setTypeface(digitTypeface);
                mTvAfmealBlsugar.setText(mBloodSugar.getMeasureValue());
                mTvAfmealBlsugar.setTextColor(color);
                mTvAfmealBlsugar.setTag(mBloodSugar.getBloodSugarId());
                mLlytAddAfmealBlsugar.setVisibility(View.INVISIBLE);
                mLlytAfmealBlsugar.setVisibility(View.VISIBLE);
            }
            // 更新当天血糖记录值
            updateBloodSugarList(operationType, mBloodSugar);
        } else if (event.getType().equals("BS_DELETE")) {
            // 血糖删除
            Map<String, Object> result = (Map<String, Object>) event.getData();
            // A delete only clears the slot and drops the record from the cache. The tag is nulled
            // so that findBloodSugarById finds nothing for this slot.
            String operationType = result.get("OPERATION").toString();
            BloodSugar mBloodSugar = (BloodSugar) result.get("DATA");
            if (result.get("MEAL") == null) {
                // 显示效果中的血糖值
                mTvBlsugar.setText("");
                mTvBlsugar.setTag(null);
                mLlytBlsugar.setVisibility(View.INVISIBLE);
                mLlytAddBlsugar.setVisibility(View.VISIBLE);
            } else if (result.get("MEAL").toString().equals("premeal")) {
                // 显示效果中的血糖值
                mTvPremealBlsugar.setText("");
                mTvPremealBlsugar.setTag(null);
                mLlytPremealBlsugar.setVisibility(View.INVISIBLE);
                mLlytAddPremealBlsugar.setVisibility(View.VISIBLE);
            } else if (result.get("MEAL").toString().equals("aftermeal")) {
                // 显示效果中的血糖值
                mTvAfmealBlsugar.setText("");
                mTvAfmealBlsugar.setTag(null);
                mLlytAfmealBlsugar.setVisibility(View.INVISIBLE);
                mLlytAddAfmealBlsugar.setVisibility(View.VISIBLE);
            }
            // 更新当天血糖记录值
            updateBloodSugarList(operationType, mBloodSugar);
        } else if (event.getType().equals("LOGIN")
                || event.getType().equals("LOGOUT")
                || event.getType().equals("BS_SYNC")) {
            // Login changes and syncs can change which records exist, so the selected day and its
            // month marks are reloaded from the database.
            reloadSelectedDate();
        }else if(event.getType().equals("GOAL_CHANGE")){
            // Re-running the current selection redraws the shown readings and recomputes their
            // colors through HealthIndicators. Nothing happens if no icon has been chosen yet.
            if(selectedMenuView != null){
                selectedMenuView.performClick();
            }
        }
    }

    /**
     * 首页功能菜单事件响应
     */
    @OnClick({R.id.rlyt_microphone, R.id.rlyt_calendar})
    public void onHomeMenuClick(View v) {
        // Reached both from the two header buttons bound by ButterKnife and, through onClick, from
        // the pager page buttons. Any id not listed falls to default and does nothing.
        Intent intent;
        switch (v.getId()) {
            // 日历
            case R.id.rlyt_calendar:
                switchCalendar();
                break;
            // 设备管理
            case R.id.btn_device:
                // Below API level 18 the device action is refused with a toast and no sheet is
                // shown.
                if (Build.VERSION.SDK_INT < 18) {
                    ToastUtils.show("您的手机系统版本太低不支持智能设备");
                    return;
                }
                String[] items = {"测血糖", "测血压"};
                actionSheet = ActionSheet.createBuilder(getActivity(), getFragmentManager()).setCancelButtonTitle("取消")
                        .setOtherButtonTitles(items).setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Index 0 is the first title and opens blood sugar measurement.
                                // Any other index, which here is only the second title, opens
                                // blood pressure measurement.
                                if (index == 0) {
                                    Intent intent = new Intent(getActivity(), BgmMeasureActivity.class);
                                    getActivity().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), BpmMeasureActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            }
                        }).show();
                break;
            // 血压记录
            case R.id.btn_bl_pressure:
                intent = new Intent(getActivity(), BloodPressureActivity.class);
                getActivity().startActivity(intent);
                break;
            // 饮食
            case R.id.btn_diet:
                intent = new Intent(getActivity(), FoodRecordActivity.class);
                getActivity().startActivity(intent);
                break;
            // 运动
            case R.id.btn_sport:
                intent = new Intent(getActivity(), ExerciseActivity.class);
                getActivity().startActivity(intent);
                break;
            // 用药
            case R.id.btn_medicine:
                intent = new Intent(getActivity(), DrugUseActivity.class);
                getActivity().startActivity(intent);
                break;
            // 提醒
            case R.id.btn_remind:
                intent = new Intent(getActivity(), RemindActivity.class);
                getActivity().startActivity(intent);
                break;
            // 身高体重
            case R.id.btn_height_weight:
                intent = new Intent(getActivity(), HeightWeightActivity.class);
                getActivity().startActivity(intent);
                break;
            // 推荐
            case R.id.btn_recommend:
                // Recommendations need a logged-in user: a guest is sent to the login screen with
                // a toast. The inspection report case below also redirects a guest to login, but
                // without a toast.
                if (!EasyDMApplication.getInstance().isLoggedIn()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    ToastUtils.show("请先登录您的易糖帐号");
                } else {
                    intent = new Intent(getActivity(), RecommendActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            // 语音识别
            case R.id.rlyt_microphone:
                // Opens the screen for adding a blood sugar reading by voice.
                intent = new Intent(getActivity(), BloodSugarAddBySpeakActivity.class);
                getActivity().startActivity(intent);
                break;
            // 体检报告
            case R.id.btn_inspection_report:
                if (!EasyDMApplication.getInstance().isLoggedIn()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), InspectionReportActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            // 生化指标
            case R.id.btn_biochemical_indicator:
                intent = new Intent(getActivity(), BiochemicalIndicatorActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 切换日历
     */
    @OnClick(R.id.llyt_current_date)
    public void switchCalendar() {
        // 判断当前日历是否随着系统时间发生的改变而进行改变
        if (!currentDate.equals(dateFormat.format(new Date()))) {
            // The calendar's today is only refreshed here. If the day rolled over since
            // currentDate was last set, for example because the app stayed open past midnight,
            // today moves forward and the new month's marks are reloaded before the calendar is
            // toggled.
            Date date = new Date();
            currentDate = dateFormat.format(date);// 重置当前系统日期
            calendarView.setToday(date);// 设置当前系统日期
            calendarView.clearMarkedDates();
            loadMonthBloodSugars(date.getMonth() + 1, date.getYear() + 1900);
            calendarView.refreshView();
        }

        ((MainActivity) getActivity()).switchCalendar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored so that onResume can tell whether the fragment is currently hidden.
        this.hidden =hidden;
        // 切换到当前日期
        if (!hidden && selectedDate.equals(dateFormat.format(new Date()))) {
            // 以当前时间重新加载当天血糖
            Date date = new Date();
            // Not forced. Because the selected day is today, loadBloodSugars reloads only when the
            // current meal period differs from mealType. For example, if breakfast is still
            // selected when the fragment reappears at lunch time, the view reloads and switches to
            // lunch.
            loadBloodSugars(date, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 切换到当前日期
        if (!hidden && selectedDate.equals(dateFormat.format(new Date()))) {
            // 以当前时间重新加载当天血糖
            Date date = new Date();
            // Same check as in onHiddenChanged. The hidden flag stops the reload because onResume
            // still fires while the fragment is hidden.
            loadBloodSugars(date, false);
        }
    }

    /**
     * 选择早中晚血糖事件
     */
    @OnClick({R.id.iv_menu_breakfast, R.id.iv_menu_lunch, R.id.iv_menu_dinner,
            R.id.iv_menu_random, R.id.iv_menu_daybreak, R.id.iv_menu_bedtime})
    public void OnRadialMenuClick(View view) {
        // 获取前一次选中的按钮，并还原为未选中状态
        previousMenuView = selectedMenuView;
        // Clears the previous icon first so that only one icon stays selected. previousMenuView is
        // null on the very first selection.
        if (previousMenuView != null) {
            previousMenuView.setSelected(false);
        }

        // These flags record whether a matching reading was found. If a flag stays false, that
        // slot is reset to its add row with its text and tag cleared. The single-slot cases reuse
        // existAfterMeal as their only found flag.
        boolean existPreMeal = false;// 是否存在餐前血糖
        boolean existAfterMeal = false;// 是否存在餐后血糖
        switch (view.getId()) {
            case R.id.iv_menu_breakfast:// 早餐
                // Shows the paired container and resets both slots to their add rows before
                // scanning, so readings left over from another meal do not remain on screen.
                selectedMenuView = mIvMenuBreakfast;// 获取当前选中的按钮
                this.mealType = "breakfast";// 设置当前选中的餐类型
                // 显示血糖输入框
                mFlytBlSugarOnce.setVisibility(View.INVISIBLE);
                mFlytBlSugarPair.setVisibility(View.VISIBLE);
                // 初始化餐前血糖布局
                mLlytPremealBlsugar.setVisibility(View.INVISIBLE);
                mLlytAddPremealBlsugar.setVisibility(View.VISIBLE);
                // 初始化餐后血糖布局
                mLlytAfmealBlsugar.setVisibility(View.INVISIBLE);
                mLlytAddAfmealBlsugar.setVisibility(View.VISIBLE);
                // Scans the whole day's list without stopping, so if two records share a code, the
                // later one in the list is the one shown. In this switch, codes 01 and 02 fill
                // breakfast's before- and after-meal slots.
                for (BloodSugar depth : bloodSugarList) {
                    // 餐前血糖
                    if (depth.getMonitorTimeCode().equals("01")) {
                        int color = HealthIndicators.bloodSugarColor(getResources(),
                                Float.parseFloat(depth.getMeasureValue()), "premeal");
                        // 显示效果中的血糖值
                        mTvPremealBlsugar.setTypeface(digitTypeface);
                        mTvPremealBlsugar.setText(depth.getMeasureValue());
                        mTvPremealBlsugar.setTextColor(color);
                        mTvPremealBlsugar.setTag(depth.getBloodSugarId());
                        mLlytPremealBlsugar.setVisibility(View.VISIBLE);
                        mLlytAddPremealBlsugar.setVisibility(View.INVISIBLE);
                        existPreMeal = true;
                    // 餐后血糖
                    } else if (depth.getMonitorTimeCode().equals("02")) {
                        int color = HealthIndicators.bloodSugarColor(getResources(),
                                Float.parseFloat(depth.getMeasureValue()), "aftermeal");
                        // 显示效果中的血糖值
                        mTvAfmealBlsugar.setTypeface(digitTypeface);
                        mTvAfmealBlsugar.setText(depth.getMeasureValue());
                        mTvAfmealBlsugar.setTextColor(color);
                        mTvAfmealBlsugar.setTag(depth.getBloodSugarId());
                        mLlytAfmealBlsugar.setVisibility(View.VISIBLE);
                        mLlytAddAfmealBlsugar.setVisibility(View.INVISIBLE);
                        existAfterMeal = true;
                    }
                }
                // 当餐前血糖不存在
                if (!existPreMeal) {
                    mTvPremealBlsugar.setText("");
                    mTvPremealBlsugar.setTag(null);
                    mLlytPremealBlsugar.setVisibility(View.INVISIBLE);
                    mLlytAddPremealBlsugar.setVisibility(View.VISIBLE);
                }
                // 当餐后血糖不存在
                if (!existAfterMeal) {
                    mTvAfmealBlsugar.setText("");
                    mTvAfmealBlsugar.setTag(null);
                    mLlytAfmealBlsugar.setVisibility(View.INVISIBLE);
                    mLlytAddAfmealBlsugar.setVisibility(View.VISIBLE);
                }
                break;
            // Same steps as breakfast, with codes 03 and 04 filling the before- and after-meal
            // slots.
            case R.id.iv_menu_lunch:// 午餐
                selectedMenuView = mIvMenuLunch;
                this.mealType = "lunch";
                // 显示血糖输入框
                mFlytBlSugarOnce.setVisibility(View.INVISIBLE);
                mFlytBlSugarPair.setVisibility(View.VISIBLE);
                // 初始化餐前血糖布局
                mLlytPremealBlsugar.setVisibility(View.INVISIBLE);
                mLlytAddPremealBlsugar.setVisibility(View.VISIBLE);
                // 初始化餐后血糖布局
                mLlytAfmealBlsugar.setVisibility(View.INVISIBLE);
                mLlytAddAfmealBlsugar.setVisibility(View.VISIBLE);
                for (BloodSugar depth : bloodSugarList) {
                    // 餐前血糖
                    if (depth.getMonitorTimeCode().equals("03")) {
                        int color = HealthIndicators.bloodSugarColor(getResources(),
                                Float.parseFloat(depth.getMeasureValue()), "premeal");
                        // 显示效果中的血糖值
                        mTvPremealBlsugar.setTypeface(digitTypeface);
                        mTvPremealBlsugar.setText(depth.getMeasureValue());
                        mTvPremealBlsugar.setTextColor(color);
                        mTvPremealBlsugar.setTag(depth.getBloodSugarId());
                        mLlytPremealBlsugar.setVisibility(View.VISIBLE);
                        mLlytAddPremealBlsugar.setVisibility(View.INVISIBLE);
                        existPreMeal = true;
                    // 餐后血糖
                    } else if (depth.getMonitorTimeCode().equals("04")) {
                        int color = HealthIndicators.bloodSugarColor(getResources(),
                                Float.parseFloat(depth.getMeasureValue()), "aftermeal");
                        // 显示效果中的血糖值
                        mTvAfmealBlsugar.setTypeface(digitTypeface);
                        mTvAfmealBlsugar.setText(depth.getMeasureValue());
                        mTvAfmealBlsugar.setTextColor(color);
                        mTvAfmealBlsugar.setTag(depth.getBloodSugarId());
                        mLlytAfmealBlsugar.setVisibility(View.VISIBLE);
                        mLlytAddAfmealBlsugar.setVisibility(View.INVISIBLE);
                        existAfterMeal = true;
                    }
                }
                // 当餐前血糖不存在
                if (!existPreMeal) {
                    mTvPremealBlsugar.setText("");
                    mTvPremealBlsugar.setTag(null);
                    mLlytPremealBlsugar.setVisibility(View.INVISIBLE);
                    mLlytAddPremealBlsugar.setVisibility(View.VISIBLE);
                }
                // 当餐后血糖不存在
                if (!existAfterMeal) {
                    mTvAfmealBlsugar.setText("");
                    mTvAfmealBlsugar.setTag(null);
                    mLlytAfmealBlsugar.setVisibility(View.INVISIBLE);
                    mLlytAddAfmealBlsugar.setVisibility(View.VISIBLE);
                }
                break;
            // Same steps as breakfast, with codes 05 and 06 filling the before- and after-meal
            // slots.
            case R.id.iv_menu_dinner:// 晚餐
                selectedMenuView = mIvMenuDinner;
                this.mealType = "dinner";
                // 显示血糖输入框
                mFlytBlSugarOnce.setVisibility(View.INVISIBLE);
                mFlytBlSugarPair.setVisibility(View.VISIBLE);
                // 初始化餐前血糖布局
                mLlytPremealBlsugar.setVisibility(View.INVISIBLE);
                mLlytAddPremealBlsugar.setVisibility(View.VISIBLE);
                // 初始化餐后血糖布局
                mLlytAfmealBlsugar.setVisibility(View.INVISIBLE);
                mLlytAddAfmealBlsugar.setVisibility(View.VISIBLE);
                for (BloodSugar depth : bloodSugarList) {
                    // 餐前血糖
                    if (depth.getMonitorTimeCode().equals("05")) {
                        int color = HealthIndicators.bloodSugarColor(getResources(),
                                Float.parseFloat(depth.getMeasureValue()), "premeal");
                        // 显示效果中的血糖值
                        mTvPremealBlsugar.setTypeface(digitTypeface);
                        mTvPremealBlsugar.setText(depth.getMeasureValue());
                        mTvPremealBlsugar.setTextColor(color);
                        mTvPremealBlsugar.setTag(depth.getBloodSugarId());
                        mLlytPremealBlsugar.setVisibility(View.VISIBLE);
                        mLlytAddPremealBlsugar.setVisibility(View.INVISIBLE);
                        existPreMeal = true;

                    // 餐后血糖
                    } else if (depth.getMonitorTimeCode().equals("06")) {
                        int color = HealthIndicators.bloodSugarColor(getResources(),
                                Float.parseFloat(depth.getMeasureValue()), "aftermeal");
                        // 显示效果中的血糖值
                        mTvAfmealBlsugar.setTypeface(digitTypeface);
                        mTvAfmealBlsugar.setText(depth.getMeasureValue());
                        mTvAfmealBlsugar.setTextColor(color);
                        mTvAfmealBlsugar.setTag(depth.getBloodSugarId());
                        mLlytAfmealBlsugar.setVisibility(View.VISIBLE);
                        mLlytAddAfmealBlsugar.setVisibility(View.INVISIBLE);
                        existAfterMeal = true;
                    }
                }
                // 当餐前血糖不存在
                if (!existPreMeal) {
                    mTvPremealBlsugar.setText("");
                    mTvPremealBlsugar.setTag(null);
                    mLlytPremealBlsugar.setVisibility(View.INVISIBLE);
                    mLlytAddPremealBlsugar.setVisibility(View.VISIBLE);
                }
                // 当餐后血糖不存在
                if (!existAfterMeal) {
                    mTvAfmealBlsugar.setText("");
                    mTvAfmealBlsugar.setTag(null);
                    mLlytAfmealBlsugar.setVisibility(View.INVISIBLE);
                    mLlytAddAfmealBlsugar.setVisibility(View.VISIBLE);
                }
                break;
            // Shows the single container with the random add icon. The scan stops at the first
            // record with code 08, and single-slot readings are colored with the aftermeal
            // thresholds.
            case R.id.iv_menu_random:// 随机
                selectedMenuView = mIvMenuRandom;
                this.mealType = "random";
                // 显示血糖输入框
                mFlytBlSugarPair.setVisibility(View.INVISIBLE);
                mFlytBlSugarOnce.setVisibility(View.VISIBLE);
                mIvAddBlsugar.setImageResource(R.drawable.icon_add_random_blsugar);
                // 初始化血糖布局
                mLlytBlsugar.setVisibility(View.INVISIBLE);
                mLlytAddBlsugar.setVisibility(View.VISIBLE);
                for (BloodSugar depth : bloodSugarList) {
                    if (depth.getMonitorTimeCode().equals("08")) {
                        int color = HealthIndicators.bloodSugarColor(getResources(),
                                Float.parseFloat(depth.getMeasureValue()), "aftermeal");
                        // 显示效果中的血糖值
                        mTvBlsugar.setTypeface(digitTypeface);
                        mTvBlsugar.setText(depth.getMeasureValue());
                        mTvBlsugar.setTextColor(color);
                        mTvBlsugar.setTag(depth.getBloodSugarId());
                        mLlytBlsugar.setVisibility(View.VISIBLE);
                        mLlytAddBlsugar.setVisibility(View.INVISIBLE);
                        existAfterMeal = true;
                        break;
                    }
                }
                // 更新血糖显示效果
                if (!existAfterMeal) {
                    // 显示效果中的血糖值
                    mTvBlsugar.setText("");
                    mTvBlsugar.setTag(null);
                    mLlytBlsugar.setVisibility(View.INVISIBLE);
                    mLlytAddBlsugar.setVisibility(View.VISIBLE);
                }
                break;
            // Same steps as random, matching code 11 and using the daybreak add icon.
            case R.id.iv_menu_daybreak:// 凌晨
                selectedMenuView = mIvMenuDaybreak;
                this.mealType = "daybreak";
                // 显示血糖输入框
                mFlytBlSugarPair.setVisibility(View.INVISIBLE);
                mFlytBlSugarOnce.setVisibility(View.VISIBLE);
                mIvAddBlsugar.setImageResource(R.drawable.icon_add_daybreak_blsugar);
                // 初始化血糖布局
                mLlytBlsugar.setVisibility(View.INVISIBLE);
                mLlytAddBlsugar.setVisibility(View.VISIBLE);
                for (BloodSugar depth : bloodSugarList) {
                    if (depth.getMonitorTimeCode().equals("11")) {
                        int color = HealthIndicators.bloodSugarColor(getResources(),
                                Float.parseFloat(depth.getMeasureValue()), "aftermeal");
                        // 显示效果中的血糖值
                        mTvBlsugar.setTypeface(digitTypeface);
                        mTvBlsugar.setText(depth.getMeasureValue());
                        mTvBlsugar.setTextColor(color);
                        mTvBlsugar.setTag(depth.getBloodSugarId());
                        mLlytBlsugar.setVisibility(View.VISIBLE);
                        mLlytAddBlsugar.setVisibility(View.INVISIBLE);
                        existAfterMeal = true;
                        break;
                    }
                }
                // 更新血糖显示效果
                if (!existAfterMeal) {
                    // 显示效果中的血糖值
                    mTvBlsugar.setText("");
                    mTvBlsugar.setTag(null);
                    mLlytBlsugar.setVisibility(View.INVISIBLE);
                    mLlytAddBlsugar.setVisibility(View.VISIBLE);
                }
                break;
            // Same steps as random, matching code 07 and using the bedtime add icon.
            case R.id.iv_menu_bedtime:// 睡前
                selectedMenuView = mIvMenuBedtime;
                this.mealType = "bedtime";
                // 显示血糖输入框
                mFlytBlSugarPair.setVisibility(View.INVISIBLE);
                mFlytBlSugarOnce.setVisibility(View.VISIBLE);
                mIvAddBlsugar.setImageResource(R.drawable.icon_add_bedtime_blsugar);
                // 初始化血糖布局
                mLlytBlsugar.setVisibility(View.INVISIBLE);
                mLlytAddBlsugar.setVisibility(View.VISIBLE);
                for (BloodSugar depth : bloodSugarList) {
                    if (depth.getMonitorTimeCode().equals("07")) {
                        int color = HealthIndicators.bloodSugarColor(getResources(),
                                Float.parseFloat(depth.getMeasureValue()), "aftermeal");
                        // 显示效果中的血糖值
                        mTvBlsugar.setTypeface(digitTypeface);
                        mTvBlsugar.setText(depth.getMeasureValue());
                        mTvBlsugar.setTextColor(color);
                        mTvBlsugar.setTag(depth.getBloodSugarId());
                        mLlytBlsugar.setVisibility(View.VISIBLE);
                        mLlytAddBlsugar.setVisibility(View.INVISIBLE);
                        existAfterMeal = true;
                        break;
                    }
                }
                // 更新血糖显示效果
                if (!existAfterMeal) {
                    // 显示效果中的血糖值
                    mTvBlsugar.setText("");
                    mTvBlsugar.setTag(null);
                    mLlytBlsugar.setVisibility(View.INVISIBLE);
                    mLlytAddBlsugar.setVisibility(View.VISIBLE);
                }
                break;
        }

        // 设置当前选中的按钮状态
        selectedMenuView.setSelected(true);
    }

    /**
     * 加载当天血糖记录数据
     * @param force 强制加载
     */
    public void loadBloodSugars(final Date date, final boolean force) {
        // The yyyyMMdd HH:mm pattern puts the day at indices 0–7, a space at 8 and the time at
        // 9–13. A time of 07:45 gives substring(9, 14) = "07:45", and getMealPeriod's result for
        // it is compared with mealType and with the switch labels below.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm");
        final String dateStr = df.format(date);
        final String appoint = HealthIndicators.getMealPeriod(dateStr.substring(9, 14));
        // Skips the query only when the selected day is today, the current meal period equals
        // mealType and force is false; every other case reloads. Revisiting today within the same
        // period therefore keeps a manual icon choice.
        if (!selectedDate.equals(dateFormat.format(new Date())) || !appoint.equals(mealType) || force) {
            TaskRunner.execute(new BackgroundTask<String>() {
                @Override
                public String doInBackground() throws Exception {
                    // The result replaces bloodSugarList from the background task. The yyyyMMdd
                    // prefix restricts the query to that one day, and IsDel "0" keeps only records
                    // not marked deleted.
                    bloodSugarList = DatabaseHelper.getInstance().getDaoSession()
                            .getBloodSugarDao().queryBuilder().
                                   where(BloodSugarDao.Properties.UserId.eq(EasyDMApplication.getInstance()
                                                   .getDmUser().getId()),
                                        BloodSugarDao.Properties.MeasureDay.eq(dateStr.substring(0, 8)),
                                        BloodSugarDao.Properties.IsDel.eq("0")).list();
                    return null;    
                }
            }, new TaskCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // A day other than today always opens on breakfast. Today opens on the icon
                    // for the current period, and a period that matches no case clicks nothing.
                    if (!selectedDate.equals(dateFormat.format(new Date()))) {
                        mIvMenuBreakfast.performClick();
                    } else {
                        switch (appoint) {
                            case "breakfast":// 早餐血糖录入
                                mIvMenuBreakfast.performClick();
                                break;
                            case "lunch":// 午餐血糖录入
                                mIvMenuLunch.performClick();
                                break;
                            case "dinner":// 晚餐血糖录入
                                mIvMenuDinner.performClick();
                                break;
                            case "bedtime":// 睡前血糖录入
                                mIvMenuBedtime.performClick();
                                break;
                            case "daybreak":// 凌晨血糖录入
                                mIvMenuDaybreak.performClick();
                                break;
                            case "random":// 随机血糖录入
                                mIvMenuRandom.performClick();
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // On a failed query the breakfast icon is still clicked, so the screen shows
                    // whatever bloodSugarList holds at that point.
                    mIvMenuBreakfast.performClick();
                }
            });
        }
    }

    /**
     * 添加单次血糖
     */
    @OnClick({R.id.llyt_add_blsugar, R.id.llyt_add_premeal_blsugar, R.id.llyt_add_afmeal_blsugar })
    public void addBlSugarClick(View view) {
        // Each add row opens the same entry screen with DATE (selectedDate), POINT (the current
        // mealType) and OPERATION add. The paired rows also send MEAL premeal or aftermeal, while
        // the single row omits it. onEventMainThread treats an absent MEAL as the single slot.
        Intent intent;
        // 添加血糖
        switch (view.getId()) {
            case R.id.llyt_add_afmeal_blsugar:
                intent = new Intent(getActivity(), BloodSugarAddActivity.class);
                Bundle afmealData = new Bundle();
                afmealData.putString("DATE", selectedDate);
                afmealData.putString("POINT", mealType);
                afmealData.putString("MEAL", "aftermeal");
                afmealData.putString("OPERATION", "add");
                intent.putExtras(afmealData);
                getActivity().startActivity(intent);
                break;
            case R.id.llyt_add_premeal_blsugar:
                intent = new Intent(getActivity(), BloodSugarAddActivity.class);
                Bundle premealData = new Bundle();
                premealData.putString("DATE", selectedDate);
                premealData.putString("POINT", mealType);
                premealData.putString("MEAL", "premeal");
                premealData.putString("OPERATION", "add");
                intent.putExtras(premealData);
                getActivity().startActivity(intent);
                break;
            case R.id.llyt_add_blsugar:
                intent = new Intent(getActivity(), BloodSugarAddActivity.class);
                Bundle singleData = new Bundle();
                singleData.putString("DATE", selectedDate);
                singleData.putString("POINT", mealType);
                singleData.putString("OPERATION", "add");
                intent.putExtras(singleData);
                getActivity().startActivity(intent);
                break;
        }

    }

    /**
     * 编辑单次血糖
     */
    @OnClick({R.id.llyt_blsugar, R.id.llyt_premeal_blsugar, R.id.llyt_afmeal_blsugar })
    public void editBlSugarClick(View view) {
        // Sends the same extras as adding, but with OPERATION edit plus DATA, the cached record
        // whose id is stored in the slot's tag.
        Intent intent;
        // 编辑血糖
        switch (view.getId()) {
            // 餐后血糖编辑
            case R.id.llyt_afmeal_blsugar:
                intent = new Intent(getActivity(), BloodSugarAddActivity.class);
                Bundle afmealData = new Bundle();
                afmealData.putString("DATE", selectedDate);
                afmealData.putString("POINT", mealType);
                afmealData.putString("MEAL", "aftermeal");
                afmealData.putString("OPERATION", "edit");
                // If the tag is null, no record id equals it, so DATA is null.
                afmealData.putSerializable("DATA", findBloodSugarById((String)mTvAfmealBlsugar.getTag()));
                intent.putExtras(afmealData);
                getActivity().startActivity(intent);
                break;
            // 餐前血糖编辑
            case R.id.llyt_premeal_blsugar:
                intent = new Intent(getActivity(), BloodSugarAddActivity.class);
                Bundle preData = new Bundle();
                preData.putString("DATE", selectedDate);
                preData.putString("POINT", mealType);
                preData.putString("MEAL", "premeal");
                preData.putString("OPERATION", "edit");
                preData.putSerializable("DATA", findBloodSugarById((String)mTvPremealBlsugar.getTag()));
                intent.putExtras(preData);
                getActivity().startActivity(intent);
                break;
            // 单次血糖编辑
            case R.id.llyt_blsugar:
                intent = new Intent(getActivity(), BloodSugarAddActivity.class);
                Bundle singleData = new Bundle();
                singleData.putString("DATE", selectedDate);
                singleData.putString("POINT", mealType);
                singleData.putString("OPERATION", "edit");
                singleData.putSerializable("DATA", findBloodSugarById((String)mTvBlsugar.getTag()));
                intent.putExtras(singleData);
                getActivity().startActivity(intent);
                break;
        }

    }

    /**
     * 根据血糖ID查找血糖值
     * @param id 如果存在血糖， id为血糖ID，否则为空
     */
    private BloodSugar findBloodSugarById(String id) {
        // Linear scan of the cached day list that returns the first record with that id. A null id
        // matches nothing because equals(null) is false, so the result is then null.
        BloodSugar bloodSugar = null;
        for(BloodSugar blSugar : bloodSugarList) {
            if (blSugar.getBloodSugarId().equals(id)) {
                bloodSugar = blSugar;
                break;
            }
        }
        return bloodSugar;
    }

    /**
     * 更新血糖列表
     * @param operationType 操作类型，新增、修改、删除
     * @param mBlSugar 血糖对象
     */
    private void updateBloodSugarList(String operationType, BloodSugar mBlSugar) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Any operation other than add looks up the record by id. Only modify and delete change
        // the list; any other operation type leaves it unchanged.
        if (!operationType.equals("add")) {
            // 更新血糖列表
            for (BloodSugar depth : bloodSugarList) {
                if (depth.getBloodSugarId().equals(mBlSugar.getBloodSugarId())) {
                    // Modify removes the old record and appends the new one at the end, so the
                    // list order changes.
                    if (operationType.equals("modify")) {
                        // 删除原有血糖
                        bloodSugarList.remove(depth);
                        // 替换成新的血糖
                        bloodSugarList.add(mBlSugar);
                    } else if (operationType.equals("delete")) {
                        // 删除原有血糖
                        bloodSugarList.remove(depth);
                        // 如果血糖列表不存在，更新年历中的日血糖数据情况
                        if (bloodSugarList.size() == 0) {
                            // Once the day's last reading is gone, the month marks are rebuilt
                            // from the database so this day loses its mark.
                            try {
                                Date date = df.parse(selectedDate);
                                calendarView.clearMarkedDates();
                                loadMonthBloodSugars(date.getMonth() + 1, date.getYear() + 1900);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Stops the for-each right after the list was changed, before its iterator
                    // advances over the modified list and throws ConcurrentModificationException.
                    break;
                }
            }
        } else {
            // 血糖列表不存在血糖数据，更新年历中的日血糖数据情况
            if (bloodSugarList.size() == 0) {
                // Checked before the append: an add into an empty list is the day's first reading,
                // so the month marks are rebuilt to mark this day.
                try {
                    Date date = df.parse(selectedDate);
                    calendarView.clearMarkedDates();
                    loadMonthBloodSugars(date.getMonth() + 1, date.getYear() + 1900);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // 添加新的血糖信息
            bloodSugarList.add(mBlSugar);
        }
    }

    /**
     * 日历事件监听
     */
    private CalendarListener calendarListener = new CalendarListener() {
        @Override
        public void onViewCreated() {

        }

        // Calls switchCalendar first, then highlights the picked day even if it is unchanged. Only
        // a different day updates the header, selectedDate and the app-wide date, and then
        // reloads.
        @Override
        public void onSelectDate(Date date, View view) {
            // 切换日历
            switchCalendar();
            // 设置当前选中的日期
            calendarView.setSelectedDates(date, date);
            calendarView.refreshView();// 刷新日历
            String dateText = dateFormat.format(date);
            // 选中日期不变则退出
            if (selectedDate.equals(dateText)) {
                return;
            }
            // 设置当前选中的日期
            mTvCurrentDate.setText(dateText);

            // 加载血糖
            selectedDate = dateText;
            EasyDMApplication.getInstance().setCurrentSelectDate(dateText);
            // For today the current time is passed so that the current meal period is chosen. For
            // any other day the calendar's date is used, and breakfast is selected once loaded.
            // force is false, but a day other than today always reloads, and a return to today
            // reloads unless mealType already matches the current period.
            if (selectedDate.equals(dateFormat.format(new Date()))) {
                loadBloodSugars(new Date(), false);
            } else {
                loadBloodSugars(date, false);
            }
        }

        @Override
        public void onLongClickDate(Date date, View view) {

        }

        // Paging to another month clears every mark and then marks the new month.
        // loadMonthBloodSugars expects a 1-based month.
        @Override
        public void onChangeMonth(int month, int year) {
            // 清空日历血糖记录标识
            calendarView.clearMarkedDates();
            // 加载选中日期所在月份的血糖情况
            loadMonthBloodSugars(month, year);
        }
    };

    /**
     * 加载某月的日血糖信息
     */
    private void loadMonthBloodSugars(final int month, final int year) {
        // df gives the yyyyMM prefix for the month query. df1 parses each record's yyyyMMdd day
        // back into a date to mark.
        final SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
        final SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
        TaskRunner.execute(new BackgroundTask<List<BloodSugar>>() {
            @Override
            public List<BloodSugar> doInBackground() throws Exception {
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                // Sets day of month to 1 before the month so the date cannot roll over. On the
                // 31st, setting a 30-day month would otherwise carry the date into the following
                // month under the default lenient calendar.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.YEAR, year);
                // The yyyyMM prefix followed by % matches every day key of that month. This local
                // list is separate from the field and is only used for marking.
                List<BloodSugar> bloodSugarList = DatabaseHelper.getInstance().getDaoSession()
                        .getBloodSugarDao().queryBuilder().
                        where(BloodSugarDao.Properties.UserId.eq(EasyDMApplication.getInstance()
                                        .getDmUser().getId()),
                                BloodSugarDao.Properties.MeasureDay.like(df.format(calendar.getTime()) + "%"),
                                BloodSugarDao.Properties.IsDel.eq("0")).list();
                return bloodSugarList;
            }
        }, new TaskCallback<List<BloodSugar>>() {
            @Override
            public void onSuccess(List<BloodSugar> result) {
                // Each record marks its day, so several readings on one day mark that day
                // repeatedly. A record whose day fails to parse is skipped with its trace printed,
                // and the rest are still marked.
                for (BloodSugar depth : result) {
                    try {
                        calendarView.markDate(df1.parse(depth.getMeasureDay()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Redraws the marks once, after all of them have been added.
                calendarView.refreshMarkedDates();
            }

            // A failed query leaves the month with no marks, because the caller has already
            // cleared them.
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Listener for the pager page buttons, forwarded to the shared id switch in onHomeMenuClick.
     */
    @Override
    public void onClick(View v) {
        onHomeMenuClick(v);
    }
}
