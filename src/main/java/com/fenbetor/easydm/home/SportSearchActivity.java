/*
 * Lets the user pick a sport by typing to narrow the full sport list. onCreate loads every Sport
 * ordered by Sort on a background task. Only when that load succeeds are the adapter, the item
 * click and the text watcher installed, so typing before then filters nothing. A tapped item is
 * posted on the EventBus as a choiceSport event and the screen closes. The keyboard is raised
 * shortly after launch and hidden in onPause.
 */
package com.fenbetor.easydm.home;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.widget.edittext.ClearEditText;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.SportDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.SportDetailAdapter;
import com.fenbetor.easydm.model.Sport;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

public class SportSearchActivity extends BaseActivity {
    @InjectView(R.id.lv_sport_list)
    ListView mLvSportList;
    @InjectView(R.id.etv_search_word)
    ClearEditText mEtvSearchWord;
    @InjectView(R.id.rlyt_no_result)
    RelativeLayout mRlytNoResult;


    /**
     * Stays null until the load succeeds; the click and text listeners that read it are attached
     * only after it is assigned.
     */
    SportDetailAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sport_search);
        ButterKnife.inject(this);

        // 焦点自动获取
        mEtvSearchWord.postDelayed(new Runnable() {

            @Override
            public void run() {
                mEtvSearchWord.setFocusable(true);
                mEtvSearchWord.setFocusableInTouchMode(true);
                mEtvSearchWord.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) SportSearchActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT marks this as an implicit request, which the system is free to
                // decline.
                inputManager.showSoftInput(mEtvSearchWord, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);

        //在后台执行耗时操作
        TaskRunner.execute(new BackgroundTask<List<Sport>>() {
            @Override
            public List<Sport> doInBackground() throws Exception {
                SportDao mSportDao = DatabaseHelper.getInstance().getDaoSession().getSportDao();

                QueryBuilder<Sport> qb = mSportDao.queryBuilder();
                qb.orderAsc(SportDao.Properties.Sort);
                return qb.list();
            }
        }, new TaskCallback<List<Sport>>() {
            @Override
            public void onSuccess(List<Sport> result) {
                //布局渲染都在此进行
                final List<Sport> sportList = result;
                adapter = new SportDetailAdapter(SportSearchActivity.this, sportList);
                mLvSportList.setAdapter(adapter);
                mLvSportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BusEvent event = new BusEvent();
                        event.setType("choiceSport");
                        // The posted item is looked up through the adapter at the tapped position,
                        // not taken from sportList.
                        event.setData(adapter.getItem(position));
                        // finish only schedules the activity to close, so the post on the next
                        // line still runs.
                        SportSearchActivity.this.finish();
                        EventBus.getDefault().post(event);
                    }
                });

                //添加搜索功能
                mEtvSearchWord.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The query is lowercased with the device locale before it is passed to
                        // the adapter's filter.
                        String text = mEtvSearchWord.getText()
                                .toString().toLowerCase(Locale.getDefault());

                        adapter.filter(text);
                        // 是否显示查询结果
                        if (adapter
                                .getCount() == 0) {
                            mRlytNoResult.setVisibility(View.VISIBLE);
                            mLvSportList.setVisibility(View.GONE);
                        } else {
                            mRlytNoResult.setVisibility(View.GONE);
                            mLvSportList.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // A failed load leaves the list empty and the search box inert, with no message shown.
            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

    @OnClick(R.id.tv_cancel)
    public void onCancelSearch() {
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses, so it does not stay open over the next
        // screen. HIDE_NOT_ALWAYS leaves it open only if it was shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's token because getCurrentFocus() can be null if no view holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
