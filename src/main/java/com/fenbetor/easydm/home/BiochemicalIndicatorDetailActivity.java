/*
 * Shows every non-deleted lab record of one indicator type for the current user, as a curve page
 * and a list page in a ViewPager. onCreate reads the type from the intent and sets the title. A
 * background query then fills the shared sorted items list and builds both fragments and the pager
 * adapter. After that, EventBus add, edit and delete events patch items, re-sort it and ask both
 * fragments to redraw. The empty-state layout is shown whenever items is empty.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.widget.segmented.SegmentedGroup;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.consultation.chatui.activity.BaseFragmentActivity;
import com.fenbetor.easydm.dao.LabItemDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.fragment.BiochemicalIndicatorCurveFragment;
import com.fenbetor.easydm.home.fragment.BiochemicalIndicatorListViewFragment;
import com.fenbetor.easydm.model.LabItem;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 生化指标详细数据页面，使用ViewPager展示数据的曲线图和列表
 * 添加、编辑和删除数据之后，在onEventMainThread()中同步维护数据
 */
public class BiochemicalIndicatorDetailActivity extends BaseFragmentActivity {
    @InjectView(R.id.title_biochemical_indicator_detail) TitleBarView mTitleDetail;
    @InjectView(R.id.rlyt_no_record) RelativeLayout mRlytNoRecord;
    @InjectView(R.id.llyt_add_record) LinearLayout mLlytAddRecord;
    @InjectView(R.id.pager_biochemical_indicator_detail) ViewPager mPager;
    @InjectView(R.id.segmented_detail_type) SegmentedGroup mSegmentedType;
    @InjectView(R.id.rb_curve) RadioButton mRbCurve;
    /**
     * Kept sorted by sortItems(): newest checkDate first, and newest createDate first among equal
     * checkDates. The same instance is handed out by getItems().
     */
    private List<LabItem> items = new ArrayList<>();  // 该类型已经按日期排序的全部数据
    private LabItemDao labItemDao;
    private IndicatorPagerAdapter pagerAdapter;
    private BiochemicalIndicatorCurveFragment curveFragment;
    private BiochemicalIndicatorListViewFragment listFragment;
    private String type;  // 指标类型
    /**
     * Its size (2) is the page count, and its index matches the pager position: 0 is the curve and
     * 1 is the list.
     */
    private List titles  = Arrays.asList("曲线", "列表");
    /**
     * Fixed-width digit strings in this pattern sort as text in the same order as the times they
     * hold, which sortItems() relies on when comparing checkDate strings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");  // 日期格式

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biochemical_indicator_detail);
        ButterKnife.inject(this);
        labItemDao = DatabaseHelper.getInstance().getDaoSession().getLabItemDao();
        type = getIntent().getStringExtra("type");
        setupViews();
        EventBus.getDefault().register(this);
    }

    public void setupViews() {

        mTitleDetail.getRightBtnImgView().setOnClickListener(addClickListener);

        mLlytAddRecord.setOnClickListener(addClickListener);

        // Only five type codes set a title. Any other code leaves the title bar text as the layout
        // gave it.
        switch (type) {
            case "A1C":
                mTitleDetail.setTitleText(getString(R.string.Hbalc));
                break;
            case "LDL-C":
                mTitleDetail.setTitleText(getString(R.string.LDL_C));
                break;
            case "HDL-C":
                mTitleDetail.setTitleText(getString(R.string.HDL_C));
                break;
            case "TC":
                mTitleDetail.setTitleText(getString(R.string.TC));
                break;
            case "TG":
                mTitleDetail.setTitleText(getString(R.string.TG));
                break;
        }
        // The segmented listener is attached only after loading, so checking here triggers no page
        // change; the pager starts on page 0, the curve, anyway.
        mRbCurve.setChecked(true);
        // The query runs off the main thread, and onSuccess runs where views may be touched.
        // Fragments and the adapter are created only after data exists. If the query fails,
        // nothing is built.
        TaskRunner.execute(new BackgroundTask<List<LabItem>>() {
            @Override
            public List<LabItem> doInBackground() throws Exception {
                return queryLabItems();
            }
        }, new TaskCallback<List<LabItem>>() {
            @Override
            public void onSuccess(List<LabItem> result) {
                curveFragment = new BiochemicalIndicatorCurveFragment();
                listFragment = new BiochemicalIndicatorListViewFragment();
                // The fragments must exist before the adapter is set, because getItem() returns
                // these fields.
                pagerAdapter = new IndicatorPagerAdapter(getSupportFragmentManager());
                mPager.setAdapter(pagerAdapter);

                mSegmentedType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_curve:
                                mPager.setCurrentItem(0,false);
                                break;
                            case R.id.rb_listview:
                                mPager.setCurrentItem(1,false);
                                break;
                        }
                    }
                });

                // Records with no checkDate get one made from createDate in the same pattern. This
                // way the comparator never sees an empty date and always compares one format.
                for (LabItem item : result) {
                    if (TextUtils.isEmpty(item.getCheckDate())) {
                        item.setCheckDate(dateFormat.format(item.getCreateDate()));
                    }
                }
                items.clear();
                items.addAll(result);
                sortItems();

                // For example, a type with no saved records leaves items at size 0, so the
                // no-record layout stays visible above the empty pages.
                if (items.size() == 0) {
                    mRlytNoRecord.setVisibility(View.VISIBLE);
                } else {
                    mRlytNoRecord.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * 按type查询所有数据
     */
    public List<LabItem> queryLabItems() {
        // Filters on the current user's id and this type. A record counts as not deleted when
        // isDel is null or "0". The createDate order is later replaced by sortItems().
        QueryBuilder<LabItem> qb = labItemDao.queryBuilder();
        qb.where(LabItemDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                LabItemDao.Properties.TypeCode.eq(type),
                qb.or(LabItemDao.Properties.IsDel.isNull(), LabItemDao.Properties.IsDel.eq("0")));
        qb.orderDesc(LabItemDao.Properties.CreateDate);
        return qb.list();
    }

    /**
     * Returns the live list rather than a copy, so callers see every later add, edit and delete.
     * It never returns null.
     */
    public List<LabItem> getItems() {
        if (items == null) return new ArrayList<>();
        return items;
    }

    /**
     * Sorts in place, descending. For example, two records with equal checkDate are ordered by
     * createDate, the later one first; otherwise the larger checkDate string comes first.
     */
    public void sortItems() {
        Collections.sort(items, new Comparator<LabItem>() {
            @Override
            public int compare(LabItem lhs, LabItem rhs) {
                if (lhs.getCheckDate().equals(rhs.getCheckDate())) return rhs.getCreateDate().compareTo(lhs.getCreateDate());
                else return rhs.getCheckDate().compareTo(lhs.getCheckDate());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread, so items and views are changed from one thread
     * only. Event types not listed here return early without a refresh.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getType().equals("BIOCHEMICAL_INDICATOR_ADD")) {
            // A new record is appended with no duplicate check, then moved to its place by the
            // sort.
            LabItem labItem = (LabItem) event.getData();
            items.add(labItem);
            sortItems();
        } else if (event.getType().equals("BIOCHEMICAL_INDICATOR_EDIT")) {
            // Replaces the first record with the same labItemId. If none matches, nothing is
            // replaced, but the list is still re-sorted and refreshed. The sort is needed because
            // an edit can change checkDate.
            LabItem labItem = (LabItem) event.getData();
            for (int i=0; i<items.size(); i++) {
                if (items.get(i).getLabItemId().equals(labItem.getLabItemId())) {
                    items.set(i, labItem);
                    break;
                }
            }
            sortItems();
        } else if (event.getType().equals("BIOCHEMICAL_INDICATOR_DELETE")) {
            // Removes only the first record with the same labItemId. Removing keeps the remaining
            // order, so no re-sort follows.
            LabItem labItem = (LabItem) event.getData();
            for (int i=0; i<items.size(); i++) {
                if (items.get(i).getLabItemId().equals(labItem.getLabItemId())) {
                    items.remove(i);
                    break;
                }
            }
        } else {
            return;
        }
        // Both fragments are told to redraw after every handled event, whichever page is showing.
        curveFragment.refreshChart();
        listFragment.refreshList();
        if (items.size() == 0) {
            mRlytNoRecord.setVisibility(View.VISIBLE);
        } else {
            mRlytNoRecord.setVisibility(View.GONE);
        }
    }

    /**
     * instantiateItem() stores the fragment actually used for each page, including one restored by
     * the fragment manager, so refreshChart() and refreshList() reach the pages on screen. A
     * position above 1 falls back to the curve.
     */
    public class IndicatorPagerAdapter extends FragmentPagerAdapter {
        public IndicatorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position).toString();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem reuses a fragment already in the fragment manager, for example
            // after recreation, and calls getItem() only when none exists. Storing the returned
            // fragment keeps the fields pointing at the pages actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                curveFragment = (BiochemicalIndicatorCurveFragment) fragment;
            } else if (position == 1) {
                listFragment = (BiochemicalIndicatorListViewFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = curveFragment;
                    break;
                case 1:
                    fragment = listFragment;
                    break;
                default:
                    fragment = curveFragment;
                    break;
            }
            return fragment;
        }
    }

    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The add screen receives the operation "add" and this activity's type code. It
            // reports the saved record back through the BIOCHEMICAL_INDICATOR_ADD event handled
            // above.
            Intent intent = new Intent(BiochemicalIndicatorDetailActivity.this, BiochemicalIndicatorAddActivity.class);
            intent.putExtra("OPERATION", "add");
            intent.putExtra("type", type);
            startActivity(intent);
        }
    };
}
