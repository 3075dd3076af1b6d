/*
 * Lets the user pick a drug by typing a filter over the full drug list. onCreate shows the soft
 * keyboard on the search box after a short delay and loads every drug in Sort order. Once the load
 * succeeds, it installs the adapter, a text watcher that filters it and an item click that posts
 * the chosen drug and closes the screen. Cancel closes the screen, and onPause hides the keyboard.
 */
package com.fenbetor.easydm.home;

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
import com.fenbetor.easydm.dao.DrugDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.DrugListAdapter;
import com.fenbetor.easydm.model.Drug;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

public class DrugSearchActivity extends BaseActivity {

    @InjectView(R.id.lv_drug_list)
    ListView mLvDrugList;
    @InjectView(R.id.etv_search_word)
    ClearEditText mEtvSearchWord;
    @InjectView(R.id.rlyt_no_result)
    RelativeLayout mRlytNoResult;

    /**
     * Assigned only in the load callback; the click listener and text watcher that read it are
     * attached there too.
     */
    DrugListAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_drug_search);
        ButterKnife.inject(this);

        //设置/获取焦点
        mEtvSearchWord.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtvSearchWord.setFocusable(true);
                mEtvSearchWord.setFocusableInTouchMode(true);
                mEtvSearchWord.requestFocus();
                //第一个参数是要获取焦点的控件，第二个参数是inputmethod的状态码
                //SHOW_FORCED表示强制显示，SHOW_IMPLICIT表示非强制显示；
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mEtvSearchWord, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200L);


        TaskRunner.execute(new BackgroundTask<List<Drug>>() {
            @Override
            public List<Drug> doInBackground() throws Exception {

                // Reads every drug in one query, ordered by Sort ascending, with no paging or
                // filter; filtering happens later in the adapter.
                DrugDao mDrugDao = DatabaseHelper.getInstance().getDaoSession().getDrugDao();
                QueryBuilder<Drug> qb = mDrugDao.queryBuilder();
                qb.orderAsc(DrugDao.Properties.Sort);
                return qb.list();

            }
        }, new TaskCallback<List<Drug>>() {
            @Override
            public void onSuccess(List<Drug> result) {

                adapter = new DrugListAdapter(DrugSearchActivity.this, result);

                mLvDrugList.setAdapter(adapter);

                mLvDrugList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        BusEvent event = new BusEvent();
                        event.setType("choiceDrug");
                        event.setData(adapter.getItem(position));

                        // The finish event is posted before the choiceDrug event carrying the
                        // adapter's item at the clicked position, and this screen then closes.
                        BusEvent finishEvent = new BusEvent();
                        finishEvent.setType("FINISH_DRUGTYPEACTIVITY");
                        EventBus.getDefault().post(finishEvent);
                        EventBus.getDefault().post(event);

                        finish();

                    }
                });

                // Attached only after the list loads, so text typed earlier is not filtered until
                // the next edit.
                mEtvSearchWord.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Lowercases the whole query with the default locale before filtering;
                        // zero matches swap the list for the no-result layout, and any match swaps
                        // back.
                        String text = mEtvSearchWord.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.filter(text);

                        if (adapter.getCount() == 0) {
                            mRlytNoResult.setVisibility(View.VISIBLE);
                            mLvDrugList.setVisibility(View.GONE);
                        } else {
                            mRlytNoResult.setVisibility(View.GONE);
                            mLvDrugList.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }


            // On failure nothing is installed: the list stays empty and typing filters nothing.
            @Override
            public void onFailure(Exception e) {

            }
        });


    }


    @OnClick(R.id.tv_cancel)
    public void onCancelSearch() {
        // Closes the screen without posting any event.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the keyboard is left alone.
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }


}
