/*
 * Lists the current user's blood pressure records grouped by measure day, newest day first,
 * loading 20 records per page as the list scrolls. Each day maps to its records, which are kept in
 * measureDate order. This nested map is the same object given to the adapter, so every change to
 * it becomes visible after notifyDataSetChanged(). initData loads the first page and wires the
 * list. The load-more listener appends later pages, and EventBus add, edit and delete events patch
 * the map in place. The no-record layout is shown whenever no day remains.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.widget.listview.EndlessExpandableListView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.BloodPressureDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.BloodPressureAdapter;
import com.fenbetor.easydm.model.BloodPressure;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 全部血压纪录页面，按测量日期倒叙排列
 * 添加、编辑和删除数据之后，在onEventMainThread()中同步维护数据
 */
public class BloodPressureActivity extends BaseActivity {
    @InjectView(R.id.title_blood_pressure) TitleBarView mTitleBloodPressure;//标题
    @InjectView(R.id.lv_bloodpressure_list)
    EndlessExpandableListView mLvBloodpressureList;
    @InjectView(R.id.rlyt_norecord)
    RelativeLayout mRlyt_norecord;//没有纪录时的布局
    @InjectView(R.id.llyt_add_record) LinearLayout mLlytAddRecord;
    private BloodPressureDao bloodPressureDao;
    private BloodPressureAdapter adapter;
    /**
     * One Bundle is reused for every add click; putString overwrites the same "OPERATION" key each
     * time.
     */
    private Bundle operationArgs;
    //<Measure Day, <Blood Pressure Id, Blood Pressure>>
    private TreeMap<String,LinkedHashMap<String,BloodPressure>>    recordsByDay=new TreeMap<>(new Comparator<String>() {
        // Reversing compareTo puts larger day strings first, for example "b" before "a". Day keys
        // therefore come out in descending text order.
        public int compare(String obj1, String obj2) {
            // 降序排序
            return obj2.compareTo(obj1);
        }
    });
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloodpressure_all);
        ButterKnife.inject(this);
        bloodPressureDao = DatabaseHelper.getInstance().getDaoSession().getBloodPressureDao();
        operationArgs=new Bundle();
        initData();
        EventBus.getDefault().register(this);
    }

    //初始化列表
    private void initData() {

        TaskRunner.execute(new BackgroundTask<TreeMap<String, LinkedHashMap<String, BloodPressure>>>() {
            @Override
            public TreeMap<String, LinkedHashMap<String, BloodPressure>> doInBackground() throws Exception {
                // Runs on the background thread and fills the field itself, then returns it, so
                // result in onSuccess is the same map later events edit.
                recordsByDay.clear();
                List<BloodPressure> bloodPressure=queryPage(1);
                for(BloodPressure record:bloodPressure){
                    String bloodPressureDay=record.getMeasureDay();
                    if(!recordsByDay.containsKey(bloodPressureDay)){
                        LinkedHashMap<String,BloodPressure> map=new LinkedHashMap<>();
                        recordsByDay.put(bloodPressureDay,map);
                    }
                    LinkedHashMap<String,BloodPressure> map=recordsByDay.get(bloodPressureDay);
                    map.put(record.getBloodPressureId(),record);
                }
                // Each day's records arrive in descending time order from the query. Re-sorting
                // turns them into ascending measureDate order inside the day.
                for(LinkedHashMap<String,BloodPressure> map:recordsByDay.values()){
                    sortRecordsByDate(map);
                }
                return recordsByDay;
            }
        }, new TaskCallback<TreeMap<String, LinkedHashMap<String, BloodPressure>>>() {
            @Override
            public void onSuccess(TreeMap<String, LinkedHashMap<String, BloodPressure>> result) {
                mLvBloodpressureList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true;//该监听主要用来屏蔽ExpandableListView的默认展开行为
                    }
                });
                mLvBloodpressureList.setOnLoadMoreListener(loadMoreListener);
                // The adapter holds the map itself, not a copy, so later changes only need
                // notifyDataSetChanged().
                adapter = new BloodPressureAdapter(BloodPressureActivity.this, result);
                mLvBloodpressureList.setAdapter(adapter);
                if(recordsByDay.size()==0){
                    mRlyt_norecord.setVisibility(View.VISIBLE);

                }else{
                    mRlyt_norecord.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the list is still wired and shows whatever the map holds, possibly
                // only part of a page.
                onSuccess(recordsByDay);
            }
        });
        //设置新增
        mTitleBloodPressure.getRightBtnImgView().setOnClickListener(addClickListener);
        mLlytAddRecord.setOnClickListener(addClickListener);
    }

    //当产生了新的数据，或是数据有变动时，接收EventBus返回的数据，根据事件类型处理新数据
    public void onEventMainThread(BusEvent event) {
        // Edits and adds share this path because both leave the record under its current measure
        // day, keyed by id.
        if (event.getType().equals("BP_ADD")||event.getType().equals("BP_EDIT")) {
            BloodPressure mData = (BloodPressure) event.getData();
            // A record whose day changed is taken out of its previous day; a day left empty is removed.
            Iterator<Map.Entry<String,LinkedHashMap<String,BloodPressure>>> it=recordsByDay.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String,LinkedHashMap<String,BloodPressure>> entry=it.next();
                // Only days other than the record's current day are cleaned. For example, an edit
                // moving a record from day X to day Y removes it from X, and drops X if it is now
                // empty. Under Y, put() then replaces or adds the entry.
                if(!entry.getKey().equals(mData.getMeasureDay())){
                    entry.getValue().remove(mData.getBloodPressureId());
                    if(entry.getValue().size()==0){
                        it.remove();
                    }
                }
            }
            // In an existing day, put() keeps an existing id's old position, so the day is
            // re-sorted. A new day holds one record and needs no sort; the TreeMap places it among
            // the days.
            if(recordsByDay.containsKey(mData.getMeasureDay())){
                LinkedHashMap<String,BloodPressure> map=recordsByDay.get(mData.getMeasureDay());
                map.put(mData.getBloodPressureId(),mData);
                sortRecordsByDate(map);
            }else{
                LinkedHashMap<String,BloodPressure> map=new LinkedHashMap<String,BloodPressure>();
                map.put(mData.getBloodPressureId(),mData);
                recordsByDay.put(mData.getMeasureDay(),map);
            }
        } else if (event.getType().equals("BP_DELETE")) {
            BloodPressure mData = (BloodPressure) event.getData();;
            // A delete for a day not on the loaded pages finds no map and changes nothing. A day
            // left empty is removed, so no empty group is shown.
            LinkedHashMap<String,BloodPressure> map=recordsByDay.get(mData.getMeasureDay());
            // An unknown day is left untouched, so no refresh happens.
            if(map==null){
                return;
            }
            map.remove(mData.getBloodPressureId());
            if(map.size()==0){
                recordsByDay.remove(mData.getMeasureDay());
            }
        } else {
            return;
        }
        //刷新界面
        adapter.notifyDataSetChanged();
        // Once the last record of the last day is removed, the empty-state layout returns.
        if(recordsByDay.size()==0){
            mRlyt_norecord.setVisibility(View.VISIBLE);
        }else{
            mRlyt_norecord.setVisibility(View.GONE);
        }
    }

    //排序：按血压测量时间升序
    private void sortRecordsByDate(LinkedHashMap<String,BloodPressure> sortedHashMap){
        // LinkedHashMap iterates in insertion order, and re-putting an existing key does not move
        // it. So the values are sorted in a copy, the map is cleared, and the records are inserted
        // again in measureDate order.
        List<BloodPressure> sortList=new ArrayList<BloodPressure>(sortedHashMap.values());
        Collections.sort(sortList, new Comparator<BloodPressure>() {
            public int compare(BloodPressure obj1, BloodPressure obj2) {
                // 升序排序
                return obj1.getMeasureDate().compareTo(obj2.getMeasureDate());
            }
        });
        sortedHashMap.clear();
        for(BloodPressure record:sortList){
            sortedHashMap.put(record.getBloodPressureId(),record);
        }
    }

    //查询一页数据，每页20条
    public List<BloodPressure> queryPage(int page) {
        // Pages are 1-based and 20 long. For example, page 1 starts at offset 0 and page 3 at
        // offset 40.
        return queryPageFrom((page-1)*20);
    }

    //从给定偏移量查询一页数据，每页20条
    private List<BloodPressure> queryPageFrom(int offset) {
        // Only records with isDel "0" are read, newest day first and newest measureDate first
        // within a day. This keeps each 20-record window aligned with the day order of the map.
        QueryBuilder<BloodPressure> qb = bloodPressureDao.queryBuilder();
        qb.where(BloodPressureDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                BloodPressureDao.Properties.IsDel.eq("0"));
        qb.orderDesc(BloodPressureDao.Properties.MeasureDay,BloodPressureDao.Properties.MeasureDate);
        return qb.limit(20).offset(offset).list();
    }

    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(BloodPressureActivity.this, BloodPressureAddActivity.class);
            // The add screen is opened in "add" mode. It returns the saved record through the
            // BP_ADD event.
            operationArgs.putString("OPERATION","add");
            intent.putExtras(operationArgs);
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private int pageIndex=1;
    /**
     * 监听加载更多事件
     */
    private EndlessExpandableListView.OnLoadMoreListener loadMoreListener = new EndlessExpandableListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // The offset is the number of records now held. For example, days holding 20, 15 and 5
            // records give 40, so the query reads rows 40 to 59.
            int loaded=0;
            for(LinkedHashMap<String,BloodPressure> map:recordsByDay.values()){
                loaded+=map.size();
            }
            final int loadedCount=loaded;
            TaskRunner.execute(new BackgroundTask<List<BloodPressure>>() {
                @Override
                public List<BloodPressure> doInBackground() throws Exception {


                    // The next page starts after the records already loaded, so a delete since the
                    // last page does not shift it and skip records.
                    List<BloodPressure> bloodPressures = queryPageFrom(loadedCount);

                    try {
                        // The background thread waits half a second after the query before
                        // returning the page.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return bloodPressures;
                }
            }, new TaskCallback<List<BloodPressure>>() {
                @Override
                public void onSuccess(List<BloodPressure> result) {

                    // An empty page turns off further loading, because nothing lies past the
                    // current offset.
                    if (result.size() <= 0) {
                        mLvBloodpressureList.setCanLoadMore(false);
                    } else {
                        // Records of the new page are added under their day, creating day maps as
                        // needed. A record whose id is already present replaces the old entry
                        // under that key.
                        List<String> sortArray=new ArrayList<String>();
                        for(BloodPressure record:result){
                            String bloodPressureDay=record.getMeasureDay();
                            if(!recordsByDay.containsKey(bloodPressureDay)){
                                LinkedHashMap<String,BloodPressure> map=new LinkedHashMap<>();
                                recordsByDay.put(bloodPressureDay,map);
                            }
                            LinkedHashMap<String,BloodPressure> map=recordsByDay.get(bloodPressureDay);
                            map.put(record.getBloodPressureId(),record);
                            sortArray.add(bloodPressureDay);
                        }
                        // Every day touched by the page is re-sorted, once per record it received,
                        // so days split across pages end up in measureDate order.
                        for(String day:sortArray){
                            LinkedHashMap<String,BloodPressure> map=recordsByDay.get(day);
                            sortRecordsByDate(map);
                        }
                        pageIndex++;
                        adapter.notifyDataSetChanged();
                        mLvBloodpressureList.onLoadMoreComplete();
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    // A failed load ends the list's loading state without changing the map.
                    mLvBloodpressureList.onLoadMoreComplete();
                }
            });
        }
    };
}
