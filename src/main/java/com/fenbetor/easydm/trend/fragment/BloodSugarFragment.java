/*
 * Lists the current user's non-deleted blood sugar readings by day in an endless expandable list,
 * taking 20 rows per page from greenDAO. loadBloodSugarData builds page one in a background task
 * and then swaps in a new map and adapter. The load-more listener merges later pages into that
 * same map. onEventMainThread patches the map on add, edit and delete events and reloads on login,
 * logout and sync. Days run newest first through the map's reversed comparator, and sortDayRecords
 * keeps each day's readings in ascending measureDate order. The no-record view is shown whenever
 * the map is empty.
 */
package com.fenbetor.easydm.trend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.widget.listview.EndlessExpandableListView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dao.BloodSugarDao;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.BloodSugarAdapter;
import com.fenbetor.easydm.model.BloodSugar;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BloodSugarFragment extends BaseFragment {


    @InjectView(R.id.rlyt_norecord)
    RelativeLayout mRlytNorecord;
    @InjectView(R.id.lv_bloodsugar_list)
    EndlessExpandableListView mLvBloodsugarList;


    /**
     * Null until the first load succeeds; every notify goes through this field.
     */
    private BloodSugarAdapter mAdapter;

    private BloodSugarDao bloodSugarDao;

    /**
     * Reversed string order puts larger day keys first, so "b" sorts ahead of "a"; the loaders
     * copy this comparator so replacement maps keep the same order.
     */
    private TreeMap<String, LinkedHashMap<String, BloodSugar>> mDayRecords = new TreeMap<String, LinkedHashMap<String, BloodSugar>>(new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return rhs.compareTo(lhs);
        }
    });

    /**
     * Number of the last page merged into mDayRecords; the next load-more asks for this plus one.
     */
    private int mCurrentPage = 1;

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_blood_sugar, container, false);
        ButterKnife.inject(this, mRootView);
        // The DAO must be set before loadBloodSugarData, because the background query reads it.
        bloodSugarDao = DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao();
        loadBloodSugarData();
        // onCreateView can run again for the same fragment while it stays registered, and EventBus
        // rejects a second registration of one subscriber.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
        return mRootView;
    }

    private void loadBloodSugarData(){
        TaskRunner.execute(new BackgroundTask() {
            @Override
            public TreeMap<String, LinkedHashMap<String, BloodSugar>> doInBackground()
                    throws Exception {
                return loadFirstPage();
            }

            /**
             * 加载第一页数据
             *
             */
            public TreeMap<String, LinkedHashMap<String, BloodSugar>> loadFirstPage()
                    throws Exception {
                // A new map is filled on the background thread and replaces the shared map on the
                // main thread.
                TreeMap<String, LinkedHashMap<String, BloodSugar>> dayMap = new TreeMap<String, LinkedHashMap<String, BloodSugar>>(mDayRecords.comparator());
                // Page 1 is the newest 20 rows by measureDate.
                List<BloodSugar> bloodSugar =  queryBloodSugars(1);
                for (BloodSugar record : bloodSugar) {
                    String day = record.getMeasureDay();
                    if (!dayMap.containsKey(day)) {
                        LinkedHashMap<String, BloodSugar> dayRecords = new LinkedHashMap<String, BloodSugar>();
                        dayMap.put(day, dayRecords);
                    }

                    LinkedHashMap<String, BloodSugar> dayRecords = dayMap
                            .get(day);
                    // Keyed by id, so a repeated id replaces the earlier record instead of adding
                    // a second one.
                    dayRecords.put(record.getBloodSugarId(), record);
                }

                /**
                 * 对当天的记录排序
                 */
                for (LinkedHashMap<String, BloodSugar> dayRecords : dayMap
                        .values()) {
                    sortDayRecords(dayRecords);
                }

                return dayMap;
            }
        }, new TaskCallback<TreeMap<String, LinkedHashMap<String, BloodSugar>>>() {
            @Override
            public void onSuccess(
                    TreeMap<String, LinkedHashMap<String, BloodSugar>> data) {
                // the user may have left the screen before the query finished
                if (!isAdded()) {
                    return;
                }
                // A reload restarts paging, so the counter goes back to 1 together with the new
                // data and adapter.
                mDayRecords = data;
                mCurrentPage = 1;
                mAdapter = new BloodSugarAdapter(getActivity(), data);
                mLvBloodsugarList
                        .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent,
                                                        View v, int groupPosition, long id) {
                                // Returning true consumes the click, so tapping a day header never
                                // expands or collapses it.
                                return true;
                            }
                        });

                mLvBloodsugarList.setOnLoadMoreListener(mLoadMoreListener);
                // Re-enabled on every load, because an earlier empty page turns load-more off.
                mLvBloodsugarList.setCanLoadMore(true);

                mLvBloodsugarList.setAdapter(mAdapter);
                // The no-record view is shown only for an empty map, e.g. a new user with no rows
                // or after every day was deleted.
                if(mDayRecords.size() == 0){
                    mRlytNorecord.setVisibility(View.VISIBLE);
                }else{
                    mRlytNorecord.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    public void onEventMainThread(BusEvent event) {
        // Add and edit go into the day of the record's measureDay; an edit that changes the day
        // first drops the old copy from its former day.
        if (event.getType().equals("BS_ADD") || event.getType().equals("BS_EDIT")) {
            // Event data must be a Map whose "DATA" entry is a BloodSugar, or these casts throw.
            BloodSugar mData = (BloodSugar) ((Map) event.getData()).get("DATA");
            Iterator<Map.Entry<String, LinkedHashMap<String, BloodSugar>>> it = mDayRecords.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, LinkedHashMap<String, BloodSugar>> entry = it.next();
                // Every other day loses this id, and a day left with no records is removed through
                // the iterator so the loop is not broken.
                if (!entry.getKey().equals(mData.getMeasureDay())) {
                    entry.getValue().remove(mData.getBloodSugarId());
                    if (entry.getValue().isEmpty()) {
                        it.remove();
                    }
                }
            }
            if (mDayRecords.containsKey(mData.getMeasureDay())) {
                LinkedHashMap<String, BloodSugar> dayRecords = mDayRecords.get(mData.getMeasureDay());
                // On the same day, put replaces any old copy with the same id, and the day is
                // re-sorted because the measureDate may have moved.
                dayRecords.put(mData.getBloodSugarId(), mData);
                sortDayRecords(dayRecords);
            } else {
                // A brand-new day holds one record and needs no sort; the TreeMap places it by the
                // reversed comparator.
                LinkedHashMap<String, BloodSugar> dayRecords = new LinkedHashMap<String, BloodSugar>();
                dayRecords.put(mData.getBloodSugarId(), mData);
                mDayRecords.put(mData.getMeasureDay(), dayRecords);
            }
        } else if (event.getType().equals("BS_DELETE")) {
            BloodSugar mData = (BloodSugar) ((Map) event.getData()).get("DATA");
            // A delete for a day not on the loaded pages leaves dayRecords null and changes nothing.
            LinkedHashMap<String, BloodSugar> dayRecords = mDayRecords.get(mData.getMeasureDay());
            if (dayRecords != null) {
                dayRecords.remove(mData.getBloodSugarId());
                // 如果当天已经没有记录了则删除
                if (dayRecords.size() == 0) {
                    mDayRecords.remove(mData.getMeasureDay());
                }
            }
        } else if (event.getType().equals("LOGIN") || event.getType().equals("LOGOUT") || event.getType().equals("BS_SYNC")) {
            // The reload is asynchronous, so the notify below still acts on the current adapter
            // until onSuccess swaps in the new one.
            loadBloodSugarData();
        } else {
            // Other event types leave the list untouched and skip the notify.
            return;
        }
        // This runs after add, edit, delete and reload events alike.
        mAdapter.notifyDataSetChanged();
        if(mDayRecords.size() == 0){
            mRlytNorecord.setVisibility(View.VISIBLE);
        }else{
            mRlytNorecord.setVisibility(View.GONE);
        }
    }

    /**
     * 加载更多监听器
     */
    private EndlessExpandableListView.OnLoadMoreListener mLoadMoreListener = new EndlessExpandableListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            TaskRunner.execute(new BackgroundTask() {
                @Override
                public List<BloodSugar> doInBackground() throws Exception {
                    return loadNextPage();
                }

                public List<BloodSugar> loadNextPage() throws Exception {
                    // Page 2 follows page 1, and so on. Rows added or deleted since the last load
                    // shift the offsets, so a row already shown can come back; the id-keyed put
                    // below absorbs it.
                    final List<BloodSugar> bloodSugar =  queryBloodSugars(mCurrentPage + 1);
                    try {
                        // Adds a half-second delay before the result is handed to the callback.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    return bloodSugar;
                }
            }, new TaskCallback<List<BloodSugar>>() {
                @Override
                public void onSuccess(List<BloodSugar> data) {
                    // An empty page ends paging and leaves mCurrentPage unchanged.
                    if (data.size() <= 0) {
                        // 没有更多了
                        mLvBloodsugarList.setCanLoadMore(false);
                    } else {
                        // The page counter advances only when rows arrive, so a later attempt
                        // after a failure asks for the same page again.
                        mCurrentPage++;
                        List<String> changeDays = new ArrayList<String>();
                        for (BloodSugar record : data) {
                            String day = record.getMeasureDay();
                            // A day may already exist from an earlier page or an event, so a day
                            // split across two pages merges into one group.
                            if (!mDayRecords.containsKey(day)) {
                                LinkedHashMap<String, BloodSugar> dayRecords = new LinkedHashMap<String, BloodSugar>();
                                mDayRecords.put(day, dayRecords);
                            }

                            LinkedHashMap<String, BloodSugar> dayRecords = mDayRecords
                                    .get(day);
                            dayRecords.put(record.getBloodSugarId(), record);
                            // A day is recorded once per record, so a day with several new rows is
                            // re-sorted more than once.
                            changeDays.add(day);
                        }
                        /**
                         * 对当天的记录排序
                         */
                        for (final String day : changeDays) {
                            sortDayRecords(mDayRecords.get(day));
                        }
                        mAdapter.notifyDataSetChanged();
                        mLvBloodsugarList.onLoadMoreComplete();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure the spinner is stopped but the page counter is kept, so the next
                    // scroll retries the same page.
                    mLvBloodsugarList.onLoadMoreComplete();
                }
            });
        }

    };

    /**
     * 对当天的血糖数据进行排序
     *
     */
    private void sortDayRecords(
            LinkedHashMap<String, BloodSugar> sortedHashMap) {
        // LinkedHashMap iterates in insertion order, so sorting means copying the values out,
        // clearing the map and reinserting them in sorted order.
        List<BloodSugar> sortList = new ArrayList<BloodSugar>(
                sortedHashMap.values());
        Collections.sort(sortList, new Comparator<BloodSugar>() {
            @Override
            public int compare(BloodSugar lhs, BloodSugar rhs) {
                // This is a plain string comparison, so it is chronological only while every
                // measureDate has the same fixed-width layout; a null measureDate throws.
                return lhs.getMeasureDate().compareTo(rhs.getMeasureDate());
            }
        });

        // The same map object is refilled rather than replaced, so mDayRecords and the adapter
        // keep pointing at it.
        sortedHashMap.clear();

        for (BloodSugar bloodSugar : sortList) {
            sortedHashMap.put(bloodSugar.getBloodSugarId(), bloodSugar);
        }
    }


    /**
     * 查询数据库中的血糖数据
     */
    public List<BloodSugar> queryBloodSugars(int page) {
        QueryBuilder<BloodSugar> qb = bloodSugarDao.queryBuilder();
        // Only rows for the logged-in user with IsDel "0" are returned; getDmUser must not be null
        // here.
        qb.where(
                BloodSugarDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                BloodSugarDao.Properties.IsDel.eq("0"));
        // Ordered newest measureDate first, with createDate breaking ties between equal measure
        // dates.
        qb.orderDesc(BloodSugarDao.Properties.MeasureDate,BloodSugarDao.Properties.CreateDate);
        // Page 1 gives offset 0 and page 3 gives offset 40, each limited to 20 rows.
        return qb.limit(20).offset((page - 1) * 20).list();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreateView, so events stop reaching a
        // destroyed fragment.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

}
