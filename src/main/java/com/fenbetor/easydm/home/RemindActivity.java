/*
 * Lists the current user's reminders in a grid and opens the matching add or edit screen. onCreate
 * registers with EventBus, gets the RemindDao and calls loadReminds. loadReminds queries the
 * database in a background task; on success it sorts the results, builds the adapter and wires
 * item clicks. The title bar's right button and the no-record layout open an action sheet for
 * adding one of three reminder kinds. Later changes arrive as REMIND_ADD, REMIND_EDIT or
 * REMIND_DELETE bus events, which update reminds in place, re-sort it and refresh the grid.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.widget.actionsheet.ActionSheet;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.RemindDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.RemindAdapter;
import com.fenbetor.easydm.model.Remind;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 所有提醒
 */
public class RemindActivity extends BaseActivity{

	@InjectView(R.id.title_remind)
	TitleBarView mTitleRemind;
	@InjectView(R.id.gridview_remind_all)
	GridView mGridviewRemindAll;
	@InjectView(R.id.rlyt_norecord)
	RelativeLayout mRlyt_norecord;

	private RemindAdapter remindAdapter;
	/**
	 * Shared by the background query, the adapter and the event handler. doInBackground refills
	 * this list and returns it, so the adapter wraps this same object and in-place changes show
	 * after notifyDataSetChanged.
	 */
	private List<Remind> reminds = new ArrayList<>();
	public ActionSheet actionSheet;
	/**
	 * One Bundle reused for every add intent; OPERATION is always set to add before each use.
	 */
	private Bundle extras;

	private RemindDao remindDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_remind_all);
	    ButterKnife.inject(this);
	    // Registering here pairs with the unregister in onDestroy. Bus events reach
	    // onEventMainThread on the main thread.
	    EventBus.getDefault().register(this);

	    extras = new Bundle();
	    remindDao = DatabaseHelper.getInstance().getDaoSession().getRemindDao();

	    loadReminds();
	}

	private void loadReminds() {
		TaskRunner.execute(new BackgroundTask<List<Remind>>() {
			@Override
			public List<Remind> doInBackground() throws Exception {
				// The list is cleared before it is refilled, so a reload replaces the rows instead
				// of appending to them.
				reminds.clear();
				reminds.addAll(queryReminds());

				return reminds;
			}
		}, new TaskCallback<List<Remind>>() {
			@Override
			public void onSuccess(List<Remind> result) {
				// result is reminds itself, so sorting here keeps reminds' positions equal to the
				// grid rows that onItemClick looks up.
				Collections.sort(result, remindComparator);

				remindAdapter = new RemindAdapter(RemindActivity.this, result);
				mGridviewRemindAll.setAdapter(remindAdapter);
				mGridviewRemindAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = null;
						// Type 01, 02 or 03 picks the drug, blood-pressure or blood-sugar screen.
						// Any other type code leaves intent null, so the tap does nothing.
						String type = reminds.get(position).getType();
						if("01".equals(type)) {
							intent = new Intent(RemindActivity.this, DrugRemindAddActivity.class);
						} else if("02".equals(type)) {
							intent = new Intent(RemindActivity.this, BloodPressureRemindAddActivity.class);
						} else if("03".equals(type)) {
							intent = new Intent(RemindActivity.this, BloodSugarRemindAddActivity.class);
						}
						if(intent!=null){
							Bundle bundle = new Bundle();
							// Edit mode passes the whole Remind under DATA. The cast to
							// Serializable needs Remind to implement it at runtime.
							bundle.putString("OPERATION", "edit");
							bundle.putSerializable("DATA", (Serializable) reminds.get(position));
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});

				if(reminds.size() == 0) {
					mRlyt_norecord.setVisibility(View.VISIBLE);
				} else {
					mRlyt_norecord.setVisibility(View.GONE);
				}
			}

			// A failed query is ignored: no adapter or click listener is set, and the grid stays
			// empty.
			@Override
			public void onFailure(Exception e) {
			}
		});

		// The add listeners are attached right away, without waiting for the background query.
		mTitleRemind.getRightBtnImgView().setOnClickListener(addClickListener);
		// 没有记录也加个添加
		mRlyt_norecord.setOnClickListener(addClickListener);
	}

	/**
	 * 点击添加按钮
	 */
	View.OnClickListener addClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Button index 0, 1 and 2 follow the title order: drug, blood pressure, blood sugar.
			// Cancel, or a touch outside the sheet, only dismisses it.
			actionSheet = ActionSheet.createBuilder(RemindActivity.this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("用药提醒", "血压提醒", "血糖提醒").setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
				@Override
				public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
				}
				@Override
				public void onOtherButtonClick(ActionSheet actionSheet, int index) {
					switch (index){
						case 0:
							// 添加用药提醒
							Intent intent0 = new Intent(RemindActivity.this, DrugRemindAddActivity.class);
							extras.putString("OPERATION", "add");
							intent0.putExtras(extras);
							startActivity(intent0);
							break;
						case 1:
							// 添加血压提醒
							Intent intent1 = new Intent(RemindActivity.this, BloodPressureRemindAddActivity.class);
							extras.putString("OPERATION", "add");
							intent1.putExtras(extras);
							startActivity(intent1);
							break;
						case 2:
							// 添加血糖提醒
							Intent intent2 = new Intent(RemindActivity.this, BloodSugarRemindAddActivity.class);
							extras.putString("OPERATION", "add");
							intent2.putExtras(extras);
							startActivity(intent2);
							break;
					}
				}
			}).show();
		}
	};

	/**
	 * 监听消息
	 * @param event 消息
	 */
	public void onEventMainThread(BusEvent event) {
		// Only the three remind event types are handled; any other type returns before the sort
		// and refresh.
		if(event.getType().equals("REMIND_ADD")) {
            // 新增了记录

			Remind remind = (Remind)event.getData();
			reminds.add(remind);
		} else if(event.getType().equals("REMIND_EDIT")) {
			// 修改了记录

			Remind remind = (Remind)event.getData();
			for(int i=0; i<reminds.size(); i++) {
				// Edit and delete match by remindId and stop at the first match. An id not in the
				// list leaves it unchanged.
				if(reminds.get(i).getRemindId().equals(remind.getRemindId())) {
					reminds.set(i, remind);
					break;
				}
			}
		} else if(event.getType().equals("REMIND_DELETE")) {
			// 删除了记录

			Remind remind = (Remind)event.getData();
			for(int i=0; i<reminds.size(); i++) {
				if(reminds.get(i).getRemindId().equals(remind.getRemindId())) {
					reminds.remove(i);
					break;
				}
			}
		} else {
			return;
		}

		// Re-sorting puts an added or edited reminder into its type group in update order.
		Collections.sort(reminds, remindComparator);
		remindAdapter.notifyDataSetChanged();
		if(reminds.size() == 0) {
			mRlyt_norecord.setVisibility(View.VISIBLE);
		} else {
			mRlyt_norecord.setVisibility(View.GONE);
		}
	}

	/**
	 * 查询提醒
	 * @return 当前用户的提醒
	 */
	public List<Remind> queryReminds(){
		QueryBuilder<Remind> qb = remindDao.queryBuilder();
		// Only rows for the logged-in user with IsDel equal to "0" are returned, newest UpdateDate
		// first.
		qb.where(RemindDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()), RemindDao.Properties.IsDel.eq("0"));
		qb.orderDesc(RemindDao.Properties.UpdateDate);
		List<Remind>reminds = qb.list();
		return reminds;
	}

	/**
	 * 自定义的比较规则
	 */
	private Comparator remindComparator = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			// 血糖提醒(03)排在最前,其次为血压提醒(02),同类型的按照更新时间降序排列
			Remind _lhs = (Remind)lhs;
			Remind _rhs = (Remind)rhs;

			// Ordering: type 03 first, then 02, then every other type in one group, and newer
			// UpdateDate first inside each group. For example, [01 newer, 03, 02] sorts to [03,
			// 02, 01].
			int result = -1;
			// Two "03" items are ordered with the later UpdateDate first, like other same-type pairs.
			if("03".equals(_lhs.getType()) && "03".equals(_rhs.getType())){
				result = _rhs.getUpdateDate().compareTo(_lhs.getUpdateDate());
			}else if("03".equals(_lhs.getType())){
				// 如果是 03 型的则上移一位
				result = -1;
			}else if("03".equals(_rhs.getType())){
				// 如果是 03 型的则下移一位
				result = 1;
			}else if("02".equals(_lhs.getType()) && "02".equals(_rhs.getType())){
				// 如果全是 02 型则时间倒叙排列,相当于原来 a<b,修改为 a>b 所以加负号
				result = _rhs.getUpdateDate().compareTo(_lhs.getUpdateDate());
			}else if("02".equals(_lhs.getType())){
				// 保持不变
				result = -1;
			}else if("02".equals(_rhs.getType())){
				// 下移一位
				result = 1;
			}else{
				// 其余类型则时间倒叙排列,相当于原来 a<b,修改为 a>b 所以加负号
				result = _rhs.getUpdateDate().compareTo(_lhs.getUpdateDate());
			}
			return result;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops later bus events from reaching this finished activity.
		EventBus.getDefault().unregister(this);
	}
}
