/*
 * Two-list sport picker: one list of sport types and one of the sports in the selected type.
 * onCreate loads all SportType rows ordered by Sort in the background, fills the type list, then
 * simulates a tap on its first row so the item list starts filled. Each type tap runs
 * loadSportItems, which queries either the sports of that type or, for type number 99, the
 * SportFreq records, and installs a new adapter. Tapping an item posts it on the EventBus as
 * choiceSport or choiceSportFreq and closes the screen. The search bar opens SportSearchActivity
 * instead.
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
import com.fenbetor.easydm.dao.SportDao;
import com.fenbetor.easydm.dao.SportFreqDao;
import com.fenbetor.easydm.dao.SportTypeDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.SportDetailAdapter;
import com.fenbetor.easydm.home.adapter.SportTypeAdapter;
import com.fenbetor.easydm.model.Sport;
import com.fenbetor.easydm.model.SportFreq;
import com.fenbetor.easydm.model.SportType;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;

public class SportTypeActivity extends BaseActivity {
    //    运动类型列表
    @InjectView(R.id.lv_sporttype_list)
    ListView mLvSportTypeList;
    //    运动项目列表
    @InjectView(R.id.lv_sportitem_list)
    ListView mLvSportitemList;
    //    无记录布局
    @InjectView(R.id.rlyt_sport_norecord)
    RelativeLayout mRlytSportNorecord;

    /**
     * querySportsByType and querySportFreqs need these DAOs, which loadSportItems assigns before
     * starting its task.
     */
    private SportDao sportDao;
    private SportFreqDao sportFreqDao;
    //	运动类型列表
    private List<SportType> sportTypes;
    //	单个运动类型下的运动列表
    private List<?> sportItems;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_type);
        ButterKnife.inject(this);

        findViewById(R.id.llyt_search).setOnClickListener(searchClickListener);
        EditText editText = (EditText) findViewById(R.id.editTxt_search);
        // The edit box only shows a fixed prompt; its click opens the search screen, the same as
        // the surrounding search layout.
        editText.setText("搜索运动项目");
        editText.setOnClickListener(searchClickListener);

        //在后台执行耗时操作
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() throws Exception {
                SportTypeDao mSportTypeDao = DatabaseHelper.getInstance().getDaoSession().getSportTypeDao();

                QueryBuilder<SportType> qb = mSportTypeDao.queryBuilder();
                qb.orderAsc(SportTypeDao.Properties.Sort);
                // The result is passed through the sportTypes field rather than returned; the task
                // returns null and onSuccess reads the field.
                sportTypes = qb.list();
                return null;
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String ss) {
                //布局渲染都在此进行
                final SportTypeAdapter adapter = new SportTypeAdapter(SportTypeActivity.this, sportTypes);
                mLvSportTypeList.setAdapter(adapter);
                mLvSportTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        view.setSelected(true);
                        SportType sportType = (SportType) parent.getAdapter()
                                .getItem(position);
                        // The type number picks which query and adapter loadSportItems uses.
                        loadSportItems(sportType.getTypeNo());
                    }

                });

                // 设置默认选择
                mLvSportTypeList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLvSportTypeList.getChildAt(0).setSelected(true);
                        mLvSportTypeList.performItemClick(mLvSportTypeList.getChildAt(0), 0, 0);
                    }
                }, 200);
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

    private void loadSportItems(final int sportTypeNo) {
        sportDao = DatabaseHelper.getInstance().getDaoSession().getSportDao();
        sportFreqDao = DatabaseHelper.getInstance().getDaoSession().getSportFreqDao();
        //在后台执行耗时操作
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() throws Exception {
                // Type number 99 loads the frequency list ordered by UseDate. Any other number,
                // for example 3, loads the Sport rows whose SportType equals 3.
                if (sportTypeNo != 99) {
                    sportItems = querySportsByType(sportTypeNo);
                } else {
                    sportItems = querySportFreqs();
                }
                return null;
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String ss) {
                //布局渲染都在此进行
                final SportDetailAdapter adapter;
                if (sportTypeNo != 99) {
                    // The third adapter argument is true only for the type 99 list.
                    adapter = new SportDetailAdapter(SportTypeActivity.this, sportItems, false);
                } else {
                    adapter = new SportDetailAdapter(SportTypeActivity.this, sportItems, true);
                }
                // An empty result shows the no-record panel. The list still receives the new empty
                // adapter, so the previous type's items are replaced.
                if (sportItems.size() != 0) {
                    mRlytSportNorecord.setVisibility(View.GONE);
                } else {
                    mRlytSportNorecord.setVisibility(View.VISIBLE);
                }

                mLvSportitemList.setAdapter(adapter);
                mLvSportitemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        BusEvent sportevent = new BusEvent();
                        // The event carries the raw element at the tapped position, so its data is
                        // a Sport or a SportFreq, matching the event type set below.
                        sportevent.setData(sportItems.get(position));
                        if (sportTypeNo != 99) {
                            sportevent.setType("choiceSport");
                        } else {
                            sportevent.setType("choiceSportFreq");
                        }
                        // The event is posted before finish, and finish does not stop this method,
                        // so subscribers receive the item as the screen closes.
                        EventBus.getDefault().post(sportevent);
                        SportTypeActivity.this.finish();
                    }

                });
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

    /**
     * Returns the sports whose SportType equals the given number, in ascending Sort order; an
     * unmatched number gives an empty list.
     */
    public List<Sport> querySportsByType(Integer sportType) {
        QueryBuilder<Sport> qb = sportDao.queryBuilder();
        qb.orderAsc(SportDao.Properties.Sort);
        qb.where(SportDao.Properties.SportType.eq(sportType));
        List<Sport> list = qb.list();
        return list;
    }

    public List<SportFreq> querySportFreqs() {
        QueryBuilder<SportFreq> qb = sportFreqDao.queryBuilder();
        // Ascending UseDate puts the oldest frequency records first.
        qb.orderAsc(SportFreqDao.Properties.UseDate);
        List<SportFreq> list = qb.list();
        return list;
    }

    /**
     * A single listener is shared by the search layout and its edit box, so a tap on either one
     * opens SportSearchActivity.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //打开运动项目搜索界面
            Intent searchIntent = new Intent(SportTypeActivity.this, SportSearchActivity.class);
            startActivity(searchIntent);
        }
    };
}
