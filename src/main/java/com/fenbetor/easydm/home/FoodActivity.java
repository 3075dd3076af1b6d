/*
 * Shows a user's diet plan. On creation a background task reads the cached plan JSON for the
 * current user; if there is none, an empty view is shown and, when a user is logged in, the plan
 * is fetched from the server. Server results, pull-to-refresh results and RECOMMEND_FOOD events
 * all go through showDetails, which decodes a nested detail map and either shows the empty view or
 * fills the list and the daily-need text. Successful server responses are also written back to the
 * cache on a separate thread, and the activity listens on the default EventBus from onCreate until
 * onDestroy.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.task.ContextAsyncTask;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.RequestCallback;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.listview.EndlessExpandableListView;
import com.fenbetor.android.widget.pulltorefresh.DefaultRefreshHandler;
import com.fenbetor.android.widget.pulltorefresh.RefreshLayout;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api.HealthApi;
import com.fenbetor.easydm.cache.DataCache;
import com.fenbetor.easydm.event.AppEvent;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FoodActivity extends BaseActivity {

	@InjectView(R.id.title_food)
	TitleBarView mTitleFood;

	@InjectView(R.id.tv_bayer)
	TextView mTvBayer;

	// 饮食列表
	@InjectView(R.id.lv_diet)
	EndlessExpandableListView mLvDiet;

	// 暂无数据视图
	@InjectView(R.id.rlyt_no_record)
	RelativeLayout mRlyrNoRecord;

	// 饮食列表
	@InjectView(R.id.llyt_diet)
	LinearLayout mLlytDiet;

	@InjectView(R.id.flyt_refresh)
	RefreshLayout mFlytRefresh;

	/**
	 * Level string from the last non-empty plan shown; read by updateDailyNeedText and sent with
	 * pull-to-refresh requests. It stays null until such a plan is shown.
	 */
	private String foodLevel;

	private Gson gson = new Gson();

	private com.fenbetor.easydm.home.adapter.DietAdapter adapter;

	/**
	 * Maps each group key to its item list and backs the list adapter; a LinkedHashMap keeps
	 * groups in the order the detail map was iterated. This same instance is passed to the adapter
	 * in setupViews, so showFoodList refills it in place.
	 */
	private Map<String, List<String>> dietMap = new LinkedHashMap<String, List<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food);
		// Views must be bound before setupViews uses them and before the cache task can deliver a
		// result.
		ButterKnife.inject(this);
		setupViews();
		new LoadCacheTask(this).execute();
		// Registration lets onEventMainThread receive AppEvent posts on the main thread; onDestroy
		// undoes it.
		EventBus.getDefault().register(this);
	}

	private void setupViews() {
		mTitleFood.getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FoodActivity.this, FoodRecordActivity.class);
				startActivity(intent);
			}
		});
		adapter = new com.fenbetor.easydm.home.adapter.DietAdapter(this, dietMap);
		mLvDiet.setAdapter(adapter);

		mFlytRefresh.setPtrHandler(new DefaultRefreshHandler() {
			@Override
			public void onRefreshBegin(RefreshLayout frame) {
				refreshFromServer();
			}

			@Override
			public boolean checkCanDoRefresh(RefreshLayout frame, View content, View header) {
				// A refresh may start only when canPullDown reports that the content can be pulled
				// down.
				return DefaultRefreshHandler.canPullDown(frame, content, header);
			}
		});
	}

	@OnClick({ R.id.llyt_add_recipes, R.id.btn_add_recipes, R.id.btn_modify_recipes })
	public void onClick(View view) {
		// All three ids open the same DietInfoActivity, so the cases fall through.
		switch (view.getId()) {
		case R.id.btn_add_recipes:
		case R.id.llyt_add_recipes:
		case R.id.btn_modify_recipes:
			Intent intent = new Intent(this, DietInfoActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the cached plan off the main thread and passes whatever it finds, including null, to
	 * handleResult when done.
	 */
	static class LoadCacheTask extends ContextAsyncTask<Void, Void, Object, FoodActivity> {

		public LoadCacheTask(FoodActivity target) {
			super(target);
		}

		@Override
		protected Object doInBackground(FoodActivity activity, Void... params) {
			return DataCache.get(activity.getCacheKey());
		}

		@Override
		protected void onPostExecute(FoodActivity activity, Object result) {
			super.onPostExecute(activity, result);
			activity.handleResult(result);
		}
	}

	protected String getCacheKey() {
		// Cache entries are kept per user: a current user id of 42 gives the key 42_PS_FOOD.
		return new StringBuffer().append(EasyDMApplication.getInstance().getCurrentUserId()).append("_").append("PS_FOOD").toString();
	}

	public void handleResult(Object result) {
		// With no cached plan, the empty state is shown first, and a fetch happens only for a
		// logged-in user.
		if (result == null) {
			showEmptyView();
			if (EasyDMApplication.getInstance().isLoggedIn()) {
				loadFromServer();
			}
		} else {
			// The cached value is the JSON that the server callbacks wrote from a string map, so
			// it decodes back into the same shape.
			Map<String, String> map = gson.fromJson(result.toString(),
					new TypeToken<Map<String, String>>() {
					}.getType());
			showDetails(map);
		}
	}

	public void showDetails(Map<String, String> map) {
		// psDetail is itself a JSON object stored as a string; an absent, null or empty value
		// means there is nothing to list.
		if (TextUtils.isEmpty(map.get("psDetail"))) {
			showEmptyView();
		} else {
			Map<String, String> psDetail = gson.fromJson(map.get("psDetail"), new TypeToken<Map<String, String>>() {
			}.getType());
			if (psDetail.size() == 0) {
				showEmptyView();
			} else {
				// foodLevel changes only when the plan has entries, so an empty plan keeps the
				// previous level.
				foodLevel = map.get("foodLevel");
				updateDailyNeedText();
				showFoodList(psDetail);
			}
		}
	}

	public void updateDailyNeedText() {
		try {
			// A null or non-numeric level throws here and is caught below, which leaves the text
			// unchanged.
			int level = Integer.parseInt(foodLevel);
			// Branches are tested in order, so the equality checks match only exact values. 1600
			// gives 20, 1550 and 1700 fall through to the <=1800 branch and give 25, 1900 gives
			// 30, and any level above 2600 sets no text. The last format argument is always 6.
			if (level <= 1500) {
				mTvBayer.setText(String.format(getString(R.string.one_day_need_heat_oil_salt), foodLevel, "15", "6"));
			} else if (level == 1600) {
				mTvBayer.setText(String.format(getString(R.string.one_day_need_heat_oil_salt), foodLevel, "20", "6"));
			} else if (level <= 1800) {
				mTvBayer.setText(String.format(getString(R.string.one_day_need_heat_oil_salt), foodLevel, "25", "6"));
			} else if (level == 1900) {
				mTvBayer.setText(String.format(getString(R.string.one_day_need_heat_oil_salt), foodLevel, "30", "6"));
			} else if (level <= 2600) {
				mTvBayer.setText(String.format(getString(R.string.one_day_need_heat_oil_salt), foodLevel, "35", "6"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadFromServer() {
		HealthApi.getFoodPlan(new RequestCallback() {

			@Override
			public void onResponse(ResponseEntity response) {

				if (response.isSuccess()) {
					final Map<String, String> map = (Map<String, String>) response.getEntity();

					new Thread(new Runnable() {
						@Override
						public void run() {
							// The cache write runs on its own thread so the callback does not wait
							// on it. The expiry is 70*24*60*60*1000L = 6,048,000,000 ms, which is
							// 70 days, and the L suffix makes the final multiplication long.
							DataCache.put(getCacheKey(), gson.toJson(map), 70 * 24 * 60 * 60 * 1000L, 1);
						}
					}).start();

					showDetails(map);
				} else {
					// A failed response shows its own message, or a fixed fallback text when the
					// message is null.
					ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
				}
			}

			@Override
			public void onError(VolleyError error) {
				ErrorMessages.showError(error);

			}
		});
	}

	public void refreshFromServer() {
		// Unlike loadFromServer, this request passes the current foodLevel.
		HealthApi.getFoodPlanByLevel(foodLevel, new RequestCallback() {

			@Override
			public void onResponse(ResponseEntity response) {

				if (response.isSuccess()) {
					final Map<String, String> map = (Map<String, String>) response.getEntity();

					new Thread(new Runnable() {
						@Override
						public void run() {
							DataCache.put(getCacheKey(), gson.toJson(map), 70 * 24 * 60 * 60 * 1000L, 1);
						}
					}).start();

					showDetails(map);
				} else {
					ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
				}
				// refreshComplete runs after success, after failure and in onError, so the
				// pull-to-refresh header is released in every outcome.
				mFlytRefresh.refreshComplete();
			}

			@Override
			public void onError(VolleyError error) {
				mFlytRefresh.refreshComplete();
				ErrorMessages.showError(error);
			}
		});
	}

	public void showEmptyView() {
		mRlyrNoRecord.setVisibility(View.VISIBLE);
		mLlytDiet.setVisibility(View.GONE);
	}

	public void showFoodList(Map<String, String> map) {
		mRlyrNoRecord.setVisibility(View.GONE);
		mLlytDiet.setVisibility(View.VISIBLE);
		// The old contents are replaced. Each value is split on semicolons, so a;b becomes the two
		// items a and b.
		dietMap.clear();
		for (String key : map.keySet()) {
			dietMap.put(key, Arrays.asList(map.get(key).split(";")));
		}
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(AppEvent event) {
		// Only RECOMMEND_FOOD events are handled, and their data must be a string map shaped like
		// a server response.
		if (event.getType().equals("RECOMMEND_FOOD")) {
			showDetails((Map<String, String>) event.getData());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
