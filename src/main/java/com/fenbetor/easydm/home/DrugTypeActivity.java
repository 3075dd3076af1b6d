/*
 * Shows a two-pane drug picker: a left list of drug categories read from the database in ascending
 * Sort order, and a right list whose content depends on the chosen category. Tapping a category
 * runs a background query into currentItems and rebuilds the right list. Tapping an item posts a
 * BusEvent carrying that item, typed "choiceDrug" or "choiceDrugFreq", and closes the screen.
 * Category 99 switches the right list to dose-frequency records. The search bar opens
 * DrugSearchActivity, and a "FINISH_DRUGTYPEACTIVITY" bus event closes this screen.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.DrugDao;
import com.fenbetor.easydm.dao.DrugFreqDao;
import com.fenbetor.easydm.dao.DrugTypeDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.DrugListAdapter;
import com.fenbetor.easydm.home.adapter.DrugTypeAdapter;
import com.fenbetor.easydm.model.Drug;
import com.fenbetor.easydm.model.DrugFreq;
import com.fenbetor.easydm.model.DrugType;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 选择药品activity
 */
public class DrugTypeActivity extends BaseActivity {

    @InjectView(R.id.lv_drugtype_list)
    ListView mLvDrugtypeList;
    @InjectView(R.id.rlyt_drug_norecord)
    RelativeLayout mRlytDrugNorecord;
    @InjectView(R.id.lv_drugitem_list)
    ListView mLvDrugitemList;


    private List<DrugType> drugTypes;
    private List<?> currentItems;
    private DrugDao drugDao;
    private DrugFreqDao drugFreqDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_type);
        ButterKnife.inject(this);
        // Registration lets onEventMainThread receive bus events and is undone in onDestroy.
        EventBus.getDefault().register(this);

        // 查找view
        findViewById(R.id.llyt_search).setOnClickListener(searchClickListener);
        EditText editTxt_search = (EditText) findViewById(R.id.editTxt_search);
        // The search field works only as a button: a click on it or on its container opens the
        // search screen.
        editTxt_search.setText("搜索药品");
        editTxt_search.setOnClickListener(searchClickListener);

        //查询药品分类数据
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() throws Exception {

                // The list is written to the field on the worker thread and read in onSuccess. The
                // task's String result is always null and is ignored.
                drugTypes = DatabaseHelper.getInstance().getDaoSession().getDrugTypeDao().queryBuilder()
                        .orderAsc(DrugTypeDao.Properties.Sort)
                        .list();
                return null;

            }

        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String s) {
                DrugTypeAdapter drugTypeAdapter = new DrugTypeAdapter(DrugTypeActivity.this, drugTypes);
                mLvDrugtypeList.setAdapter(drugTypeAdapter);
                mLvDrugtypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                        // Marking the tapped row as selected keeps the category highlighted. The
                        // type number then decides which query showDrugItems runs.
                        view.setSelected(true);
                        final int drugTypeNo = ((DrugType) parent.getAdapter().getItem(position)).getTypeNo();
                        showDrugItems(drugTypeNo);

                    }
                });


                // 默认选中第一个分类
                mLvDrugtypeList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View firstChild = mLvDrugtypeList.getChildAt(0);
                        if (firstChild == null) {
                            return;
                        }
                        firstChild.setSelected(true);
                        // performItemClick runs the listener set above, so category 0 loads its
                        // items as if it had been tapped.
                        mLvDrugtypeList.performItemClick(firstChild, 0, 0);
                    }
                }, 200);

            }

            @Override
            public void onFailure(Exception e) {
            }

        });
    }

    /**
     * 根据分类ID查询并展示条目列表，分类 99 展示服药频次列表
     */
    private void showDrugItems(final int drugTypeNo) {
        //查询药品数据
        drugDao = DatabaseHelper.getInstance().getDaoSession().getDrugDao();
        // Both DAOs are fetched on every call because queryDrugsByType and queryDrugFreqs read
        // these fields, so they must be set before the background task starts.
        drugFreqDao = DatabaseHelper.getInstance().getDaoSession().getDrugFreqDao();


        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() throws Exception {


                // The same check against 99 is repeated for the adapter flag and for the event
                // type, so all three must stay in step.
                if (drugTypeNo != 99) {
                    // currentItems is shared between this worker and the main-thread callbacks. A
                    // later category tap replaces it, and the item listener always reads whichever
                    // list is current.
                    currentItems = queryDrugsByType(drugTypeNo);
                } else {
                    currentItems = queryDrugFreqs();
                }

                return null;

            }

        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String s) {

                //构造适配器
                DrugListAdapter adapter;
                if (drugTypeNo != 99) {
                    adapter = new DrugListAdapter(DrugTypeActivity.this, currentItems, false);
                } else {
                    adapter = new DrugListAdapter(DrugTypeActivity.this, currentItems, true);
                }


                //若无数据，显示无记录View
                if (currentItems.size() != 0) {
                    mRlytDrugNorecord.setVisibility(View.GONE);
                } else {
                    mRlytDrugNorecord.setVisibility(View.VISIBLE);
                }

                mLvDrugitemList.setAdapter(adapter);


                //若药品清单被点击，关闭页面并发送所选条目
                mLvDrugitemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        BusEvent<Object> event = new BusEvent<>();
                        // position indexes currentItems directly, which matches the adapter built
                        // from the same list.
                        event.setData(currentItems.get(position));
                        if (drugTypeNo != 99) {
                            event.setType("choiceDrug");
                        } else {
                            event.setType("choiceDrugFreq");
                        }
                        DrugTypeActivity.this.finish();
                        EventBus.getDefault().post(event);

                    }
                });

            }

            @Override
            public void onFailure(Exception e) {
            }

        });
    }


    /**
     * 根据具体分类获取具体的药品数据
     */
    public List<Drug> queryDrugsByType(Integer type) {

        // Filters to drugs whose TypeNo equals type and orders them by Sort ascending. A type with
        // no drugs returns an empty list, which leads to the no-record view.
        QueryBuilder<Drug> qb = drugDao.queryBuilder();
        qb.where(DrugDao.Properties.TypeNo.eq(type));
        qb.orderAsc(DrugDao.Properties.Sort);
        List<Drug> list = qb.list();

        return list;

    }

    public List<DrugFreq> queryDrugFreqs() {
        QueryBuilder<DrugFreq> qb = drugFreqDao.queryBuilder();
        // There is no filter, so every stored frequency record is returned, ordered by UseDate
        // descending.
        qb.orderDesc(DrugFreqDao.Properties.UseDate);
        List<DrugFreq> list = qb.list();
        return list;
    }


    /**
     * 搜索点击监听
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DrugTypeActivity.this, DrugSearchActivity.class);
            startActivity(intent);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering to this finished activity.
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(BusEvent mEvent) {

        // The constant is on the left, so an event with a null type compares false instead of
        // throwing.
        if ("FINISH_DRUGTYPEACTIVITY".equals(mEvent.getType())) {

            DrugTypeActivity.this.finish();
        }

    }

}
