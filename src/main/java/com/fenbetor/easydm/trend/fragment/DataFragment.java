/*
 * Shows the current user's blood sugar records as a list of days, newest first: about two months
 * at first, then one more calendar month each time the list asks for more, up to 36. reloadGrid
 * and the load-more listener step a shared Calendar cursor backwards on a background task, collect
 * the day keys and query the user's undeleted records for that range. On the main thread they then
 * merge both into dayHeaders and bloodSugarsByDay and refresh the adapter. lastLoadedDay and
 * monthsLoaded carry the position from one load to the next, so a load-more must follow a reload.
 * Bus events patch single records in place or start a full reload, and showing the screen again
 * reloads it when the app's selected date is not today.
 */
package com.fenbetor.easydm.trend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.widget.listview.EndlessListView;
import com.fenbetor.android.widget.progressbar.ProgressWheel;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dao.BloodSugarDao;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.trend.adapter.BloodSugarGridAdapter;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class DataFragment extends BaseFragment {

    @InjectView(R.id.lv_blsugar_grid)
    EndlessListView mLvBlsugarGrid;
    @InjectView(R.id.tv_year)
    TextView mTvyear;
    @InjectView(R.id.rllyt_progress)
    RelativeLayout mRllytProgress;
    /**
     * Keyed by measure day in "yyyyMMdd" form, so the natural string order is also date order. The
     * map is handed to the adapter, so it is changed only on the main thread; the background tasks
     * fill their own maps, which are merged in onSuccess.
     */
    private TreeMap<String, HashMap<String, BloodSugar>> bloodSugarsByDay = new TreeMap<>();
    /**
     * Null until the first reloadGrid succeeds; the event handler checks for null before using it.
     */
    private BloodSugarGridAdapter adapter;
    private boolean dataLoaded = false;

    /**
     * Kept across onCreateView calls, so the inflated layout and the list it already loaded are
     * reused.
     */
    private View rootView;
    private boolean viewCreated = false;

    /**
     * Cursor shared by both loaders: reloadGrid resets it to today, and each load-more continues
     * backwards from where the last load stopped.
     */
    private final Calendar calendar = Calendar.getInstance(Locale.getDefault());
    /**
     * Produces the yyyyMMdd strings used for the header keys, for lastLoadedDay and in both
     * queries.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Oldest day added so far, which is the 1st of a month after every finished load; the next
     * load-more queries only days before it.
     */
    private String lastLoadedDay;
    /**
     * Counts the month boundaries crossed so far, not calendar months shown.
     */
    private int monthsLoaded = 0;

    // Days sorted newest first
    private TreeMap<String, String> dayHeaders = new TreeMap<String, String>(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            return compareDescending (obj1, obj2);
        }

        // Reversing the argument order puts later yyyyMMdd days first, so the headers run from
        // newest to oldest.
        public int compareDescending(String obj1, String obj2) {
            return obj2.compareTo(obj1);
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that still has a parent cannot be added to a new container, so the kept root is
        // detached from its old parent before it is returned again.
        if (rootView != null) {
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_data, container, false);
            // Registration happens only on the first inflate and is balanced by the unregister in
            // onDestroy().
            EventBus.getDefault().register(this);
        }
        // Runs on both paths, so the three fields are bound to rootView each time it is handed
        // out.
        ButterKnife.inject(this, rootView);
        // If the fragment is already visible, the grid loads now. Otherwise onVisible() loads it later,
        // once viewCreated is set.
        if(userVisible) {
            reloadGrid();
        }
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // dataLoaded is set as soon as a load is queued, so this starts at most one first load;
        // later refreshes come from events, onResume and onHiddenChanged.
        if(!dataLoaded && viewCreated) {
            reloadGrid();
        }
    }

    /**
     * Attached only in reloadGrid's onSuccess, after the adapter is created, so onLoadMore finds
     * an adapter and a cursor that reloadGrid has already moved back.
     */
    private EndlessListView.OnLoadMoreListener loadMoreListener = new EndlessListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // A limit of 36 boundaries covers roughly three years. setCanLoadMore(false) makes the
            // toast show only once until the grid is reloaded.
            if(monthsLoaded >= 36) {
                if(mLvBlsugarGrid.canLoadMore()) {
                    mLvBlsugarGrid.setCanLoadMore(false);
                    ToastUtils.show("至多只能查看最近三年的历史数据");
                }
            }else {
                // Each request fills its own maps off the main thread; they reach the shared
                // fields only in onSuccess.
                final TreeMap<String, HashMap<String, BloodSugar>> olderBloodSugarsByDay = new TreeMap<>();
                // Reusing the newest-first comparator keeps the merged keys in the same order.
                final TreeMap<String, String> olderDayHeaders = new TreeMap<String, String>(dayHeaders.comparator());
                TaskRunner.execute(new BackgroundTask<TreeMap<String, HashMap<String, BloodSugar>>>() {
                    @Override
                    public TreeMap<String, HashMap<String, BloodSugar>> doInBackground() throws Exception {
                        return loadMoreGrid();
                    }

                    public TreeMap<String, HashMap<String, BloodSugar>> loadMoreGrid() throws Exception {
                        // Saved before lastLoadedDay moves, because it becomes the exclusive upper
                        // bound of the query below.
                        String oldGridLastDay = lastLoadedDay;

                        // Example: with the cursor on the 31st, the loop records the 31st down to
                        // the 1st. The step back from the 1st enters the previous month and sets
                        // addMonth to 1, so exactly one calendar month is added and day ends on
                        // the 1st.
                        int currentMonth = calendar.get(Calendar.MONTH);
                        int addMonth = 0;
                        // The cursor already points one day before lastLoadedDay.
                        String day;
                        // Step back day by day until one more month boundary is crossed
                        do {
                            day = dayFormat.format(calendar.getTime());
                            olderDayHeaders.put(day, day);
                            calendar.add(Calendar.DATE, -1);
                            // The rest of the month is added, back to the 1st.
                            if (calendar.get(Calendar.MONTH) != currentMonth) {
                                currentMonth = calendar.get(Calendar.MONTH);
                                addMonth++;
                            }
                        } while (addMonth < 1);
                        // Grows by one per request; since reloadGrid starts it at 2, the 36 limit
                        // is reached after 34 requests.
                        monthsLoaded += addMonth;
                        lastLoadedDay = day;
                        // Reads only the new month: measure days from the new 1st up to, but not
                        // including, the previous oldest day. String comparison gives date order
                        // as long as the stored days use the same yyyyMMdd form.
                        List<BloodSugar> bloodSugars = DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao().queryBuilder()
                                .where(BloodSugarDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                                        BloodSugarDao.Properties.IsDel.eq("0"),
                                        BloodSugarDao.Properties.MeasureDay.ge(lastLoadedDay),
                                        BloodSugarDao.Properties.MeasureDay.lt(oldGridLastDay))
                                .orderDesc(BloodSugarDao.Properties.MeasureDay)
                                .list();
                        // Groups the records first by measure day, then by monitor time code.
                        for (BloodSugar record : bloodSugars) {
                            String measureDay = record.getMeasureDay();
                            HashMap<String, BloodSugar> recordsByDay;
                            if (!olderBloodSugarsByDay.containsKey(measureDay)) {
                                recordsByDay = new HashMap<>();
                                olderBloodSugarsByDay.put(measureDay, recordsByDay);
                            }
                            // A second record with the same time code replaces the first. Records
                            // from earlier pages or events on the same day are merged in onSuccess.
                            recordsByDay = olderBloodSugarsByDay.get(measureDay);
                            recordsByDay.put(record.getMonitorTimeCode(), record);
                        }
                        // Holds the result back for half a second before returning it; an
                        // interrupt only prints its stack trace, and the records are still
                        // returned.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return olderBloodSugarsByDay;
                    }
                }, new TaskCallback<TreeMap<String, HashMap<String, BloodSugar>>>() {
                    @Override
                    public void onSuccess(TreeMap<String, HashMap<String, BloodSugar>> result) {
                        // A day that is already present, for example one filled by an add event,
                        // keeps its other time codes; fetched records replace entries that have
                        // the same time code.
                        for (Map.Entry<String, HashMap<String, BloodSugar>> entry : result.entrySet()) {
                            if (bloodSugarsByDay.containsKey(entry.getKey())) {
                                bloodSugarsByDay.get(entry.getKey()).putAll(entry.getValue());
                            } else {
                                bloodSugarsByDay.put(entry.getKey(), entry.getValue());
                            }
                        }
                        dayHeaders.putAll(olderDayHeaders);
                        adapter.notifyDataSetChanged();
                        // Ends the list's loading state so that it can request the next month;
                        // onFailure does the same.
                        mLvBlsugarGrid.onLoadMoreComplete();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        mLvBlsugarGrid.onLoadMoreComplete();
                    }
                });
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Shows the year of the last visible row: characters 2 and 3 of its string form, which
            // for a yyyyMMdd day are the last two digits of the year, followed by 年. The text is
            // set only when it changes.
            if (view.getItemAtPosition(view.getLastVisiblePosition()) != null){
                String currentYear = view.getItemAtPosition(view.getLastVisiblePosition()).toString().substring(2,4)+"年";
                if (!currentYear.equals(mTvyear.getText().toString())){
                    mTvyear.setText(currentYear);
                }
            }
        }
    };

    /**
     * Starts over from today. It rebuilds the day keys and records for the current month so far
     * and the whole previous month, swaps them into the shared maps, installs a new adapter and
     * enables load-more.
     */
    public void reloadGrid() {
        final TreeMap<String, HashMap<String, BloodSugar>> newBloodSugarsByDay = new TreeMap<>();
        final TreeMap<String, String> newDayHeaders = new TreeMap<String, String>(dayHeaders.comparator());
        TaskRunner.execute(new BackgroundTask<TreeMap<String, HashMap<String, BloodSugar>>>() {
            @Override
            public TreeMap<String, HashMap<String, BloodSugar>> doInBackground() throws Exception {
                return loadRecentGrid();
            }

            public TreeMap<String, HashMap<String, BloodSugar>> loadRecentGrid() throws Exception {
                // Records, days and the month count start again from today.
                monthsLoaded = 0;
                // Example: if today is the 10th, the loop records the 10th down to the 1st, which
                // is the first boundary. It then records every day of the previous month down to
                // its 1st, the second boundary, leaving day on that 1st.
                calendar.setTime(new Date());
                int currentMonth = calendar.get(Calendar.MONTH);
                int addMonth = 0;
                String day;
                // Step back from today until two month boundaries are crossed
                do {
                    day = dayFormat.format(calendar.getTime());
                    newDayHeaders.put(day, day);
                    calendar.add(Calendar.DATE, -1);
                    if (calendar.get(Calendar.MONTH) != currentMonth) {
                        currentMonth = calendar.get(Calendar.MONTH);
                        addMonth++;
                    }
                } while (addMonth < 2);
                // monthsLoaded is 2 after this, and lastLoadedDay becomes the oldest day shown,
                // where load-more starts.
                monthsLoaded += addMonth;
                lastLoadedDay = day;
                // This query has only a lower bound, so records whose measure day is later than
                // today are returned too.
                List<BloodSugar> bloodSugars = DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao().queryBuilder()
                        .where(BloodSugarDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                                BloodSugarDao.Properties.IsDel.eq("0"),
                                BloodSugarDao.Properties.MeasureDay.ge(lastLoadedDay))
                        .orderDesc(BloodSugarDao.Properties.MeasureDay)
                        .list();
                for (BloodSugar record : bloodSugars) {
                    String measureDay = record.getMeasureDay();
                    HashMap<String, BloodSugar> recordsByDay;
                    if (!newBloodSugarsByDay.containsKey(measureDay)) {
                        recordsByDay = new HashMap<>();
                        newBloodSugarsByDay.put(measureDay, recordsByDay);
                    }
                    recordsByDay = newBloodSugarsByDay.get(measureDay);
                    recordsByDay.put(record.getMonitorTimeCode(), record);
                }
                return newBloodSugarsByDay;
            }
        }, new TaskCallback<TreeMap<String, HashMap<String, BloodSugar>>>() {
            @Override
            public void onSuccess(TreeMap<String, HashMap<String, BloodSugar>> result) {
                // the user may have left the screen before the query finished
                if (!isAdded()) {
                    return;
                }
                // Refilled in place; the adapter created below is handed these same objects, so
                // later merges and event edits appear after notifyDataSetChanged.
                bloodSugarsByDay.clear();
                bloodSugarsByDay.putAll(result);
                dayHeaders.clear();
                dayHeaders.putAll(newDayHeaders);
                mLvBlsugarGrid.setOnLoadMoreListener(loadMoreListener);
                // Turns load-more back on in case the 36-month limit switched it off before this
                // reload.
                mLvBlsugarGrid.setCanLoadMore(true);
                mLvBlsugarGrid.setOnScrollListener(scrollListener);
                adapter = new BloodSugarGridAdapter(getActivity(), dayHeaders, bloodSugarsByDay);
                mLvBlsugarGrid.setAdapter(adapter);

                // Hides the spinner one second after a successful load; the casts expect the
                // ProgressWheel to be the first child of this container's first child.
                if (mRllytProgress.getVisibility() == View.VISIBLE) {
                    mLvBlsugarGrid.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRllytProgress.setVisibility(View.GONE);
                            ((ProgressWheel) ((ViewGroup) mRllytProgress.getChildAt(0)).getChildAt(0)).stopSpinning();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        // Set as soon as the task is queued, before any result arrives. This lets bus events start
        // editing the maps and keeps onVisible from queuing a second load.
        dataLoaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the single register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, the same thread on which the adapter reads the maps.
     * Events are ignored until a first load has been queued.
     */
    public void onEventMainThread(BusEvent event) {
        if (dataLoaded) {
            if (event.getType().equals("BS_ADD") || event.getType().equals("BS_EDIT") || event.getType().equals("BS_DELETE")) {
                // The payload map carries the operation under OPERATION and the record under DATA.
                Map<String, Object> result = (Map<String, Object>) event.getData();
                String operationType = result.get("OPERATION").toString();
                BloodSugar mBloodSugar = (BloodSugar) result.get("DATA");
                if (operationType.equals("add") || operationType.equals("modify")) {
                    // The edited record goes under its own measure day and time code, after it
                    // leaves the day and time code it was under before.
                    Iterator<HashMap<String, BloodSugar>> days = bloodSugarsByDay.values().iterator();
                    while (days.hasNext()) {
                        HashMap<String, BloodSugar> sugars = days.next();
                        Iterator<BloodSugar> slots = sugars.values().iterator();
                        while (slots.hasNext()) {
                            // Matches by record id rather than by slot, so an edited record is
                            // found whatever day or time code it was filed under.
                            if (slots.next().getBloodSugarId().equals(mBloodSugar.getBloodSugarId())) {
                                slots.remove();
                            }
                        }
                        // A day left with no records is removed from the map.
                        if (sugars.isEmpty()) {
                            days.remove();
                        }
                    }
                    // The record is added even when its day lies before the oldest loaded month; a
                    // later load-more for that month merges into this entry.
                    if (bloodSugarsByDay.containsKey(mBloodSugar.getMeasureDay())) {
                        HashMap<String, BloodSugar> sugars = bloodSugarsByDay.get(mBloodSugar.getMeasureDay());
                        sugars.put(mBloodSugar.getMonitorTimeCode(), mBloodSugar);
                    } else {
                        HashMap<String, BloodSugar> sugars = new HashMap<>();
                        sugars.put(mBloodSugar.getMonitorTimeCode(), mBloodSugar);
                        bloodSugarsByDay.put(mBloodSugar.getMeasureDay(), sugars);
                    }
                } else if (operationType.equals("delete")) {
                    // Removes by day and time code rather than by id, so whatever record sits in
                    // that slot is removed.
                    if (bloodSugarsByDay.containsKey(mBloodSugar.getMeasureDay())) {
                        HashMap<String, BloodSugar> sugars = bloodSugarsByDay.get(mBloodSugar.getMeasureDay());
                        sugars.remove(mBloodSugar.getMonitorTimeCode());
                        if (sugars.size() == 0) {
                            bloodSugarsByDay.remove(mBloodSugar.getMeasureDay());
                        }
                    }
                }
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            } else if (event.getType().equals("LOGIN") || event.getType().equals("LOGOUT") || event.getType().equals("BS_SYNC")) {
                // A different user or newly synced data affects every loaded month, so the list
                // restarts from today.
                reloadGrid();
            } else if (event.getType().equals("GOAL_CHANGE")) {
                // Only redraws; the maps stay unchanged.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Holds the last onHiddenChanged value, so that onResume skips the date check while the
     * fragment is hidden.
     */
    private boolean hidden;
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // The app's selected date is reset to today whenever the fragment is shown. The list
        // reloads only when the stored value was something else, such as a date picked elsewhere
        // or yesterday's date after midnight.
        if (!hidden){
            String currentSelectDate = EasyDMApplication.getInstance().getCurrentSelectDate();
            EasyDMApplication.getInstance().setCurrentSelectDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            if (!currentSelectDate.equals(EasyDMApplication.getInstance().getCurrentSelectDate())){
                reloadGrid();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as onHiddenChanged, run when the fragment resumes while it is not hidden.
        if (!hidden) {
            String currentSelectDate = EasyDMApplication.getInstance().getCurrentSelectDate();
            EasyDMApplication.getInstance().setCurrentSelectDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            if (!currentSelectDate.equals(EasyDMApplication.getInstance().getCurrentSelectDate())) {
                reloadGrid();
            }
        }
    }

}
