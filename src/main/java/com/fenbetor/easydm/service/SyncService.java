/*
 * Two-way synchronisation of the user's health records between the local greenDAO database and the
 * server, run as a started Android service. startSync, or startSyncFromSavedState, puts per-table
 * last sync times into the static syncState map and starts the service only when
 * AppUtils.isServiceRunning reports it is not running; onStartCommand then launches nine
 * background tasks, one per record kind. Most tasks send local rows flagged "1" (pending) together
 * with recently changed rows flagged "0" (synced). On success they flag the sent pending rows
 * synced, store the server's rows, post an EventBus event when the server sent any, and put the
 * server's new time into syncState. The health profile task only downloads, and the food task also
 * uploads records the server asks for, tracking them in pendingFoodUploads. Each task reports its
 * number to onTaskDone, which counts pendingTaskCount down from nine; the last report saves
 * syncState as JSON on the user, posts SYNC_COMPLETE and stops the service.
 */
package com.fenbetor.easydm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.AppUtils;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.worker.BackgroundTask;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.alarm.AlarmIntent;
import com.fenbetor.easydm.api2.HealthRecordApi;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.api2.SyncApi;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.dao.BloodPressureDao;
import com.fenbetor.easydm.dao.BloodSugarDao;
import com.fenbetor.easydm.dao.BodyWeightDao;
import com.fenbetor.easydm.dao.ComplicationsDao;
import com.fenbetor.easydm.dao.CureGoalDao;
import com.fenbetor.easydm.dao.DrugUseDao;
import com.fenbetor.easydm.dao.ExerciseDao;
import com.fenbetor.easydm.dao.FamilyHistoryDao;
import com.fenbetor.easydm.dao.FoodRecordDao;
import com.fenbetor.easydm.dao.LabItemDao;
import com.fenbetor.easydm.dao.LiveBehaviorDao;
import com.fenbetor.easydm.dao.PastHistoryDao;
import com.fenbetor.easydm.dao.RemindDao;
import com.fenbetor.easydm.dao.UserDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodPressure;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.model.BodyWeight;
import com.fenbetor.easydm.model.Complications;
import com.fenbetor.easydm.model.CureGoal;
import com.fenbetor.easydm.model.DrugUse;
import com.fenbetor.easydm.model.EasyDMUser;
import com.fenbetor.easydm.model.Exercise;
import com.fenbetor.easydm.model.FamilyHistory;
import com.fenbetor.easydm.model.FoodRecord;
import com.fenbetor.easydm.model.LabItem;
import com.fenbetor.easydm.model.LiveBehavior;
import com.fenbetor.easydm.model.PastHistory;
import com.fenbetor.easydm.model.Remind;
import com.fenbetor.easydm.model.User;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 客户端与服务器数据同步
 *
 */

public class SyncService extends Service {


	/**
	 * Counts the sync tasks that have not yet reported through onTaskDone. It starts at 9 to match
	 * the nine tasks onStartCommand launches and is reset to 9 by startSync. The run is finished
	 * when it reaches zero. Being static, it outlives any single service instance.
	 */
	private static int pendingTaskCount = 9;
	/**
	 * Handles of the launched background tasks, kept in launch order, so the task that reports
	 * index n is found at position n - 1. onTaskDone releases entries here and clears the list
	 * when the run ends.
	 */
	private List<BackgroundTask> syncTasks = new ArrayList<BackgroundTask>();
	/**
	 * Food record items still outstanding in the current food exchange: server-requested uploads
	 * awaiting a response plus server rows not yet stored. syncFoodRecords sets it, and each
	 * handled item lowers it by one.
	 */
	private static int pendingFoodUploads = 0;

	/**
	 * 服务器返回的各表的最新同步时间
	 */
	private static Map<String, String> syncState = null;

	/**
	 * Begins a run only if the service is not already running; a call made during a run is ignored
	 * and leaves the counter and syncState untouched. The given map holds per-table last sync
	 * times as millisecond strings. It is kept by reference, so the tasks write the new times
	 * straight into the caller's map. A null map becomes an empty one, which makes every table
	 * sync over its full range.
	 */
	public static void startSync(Map<String, String> syncSate) {

		if (!AppUtils.isServiceRunning(EasyDMApplication.getInstance(),
				SyncService.class.getName())) {

			// Reset before the service starts so that onTaskDone counts down from the full nine
			// again.
			pendingTaskCount = 9;
			syncState = syncSate;
			if (syncState == null) {
				syncState = new HashMap<String, String>();
			}
			Intent serviceIntent = new Intent(
					EasyDMApplication.getInstance(), SyncService.class);
			serviceIntent.setAction("android.intent.action.SYNC_DATA");
			EasyDMApplication.getInstance().startService(serviceIntent);
		}
	}

	/**
	 * Restores the per-table sync times saved as JSON on the current user and starts a run with
	 * them. Gson returns null for a null or empty string, and startSync then falls back to an
	 * empty map.
	 */
	public static void startSyncFromSavedState() {
		String syncSate = EasyDMApplication
				.getInstance().getDmUser().getLastSyncState();
		Map<String, String> m = new Gson().fromJson(
				syncSate,
				new TypeToken<HashMap<String, String>>() {
				}.getType());
		startSync(m);
	}

	/**
	 * Binding is not supported; the service is only started through startService and stops itself
	 * once all tasks are done.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Hands each table exchange to BackgroundTask.runAsync and stores the handles in syncTasks in
	 * this order. Each exchange ends by calling onTaskDone with a fixed number that must equal its
	 * position here: blood sugar is 1, then blood pressure, drug use, exercise, remind, body
	 * weight, health records and food records, with lab items as 9.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		/**
		 * 开启任务队列
		 */
		syncTasks.add(BackgroundTask.runAsync(new Runnable() {
			@Override
			public void run() {
				syncBloodSugar();
			}
		}));
		syncTasks.add(BackgroundTask.runAsync(new Runnable() {
			@Override
			public void run() {
				syncBloodPressure();
			}
		}));
		syncTasks.add(BackgroundTask.runAsync(new Runnable() {
			@Override
			public void run() {
				syncDrugUse();
			}
		}));
		syncTasks.add(BackgroundTask.runAsync(new Runnable() {
			@Override
			public void run() {
				syncExercise();
			}
		}));
		syncTasks.add(BackgroundTask.runAsync(new Runnable() {
			@Override
			public void run() {
				syncRemind();
			}
		}));
		syncTasks.add(BackgroundTask.runAsync(new Runnable() {
			@Override
			public void run() {
				syncBodyWeight();
			}
		}));
		syncTasks.add(BackgroundTask.runAsync(new Runnable() {
			@Override
			public void run() {
				syncHealthRecords();
			}
		}));
		syncTasks.add(BackgroundTask.runAsync(new Runnable() {
			@Override
			public void run() {
				syncFoodRecords();
			}
		}));
		syncTasks.add(BackgroundTask.runAsync(new Runnable() {
			@Override
			public void run() {
				syncLabItems();
			}
		}));

		// START_NOT_STICKY means the system does not restart the service after killing it; a lost
		// run is only redone by a later startSync call.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Blood sugar exchange under the BLOOD_SUGAR key. It sends synced rows changed since the lower
	 * bound plus every pending row. On success it flags the pending rows synced, merges the
	 * server's rows by day and time code, and records the server's new time. Every outcome ends
	 * with onTaskDone(1), including exceptions thrown before the request is made.
	 */
	public void syncBloodSugar() {

		try {

			BloodSugarDao mBloodSugarDao = DatabaseHelper.getInstance()
					.getDaoSession().getBloodSugarDao();
			
			// Final so the response listener can use it; rows are both filtered by this user and
			// written for this user.
			final Long userId = EasyDMApplication
					.getInstance().getDmUser().getId();
			

			// Overwritten in both branches below; it only stays the current time if parsing the
			// fallback literal fails.
			Date lastSyncDate = new Date();
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

			// With a saved time, the lower bound is that time minus 604800000 ms (7 × 24 × 3600 ×
			// 1000, seven days), so rows changed in the week before the last sync are sent again.
			// For example, a saved 1700000000000 gives a bound of 1699395200000. A non-numeric
			// saved value throws NumberFormatException, which the outer catch turns into
			// onTaskDone(1). Without a saved time, the fixed early day in the literal lets every
			// synced row qualify.
			if (syncState != null && syncState.containsKey("BLOOD_SUGAR")) {
				lastSyncDate = new Date(Long.parseLong(syncState
						.get("BLOOD_SUGAR").toString()) - 604800000L);
			} else {
				try {
					lastSyncDate = dayFormat.parse("19000101");
				} catch (ParseException e) {

				}
			}

			// Synced rows ("0") updated on or after the bound, newest first, sent so the server
			// can reconcile them against its copy.
			List<BloodSugar> syncIndexList = mBloodSugarDao.queryBuilder()
					.where(BloodSugarDao.Properties.UserId.eq(userId),
							BloodSugarDao.Properties.IsSync.eq("0"),
							BloodSugarDao.Properties.UpdateDate.ge(lastSyncDate))
					.orderDesc(BloodSugarDao.Properties.UpdateDate).list();

			// Pending local rows ("1"), sent whatever their age; these are the rows flagged synced
			// once the server accepts the batch.
			List<BloodSugar> unSyncList = mBloodSugarDao.queryBuilder()
					.where(BloodSugarDao.Properties.UserId.eq(userId),
							BloodSugarDao.Properties.IsSync.eq("1"))
					.orderDesc(BloodSugarDao.Properties.UpdateDate).list();

			// The same list objects go into the request and are read back from this map in
			// onSuccess. As a result, exactly the rows that were sent get flagged, not rows marked
			// pending after the request left.
			final Map syncParmas = new HashMap();
			syncParmas.put("bloodSugarLastSyncDate", lastSyncDate.getTime());
			syncParmas.put("syncList", syncIndexList);
			syncParmas.put("unSyncList", unSyncList);

			SyncApi.syncBloodSugar(syncParmas, new BaseResponseListener<Object>(
					false) {

				@Override
				public void onSuccess(ResponseEntity response) {

					// A response that does not report success skips every local write and keeps
					// the old saved time, so the next run sends the same rows again.
					if (response.isSuccess()) {
						// Any exception in this block, such as a missing list or sync date in the
						// entity, is only logged. Rows written before it stay written, and
						// onTaskDone(1) still runs below.
						try{
							List<BloodSugar> unSyncList = (List<BloodSugar>) syncParmas
									.get("unSyncList");

							for (BloodSugar sugar : unSyncList) {
								sugar.setIsSync("0");
								mBloodSugarDao.update(sugar);
							}

							// The entity is read as a Map: unSyncList holds the server's rows as
							// maps, and bloodSugarLastSyncDate holds the new time to save.
							Map entity = (Map) response.getEntity();
							List<Map> unSyncServerList = (List<Map>) entity
									.get("unSyncList");

							for (Map m : unSyncServerList) {
								BloodSugar sugar = new BloodSugar();
								BeanUtils.copyProperties(m, sugar);
								
								// A server row is matched to local rows by user, measure day and
								// monitor time code rather than by id, newest update first.
								QueryBuilder qb = mBloodSugarDao
										.queryBuilder()						
										.where(BloodSugarDao.Properties.UserId.eq(userId),
												BloodSugarDao.Properties.MeasureDay
														.eq(sugar.getMeasureDay()),
												BloodSugarDao.Properties.MonitorTimeCode.eq(sugar
														.getMonitorTimeCode()));

								List<BloodSugar> list = qb.orderDesc(
										BloodSugarDao.Properties.UpdateDate)
										.list();
								// Keeps one local row per day and time code. The newest match
								// takes the server values under its own id and is updated, and
								// every older match is deleted. For example, three local rows for
								// the same day and code leave one row, which carries the server
								// data.
								if (list.size() > 0) {
									int i = 0;
									for (BloodSugar s : list) {
										if (i == 0) {
											sugar.setBloodSugarId(s
													.getBloodSugarId());
											sugar.setUserId(userId);
											// Server values win, but a missing create date is
											// taken from the local row and a missing update date
											// becomes now.
											if (sugar.getCreateDate() == null) {
												sugar.setCreateDate(s
														.getCreateDate());
											}
											if (sugar.getUpdateDate() == null) {
												sugar.setUpdateDate(new Date());
											}
											sugar.setIsSync("0");
											mBloodSugarDao.update(sugar);
										} else {
											mBloodSugarDao.delete(s);
										}
										i++;
									}
								} else {
									// With no local match, the server row is inserted as a new
									// synced row for this user, and any missing date is set to
									// now.
									sugar.setIsSync("0");
									sugar.setUserId(userId);
									if (sugar.getCreateDate() == null) {
										sugar.setCreateDate(new Date());
									}
									if (sugar.getUpdateDate() == null) {
										sugar.setUpdateDate(new Date());
									}
									mBloodSugarDao.insert(sugar);
								}

							}
							// Listeners are told only when the server sent rows; uploading local
							// rows alone posts no event.
							if (unSyncServerList.size() > 0) {
								postSyncEvent("BS_SYNC");
							}
							// This only updates syncState in memory; the time reaches the database
							// when onTaskDone sees the last task finish.
							putSyncDate("BLOOD_SUGAR",
									entity.get("bloodSugarLastSyncDate")
											.toString());

						}catch(Exception e){
							e.printStackTrace();
						}			
					}
					// Runs after both a successful and an unsuccessful response, so the task is
					// always counted.
					onTaskDone(1);
				}

				// A network or server error leaves local flags and the saved time unchanged and
				// still counts the task as done.
				@Override
				public void onFailure(VolleyError error) {
					onTaskDone(1);
				}

			});

		} catch (Exception e) {
			// Reached when reading the database or building the request fails before any request
			// exists, so no listener will report. The count has to drop here or the run would
			// never finish.
			e.printStackTrace();
			onTaskDone(1);
		}

	}

	/**
	 * Same exchange as syncBloodSugar, for blood pressure under the BLOOD_PRESSURE key and task
	 * number 2. The difference is that server rows are stored with insertOrReplace by primary key
	 * instead of being matched by day.
	 */
	private void syncBloodPressure() {
		try {

			BloodPressureDao mBloodPressureDao = DatabaseHelper.getInstance()
					.getDaoSession().getBloodPressureDao();
			
			final Long userId = EasyDMApplication
					.getInstance().getDmUser().getId();
		

			Date lastSyncDate = new Date();
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

			// Same seven-day lookback as in syncBloodSugar, read from BLOOD_PRESSURE.
			if (syncState != null && syncState.containsKey("BLOOD_PRESSURE")) {
				lastSyncDate = new Date(Long.parseLong(syncState
						.get("BLOOD_PRESSURE").toString()) - 604800000L);
			} else {
				try {
					lastSyncDate = dayFormat.parse("19000101");
				} catch (ParseException e) {

				}
			}

			List<BloodPressure> syncIndexList = mBloodPressureDao.queryBuilder()
					.where(BloodPressureDao.Properties.UserId.eq(userId),
							BloodPressureDao.Properties.IsSync.eq("0"),
							BloodPressureDao.Properties.UpdateDate.ge(lastSyncDate))
					.orderDesc(BloodPressureDao.Properties.UpdateDate).list();

			List<BloodPressure> unSyncList = mBloodPressureDao.queryBuilder()
					.where(BloodPressureDao.Properties.UserId.eq(userId),
							BloodPressureDao.Properties.IsSync.eq("1"))
					.orderDesc(BloodPressureDao.Properties.UpdateDate).list();

			// The parameter name differs per table, and the response returns the new time under
			// the same name, read below as bloodPressureLastSyncDate.
			final Map syncParmas = new HashMap();
			syncParmas.put("bloodPressureLastSyncDate", lastSyncDate.getTime());
			syncParmas.put("syncList", syncIndexList);
			syncParmas.put("unSyncList", unSyncList);

			SyncApi.syncBloodPressure(syncParmas,
					new BaseResponseListener<Object>(false) {

						@Override
						public void onSuccess(ResponseEntity response) {

							if (response.isSuccess()) {
								try{
									List<BloodPressure> unSyncList = (List<BloodPressure>) syncParmas
											.get("unSyncList");

									// The pending rows that were sent are now flagged synced.
									for (BloodPressure bp : unSyncList) {
										bp.setIsSync("0");
										mBloodPressureDao.update(bp);
									}

									Map entity = (Map) response.getEntity();
									List<Map> unSyncServerList = (List<Map>) entity
											.get("unSyncList");

									// Each server row replaces any local row with the same primary
									// key or is added as a new one. It is always written for the
									// current user and flagged synced, and missing dates become
									// now.
									for (Map m : unSyncServerList) {
										BloodPressure bp = new BloodPressure();
										BeanUtils.copyProperties(m, bp);
										bp.setUserId(userId);
										if (bp.getCreateDate() == null) {
											bp.setCreateDate(new Date());
										}
										if (bp.getUpdateDate() == null) {
											bp.setUpdateDate(new Date());
										}
										bp.setIsSync("0");
										mBloodPressureDao.insertOrReplace(bp);
									}
									if (unSyncServerList.size() > 0) {
										postSyncEvent("BP_SYNC");
									}
									// Saved even when the server sent no rows, so the lower bound
									// still moves forward.
									putSyncDate("BLOOD_PRESSURE",
											entity.get("bloodPressureLastSyncDate")
													.toString());

								}catch(Exception e){
									e.printStackTrace();
								}												
							}
							onTaskDone(2);
						}

						@Override
						public void onFailure(VolleyError error) {
							onTaskDone(2);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			onTaskDone(2);
		}
	}

	/**
	 * Drug use exchange, finishing with onTaskDone(3).
	 */
	private void syncDrugUse() {
		try {
			DrugUseDao mDrugUseDao = DatabaseHelper.getInstance()
					.getDaoSession().getDrugUseDao();
			
			final Long userId = EasyDMApplication
					.getInstance().getDmUser().getId();

			Date lastSyncDate = new Date();
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

			// Lower bound from DRUG_USE, shifted back seven days as for blood sugar, or the fixed
			// early day when no time is saved.
			if (syncState != null && syncState.containsKey("DRUG_USE")) {
				lastSyncDate = new Date(Long.parseLong(syncState
						.get("DRUG_USE").toString()) - 604800000L);
			} else {
				try {
					lastSyncDate = dayFormat.parse("19000101");
				} catch (ParseException e) {

				}
			}

			List<DrugUse> syncIndexList = mDrugUseDao.queryBuilder()
					.where(DrugUseDao.Properties.UserId.eq(userId),
							DrugUseDao.Properties.IsSync.eq("0"),
							DrugUseDao.Properties.UpdateDate.ge(lastSyncDate))
					.orderDesc(DrugUseDao.Properties.UpdateDate).list();

			List<DrugUse> unSyncList = mDrugUseDao.queryBuilder()
					.where(DrugUseDao.Properties.UserId.eq(userId),
							DrugUseDao.Properties.IsSync.eq("1"))
					.orderDesc(DrugUseDao.Properties.UpdateDate).list();

			final Map syncParmas = new HashMap();
			syncParmas.put("drugUseLastSyncDate", lastSyncDate.getTime());
			syncParmas.put("syncList", syncIndexList);
			syncParmas.put("unSyncList", unSyncList);

			SyncApi.syncDrugUse(syncParmas, new BaseResponseListener<Object>(
					false) {

				@Override
				public void onSuccess(ResponseEntity response) {

					if (response.isSuccess()) {
						try{
							List<DrugUse> unSyncList = (List<DrugUse>) syncParmas
									.get("unSyncList");

							// Sent pending drug use rows become synced only after the server
							// reports success.
							for (DrugUse du : unSyncList) {
								du.setIsSync("0");
								mDrugUseDao.update(du);
							}

							Map entity = (Map) response.getEntity();
							List<Map> unSyncServerList = (List<Map>) entity
									.get("unSyncList");
							// Server rows overwrite local rows by primary key, as in
							// syncBloodPressure, and are stored as synced for this user.
							for (Map m : unSyncServerList) {
								DrugUse du = new DrugUse();
								BeanUtils.copyProperties(m, du);
								du.setUserId(userId);
								if (du.getCreateDate() == null) {
									du.setCreateDate(new Date());
								}
								if (du.getUpdateDate() == null) {
									du.setUpdateDate(new Date());
								}
								du.setIsSync("0");
								mDrugUseDao.insertOrReplace(du);
							}
							if (unSyncServerList.size() > 0) {
								postSyncEvent("DRUGUSE_SYNC");
							}
							// The saved time is read from drugUseLastSyncDate in the response; if
							// that key is missing, toString throws and the catch only logs it, so
							// the old time stays.
							putSyncDate("DRUG_USE", entity
									.get("drugUseLastSyncDate").toString());

						}catch(Exception e){
							e.printStackTrace();
							
						}						
					}
					onTaskDone(3);
				}

				@Override
				public void onFailure(VolleyError error) {
					onTaskDone(3);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			onTaskDone(3);
		}
	}

	/**
	 * Exercise exchange under the EXERCISE key, finishing with onTaskDone(4). It follows the
	 * insertOrReplace pattern of syncBloodPressure.
	 */
	private void syncExercise() {
		try {
			ExerciseDao mExerciseDao = DatabaseHelper.getInstance()
					.getDaoSession().getExerciseDao();
			
			final Long userId = EasyDMApplication
					.getInstance().getDmUser().getId();

			Date lastSyncDate = new Date();
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

			// Seven-day lookback from the saved EXERCISE time, as in syncBloodSugar.
			if (syncState != null && syncState.containsKey("EXERCISE")) {
				lastSyncDate = new Date(Long.parseLong(syncState
						.get("EXERCISE").toString()) - 604800000L);
			} else {
				try {
					lastSyncDate = dayFormat.parse("19000101");
				} catch (ParseException e) {

				}
			}

			List<Exercise> syncIndexList = mExerciseDao.queryBuilder()
					.where(ExerciseDao.Properties.UserId.eq(userId),
							ExerciseDao.Properties.IsSync.eq("0"),
							ExerciseDao.Properties.UpdateDate.ge(lastSyncDate))
					.orderDesc(ExerciseDao.Properties.UpdateDate).list();

			List<Exercise> unSyncList = mExerciseDao.queryBuilder()
					.where(ExerciseDao.Properties.UserId.eq(userId),
							ExerciseDao.Properties.IsSync.eq("1"))
					.orderDesc(ExerciseDao.Properties.UpdateDate).list();

			final Map syncParmas = new HashMap();
			syncParmas.put("exerciseLastSyncDate", lastSyncDate.getTime());
			syncParmas.put("syncList", syncIndexList);
			syncParmas.put("unSyncList", unSyncList);

			SyncApi.syncExercise(syncParmas, new BaseResponseListener<Object>(
					false) {

				@Override
				public void onSuccess(ResponseEntity response) {

					if (response.isSuccess()) {
						try{
							List<Exercise> unSyncList = (List<Exercise>) syncParmas
									.get("unSyncList");

							// Pending exercise rows that went out with the request are flagged
							// synced.
							for (Exercise ex : unSyncList) {
								ex.setIsSync("0");
								mExerciseDao.update(ex);
							}

							Map entity = (Map) response.getEntity();
							List<Map> unSyncServerList = (List<Map>) entity
									.get("unSyncList");
							// Server rows become synced local rows keyed by primary key, with
							// missing dates set to now.
							for (Map m : unSyncServerList) {
								Exercise ex = new Exercise();
								BeanUtils.copyProperties(m, ex);
								ex.setUserId(userId);
								if (ex.getCreateDate() == null) {
									ex.setCreateDate(new Date());
								}
								if (ex.getUpdateDate() == null) {
									ex.setUpdateDate(new Date());
								}
								ex.setIsSync("0");
								mExerciseDao.insertOrReplace(ex);
							}
							if (unSyncServerList.size() > 0) {
								postSyncEvent("EXERCISE_SYNC");
							}
							putSyncDate("EXERCISE",
									entity.get("exerciseLastSyncDate")
											.toString());

						}catch(Exception e){
							e.printStackTrace();
						}			
					}
					onTaskDone(4);
				}

				@Override
				public void onFailure(VolleyError error) {
					onTaskDone(4);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			onTaskDone(4);
		}
	}

	/**
	 * Reminder exchange under the REMIND key, finishing with onTaskDone(5). Besides storing the
	 * server's reminders, it starts AlarmIntentService whenever any arrive.
	 */
	private void syncRemind() {
		try {
			RemindDao mRemindDao = DatabaseHelper.getInstance()
					.getDaoSession().getRemindDao();
			
			final Long userId = EasyDMApplication
					.getInstance().getDmUser().getId();

			Date lastSyncDate = new Date();
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

			// Seven-day lookback from the saved REMIND time.
			if (syncState != null && syncState.containsKey("REMIND")) {
				lastSyncDate = new Date(Long.parseLong(syncState
						.get("REMIND").toString()) - 604800000L);
			} else {
				try {
					lastSyncDate = dayFormat.parse("19000101");
				} catch (ParseException e) {

				}
			}

			List<Remind> syncIndexList = mRemindDao.queryBuilder()
					.where(RemindDao.Properties.UserId.eq(userId),
							RemindDao.Properties.IsSync.eq("0"),
							RemindDao.Properties.UpdateDate.ge(lastSyncDate))
					.orderDesc(RemindDao.Properties.UpdateDate).list();

			List<Remind> unSyncList = mRemindDao.queryBuilder()
					.where(RemindDao.Properties.UserId.eq(userId),
							RemindDao.Properties.IsSync.eq("1"))
					.orderDesc(RemindDao.Properties.UpdateDate).list();

			final Map syncParmas = new HashMap();
			syncParmas.put("remindLastSyncDate", lastSyncDate.getTime());
			syncParmas.put("syncList", syncIndexList);
			syncParmas.put("unSyncList", unSyncList);

			SyncApi.syncRemind(syncParmas, new BaseResponseListener<Object>(
					false) {

				@Override
				public void onSuccess(ResponseEntity response) {

					if (response.isSuccess()) {
						try{
							List<Remind> unSyncList = (List<Remind>) syncParmas
									.get("unSyncList");

							for (Remind rd : unSyncList) {
								rd.setIsSync("0");
								mRemindDao.update(rd);
							}

							Map entity = (Map) response.getEntity();
							List<Map> unSyncServerList = (List<Map>) entity
									.get("unSyncList");
							// Server reminders replace local ones by primary key and are stored as
							// synced for this user.
							for (Map m : unSyncServerList) {
								Remind rd = new Remind();
								BeanUtils.copyProperties(m, rd);
								rd.setUserId(userId);
								if (rd.getCreateDate() == null) {
									rd.setCreateDate(new Date());
								}
								if (rd.getUpdateDate() == null) {
									rd.setUpdateDate(new Date());
								}
								rd.setIsSync("0");
								mRemindDao.insertOrReplace(rd);
							}
							if (unSyncServerList.size() > 0) {
								postSyncEvent("REMIND_SYNC");
								// Runs only when the server sent at least one reminder:
								// AlarmIntentService is started with action ALARM_INIT after the
								// new reminders are written.
								AlarmIntent alarmIntent = new AlarmIntent(
										SyncService.this,
										AlarmIntentService.class);
								alarmIntent.setAction("android.intent.action.ALARM_INIT");
								startService(alarmIntent);
							}
							// The new REMIND time is kept even when no reminders arrived.
							putSyncDate("REMIND",
									entity.get("remindLastSyncDate").toString());

						}catch(Exception e){
							e.printStackTrace();
							
						}						
					}
					onTaskDone(5);
				}

				@Override
				public void onFailure(VolleyError error) {
					onTaskDone(5);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			onTaskDone(5);
		}
	}

	/**
	 * Body weight exchange, finishing with onTaskDone(6).
	 */
	private void syncBodyWeight() {
		try {
			BodyWeightDao mBodyWeightDao = DatabaseHelper.getInstance()
					.getDaoSession().getBodyWeightDao();
			
			final Long userId = EasyDMApplication
					.getInstance().getDmUser().getId();

			Date lastSyncDate = new Date();
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

			// Seven-day lookback from the saved BODY_WEIGHT time.
			if (syncState != null && syncState.containsKey("BODY_WEIGHT")) {
				lastSyncDate = new Date(Long.parseLong(syncState
						.get("BODY_WEIGHT").toString()) - 604800000L);
			} else {
				try {
					lastSyncDate = dayFormat.parse("19000101");
				} catch (ParseException e) {

				}
			}

			List<BodyWeight> syncIndexList = mBodyWeightDao.queryBuilder()
					.where(BodyWeightDao.Properties.UserId.eq(userId),
							BodyWeightDao.Properties.IsSync.eq("0"),
							BodyWeightDao.Properties.UpdateDate.ge(lastSyncDate))
					.orderDesc(BodyWeightDao.Properties.UpdateDate).list();

			List<BodyWeight> unSyncList = mBodyWeightDao.queryBuilder()
					.where(BodyWeightDao.Properties.UserId.eq(userId),
							BodyWeightDao.Properties.IsSync.eq("1"))
					.orderDesc(BodyWeightDao.Properties.UpdateDate).list();

			final Map syncParmas = new HashMap();
			syncParmas.put("bodyWeightLastSyncDate", lastSyncDate.getTime());
			syncParmas.put("syncList", syncIndexList);
			syncParmas.put("unSyncList", unSyncList);

			SyncApi.syncBodyWeight(syncParmas,
					new BaseResponseListener<Object>(false) {

						@Override
						public void onSuccess(ResponseEntity response) {

							if (response.isSuccess()) {
								try{
									List<BodyWeight> unSyncList = (List<BodyWeight>) syncParmas
											.get("unSyncList");

									// Pending body weight rows that were sent are flagged synced.
									for (BodyWeight bw : unSyncList) {
										bw.setIsSync("0");
										mBodyWeightDao.update(bw);
									}

									Map entity = (Map) response.getEntity();
									List<Map> unSyncServerList = (List<Map>) entity
											.get("unSyncList");
									// Server rows become synced local rows keyed by primary key,
									// with missing dates set to now.
									for (Map m : unSyncServerList) {
										BodyWeight bw = new BodyWeight();
										BeanUtils.copyProperties(m, bw);
										bw.setUserId(userId);
										if (bw.getCreateDate() == null) {
											bw.setCreateDate(new Date());
										}
										if (bw.getUpdateDate() == null) {
											bw.setUpdateDate(new Date());
										}
										bw.setIsSync("0");
										mBodyWeightDao.insertOrReplace(bw);
									}
									if (unSyncServerList.size() > 0) {
										postSyncEvent("BODYWEIGHT_SYNC");
									}
									// Stored under BODY_WEIGHT from the response's
									// bodyWeightLastSyncDate.
									putSyncDate("BODY_WEIGHT",
											entity.get("bodyWeightLastSyncDate")
													.toString()
													);

								}catch(Exception e){
									e.printStackTrace();
									
								}						
							}
							onTaskDone(6);
						}

						@Override
						public void onFailure(VolleyError error) {
							onTaskDone(6);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			onTaskDone(6);
		}
	}

	/**
	 * Download-only refresh of the health profile: a single getHealthInfo request, with no local
	 * rows sent and no sync time read or saved, so every run fetches the whole profile. Each
	 * section is stored only when it is present with the expected shape, a List or a Map. The task
	 * ends with onTaskDone(7) on every outcome.
	 */
	private void syncHealthRecords() {
		try {
			final Long userId = EasyDMApplication.getInstance()
					.getDmUser().getId();
			HealthRecordApi.getHealthInfo(new BaseResponseListener<Object>(false) {

				@Override
				public void onSuccess(ResponseEntity response) {
					if (response.isSuccess()) {
						try{
							Map data = (Map) response.getEntity();
							
							LabItemDao mLabItemDao= DatabaseHelper.getInstance().getDaoSession().getLabItemDao();
							LiveBehaviorDao mLiveBehaviorDao = DatabaseHelper.getInstance().getDaoSession().getLiveBehaviorDao();
							PastHistoryDao mPastHistoryDao =DatabaseHelper.getInstance().getDaoSession().getPastHistoryDao();
							FamilyHistoryDao mFamilyHistoryDao=DatabaseHelper.getInstance().getDaoSession().getFamilyHistoryDao();
							CureGoalDao mCureGoalDao = DatabaseHelper.getInstance().getDaoSession().getCureGoalDao();
							ComplicationsDao mComplicationDao = DatabaseHelper.getInstance().getDaoSession().getComplicationsDao();
							
							// Used to fill a missing lab check date from the create date as
							// fourteen digits: year, month, day, hour, minute and second.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyyMMddHHmmss");

							if (data.get("labItemList") instanceof List) {

								List<Map> labItemList = (List<Map>) data.get("labItemList");

								for (Map item : labItemList) {
									LabItem mLabItem = new LabItem();
									BeanUtils.copyProperties(item, mLabItem);
									// Entries without a create date are skipped. The rest are
									// written for the current user as synced; an id that is null
									// or empty gets a random UUID, and a missing update date
									// becomes now.
									if (mLabItem.getCreateDate() != null) {
										mLabItem.setUserId(userId);
										if (mLabItem.getLabItemId() == null
												|| mLabItem.getLabItemId()
														.length() == 0) {
											mLabItem.setLabItemId(UUID
													.randomUUID().toString());
										}
										mLabItem.setIsSync("0");
										if (mLabItem.getUpdateDate() == null) {
											mLabItem.setUpdateDate(new Date());
										}
										if (TextUtils.isEmpty(mLabItem
												.getCheckDate())) {
											mLabItem.setCheckDate(sdf
													.format(mLabItem
															.getCreateDate()));
										}
										
										// insertOrReplace keys on the id, so a server id
										// overwrites the same local lab item, while a generated
										// UUID always adds a new row.
										mLabItemDao.insertOrReplace(mLabItem);
									}
								}

							}

							// The profile holds at most one live behavior, given as a Map, and it
							// is stored under the same rules as lab items.
							if (data.get("liveBehavior") instanceof Map) {

								Map liveBehaviorList = (Map) data.get("liveBehavior");

								LiveBehavior liveBehavior = new LiveBehavior();

								BeanUtils.copyProperties(liveBehaviorList,
										liveBehavior);

								if (liveBehavior.getCreateDate() != null) {
									liveBehavior.setUserId(userId);
									liveBehavior.setIsSync("0");
									if (liveBehavior.getLiveBehaviorId() == null
											|| liveBehavior
													.getLiveBehaviorId()
													.length() == 0) {
										liveBehavior.setLiveBehaviorId(UUID
												.randomUUID().toString());
									}
									if (liveBehavior.getUpdateDate() == null) {
										liveBehavior.setUpdateDate(new Date());
									}
									
									mLiveBehaviorDao.insertOrReplace(liveBehavior);
								}
							}

							// Unlike the other sections, the cure goal has no create date check: a
							// missing create date is set to now and the goal is always stored.
							if (data.get("cureGoal") instanceof Map) {

								Map goalMap = (Map) data.get("cureGoal");

								CureGoal cureGoal = new CureGoal();
								BeanUtils.copyProperties(goalMap, cureGoal);

								cureGoal.setUserId(userId);
								cureGoal.setIsSync("0");
								if (cureGoal.getCureGoalId() == null
										|| cureGoal.getCureGoalId()
												.length() == 0) {
									cureGoal.setCureGoalId(UUID.randomUUID()
											.toString());
								}
								if (cureGoal.getCreateDate() == null) {
									cureGoal.setCreateDate(new Date());
								}
								if (cureGoal.getUpdateDate() == null) {
									cureGoal.setUpdateDate(new Date());
								}
								
								mCureGoalDao.insertOrReplace(cureGoal);
								// Runs only after insertOrReplace has written the goal, so a
								// reload sees the stored values.
								HealthIndicators.reloadHealthGoals();
							}

							// Past history entries follow the lab item rules: skipped without a
							// create date, and given a UUID when the id is missing.
							if (data.get("pastHistoryList") instanceof List) {

								List<Map> pastHistoryList = (List<Map>) data.get("pastHistoryList");

								for (Map item : pastHistoryList) {
									PastHistory mPastHistory = new PastHistory();
									BeanUtils.copyProperties(item, mPastHistory);
									if (mPastHistory.getCreateDate() != null) {
										mPastHistory.setUserId(userId);
										mPastHistory.setIsSync("0");
										if (mPastHistory.getPastId() == null
												|| mPastHistory.getPastId()
														.length() == 0) {
											mPastHistory.setPastId(UUID
													.randomUUID().toString());
										}
										if (mPastHistory.getUpdateDate() == null) {
											mPastHistory.setUpdateDate(new Date());
										}
										
										mPastHistoryDao.insertOrReplace(mPastHistory);
									}
								}

							}

							// Family history entries follow the same rules, keyed by familyId.
							if (data.get("familyHistoryList") instanceof List) {
								List<Map> familyHistoryList = (List<Map>) data.get("familyHistoryList");
								for (Map item : familyHistoryList) {
									FamilyHistory mFamilyHistory = new FamilyHistory();
									BeanUtils.copyProperties(item, mFamilyHistory);
									if (mFamilyHistory.getCreateDate() != null) {
										mFamilyHistory.setUserId(userId);
										mFamilyHistory.setIsSync("0");
										if (mFamilyHistory.getFamilyId() == null
												|| mFamilyHistory.getFamilyId()
														.length() == 0) {
											mFamilyHistory.setFamilyId(UUID
													.randomUUID().toString());
										}
										if (mFamilyHistory.getUpdateDate() == null) {
											mFamilyHistory.setUpdateDate(new Date());
										}
										
										mFamilyHistoryDao.insertOrReplace(mFamilyHistory);
									}
								}

							}

							if (data.get("complicationsList") instanceof List) {

								List<Map> complicationsList = (List<Map>) data.get("complicationsList");
								for (Map item : complicationsList) {
									Complications mComplications = new Complications();
									BeanUtils.copyProperties(item, mComplications);
									if (mComplications.getCreateDate() != null) {
										mComplications.setUserId(userId);
										mComplications.setIsSync("0");
										// TextUtils.isEmpty covers both a null and an empty id,
										// the same test the other sections spell out by hand.
										if (TextUtils.isEmpty(mComplications
												.getComplicationsId())) {
											mComplications.setComplicationsId(UUID
													.randomUUID().toString());
										}
										if (mComplications.getUpdateDate() == null) {
											mComplications.setUpdateDate(new Date());
										}
										
										mComplicationDao.insertOrReplace(mComplications);
									}
								}
							}

						}catch(Exception e){
							e.printStackTrace();
						}
						
					}
					// Task 7 counts as done after a success, an unsuccessful response or a caught
					// exception alike.
					onTaskDone(7);
				}

				@Override
				public void onFailure(VolleyError error) {
					onTaskDone(7);
				}


			});

		} catch (Exception e) {
			e.printStackTrace();
			onTaskDone(7);
		}
	}

	/**
	 * Food record exchange with a second phase. The server replies with records it wants uploaded
	 * (uploadList, each sent with its pictures) and records to store locally (unSyncList).
	 * pendingFoodUploads counts both kinds, and whichever handled item lowers it to zero posts the
	 * event, saves FOOD_RECORD and calls onTaskDone(8).
	 */
	private void syncFoodRecords() {
		try {
			FoodRecordDao mFoodRecordDao = DatabaseHelper
					.getInstance().getDaoSession().getFoodRecordDao();
			final Long userId = EasyDMApplication
					.getInstance().getDmUser().getId();
			Date lastSyncDate = new Date();
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

			// The shifted bound filters which synced rows are sent, as for the other tables.
			if (syncState != null && syncState.containsKey("FOOD_RECORD")) {
				lastSyncDate = new Date(Long.parseLong(syncState
						.get("FOOD_RECORD").toString()) - 604800000L);
			} else {
				try {
					lastSyncDate = dayFormat.parse("19000101");
				} catch (ParseException e) {

				}
			}

			List<FoodRecord> syncIndexList = mFoodRecordDao.queryBuilder()
					.where(FoodRecordDao.Properties.UserId.eq(userId),
							FoodRecordDao.Properties.IsSync.eq("0"),
							FoodRecordDao.Properties.UpdateDate.ge(lastSyncDate))
					.orderDesc(FoodRecordDao.Properties.UpdateDate).list();

			List<FoodRecord> unSyncList = mFoodRecordDao.queryBuilder()
					.where(FoodRecordDao.Properties.UserId.eq(userId),
							FoodRecordDao.Properties.IsSync.eq("1"))
					.orderDesc(FoodRecordDao.Properties.UpdateDate).list();

			final Map syncParmas = new HashMap();
			// Unlike the other tables, the saved FOOD_RECORD value is sent as stored: without the
			// seven-day shift, as a string, or null when none is saved.
			syncParmas.put("foodRecordLastSyncDate", syncState.get("FOOD_RECORD"));
			syncParmas.put("syncList", syncIndexList);
			syncParmas.put("unSyncList", unSyncList);

			SyncApi.syncFoodRecord(syncParmas,
					new BaseResponseListener<Object>(false) {

						@Override
						public void onSuccess(ResponseEntity response) {

							boolean success = response.isSuccess();
							try{
								if (success) {
									
									Map entity = (Map) response.getEntity();
									final List uploadList = (List) entity
											.get("uploadList");
									final List unSyncList = (List) entity
											.get("unSyncList");

									// For example, 2 uploads and 3 server rows give 5; the task
									// ends only after all five are handled, in whatever order the
									// decrements come.
									pendingFoodUploads = unSyncList.size()
											+ uploadList.size();

									// With nothing to handle, the task ends at once, without
									// posting an event or saving a new FOOD_RECORD time.
									if (pendingFoodUploads == 0) {
										// 没有才做，直接停止任务队列
										onTaskDone(8);
									} else {

										// Each requested upload is matched to the local record by
										// user and food record id, and the local copy is what gets
										// sent.
										for (Object m : uploadList) {

											FoodRecord fd = new FoodRecord();
											// Entries arrive either as maps from the parsed
											// response or as FoodRecord objects; anything else
											// leaves fd empty.
											if (m instanceof Map) {
												m = (Map) m;
												BeanUtils.copyProperties(
														(Map) m, fd);
											} else if (m instanceof FoodRecord) {
												BeanUtils.copyProperties(m, fd);
											}

											List<FoodRecord> foodRecordList = mFoodRecordDao.queryBuilder()
													.where(FoodRecordDao.Properties.UserId.eq(userId),
															FoodRecordDao.Properties.FoodRecordId.eq(fd
																	.getFoodRecordId()))
													.limit(1).list();
											// A server upload entry with no matching local record
											// is skipped; it still counts as handled.
											if (foodRecordList.size() == 0) {
												// If this skipped entry is the last outstanding
												// item, it must finish the task itself, because no
												// upload callback will.
												if (--pendingFoodUploads == 0) {
													postSyncEvent("FOODRECORD_SYNC");
													putSyncDate("FOOD_RECORD", entity.get("foodRecordLastSyncDate").toString());
													onTaskDone(8);
												}
												continue;
											}
											// The local row replaces the server's copy, so the
											// upload carries the device's data and picture paths.
											fd = foodRecordList.get(0);
											List<HashMap<String, String>> files = new ArrayList<HashMap<String, String>>();
											// Picture paths are stored as one string separated by
											// ';'. Only paths that exist on the device are
											// attached, each in its own map under the key files;
											// for "a.jpg;b.jpg" with only a.jpg present, one entry
											// is sent.
											String[] imagePathList = fd
													.getPictureAndroidUrl()
													.split(";");
											for (String path : imagePathList) {
												HashMap<String, String> map = new HashMap<String, String>();
												if (new File(path).exists()) {
													map.put("files",
															path);
													files.add(map);

												}
											}

											// The upload is asynchronous. Its success and failure
											// handlers both lower the count, so a failed upload
											// still lets the task finish.
											RecordSync.updateFoodRecord(fd,
													files,
													new BaseResponseListener<Object>(
															false) {

														@Override
														public void onSuccess(
																ResponseEntity response) {

															pendingFoodUploads--;
															if (pendingFoodUploads == 0) {
																if (uploadList
																		.size() > 0
																		|| unSyncList
																				.size() > 0) {
																	postSyncEvent("FOODRECORD_SYNC");
																}
																// The server's new food time is saved only once
																// every upload and stored row has been handled.
																putSyncDate(
																		"FOOD_RECORD",
																		entity.get(
																						"foodRecordLastSyncDate")
																				.toString());
																onTaskDone(8);
															}

														}

														@Override
														public void onFailure(
																VolleyError error) {
															// Counted the same as a success, so the food record
															// time still advances after a failed upload.
															pendingFoodUploads--;
															if (pendingFoodUploads == 0) {
																if (uploadList
																		.size() > 0
																		|| unSyncList
																				.size() > 0) {
																	postSyncEvent("FOODRECORD_SYNC");
																}
																putSyncDate(
																		"FOOD_RECORD",
																		entity.get(
																						"foodRecordLastSyncDate")
																				.toString());
																onTaskDone(8);
															}

														}

													});

										}

										// Server rows to keep locally are written here, each
										// lowering the count. Whichever of these writes or upload
										// callbacks brings the count to zero finishes the task.
										for (Object m : unSyncList) {

											FoodRecord fd = new FoodRecord();
											if (m instanceof Map) {
												m = (Map) m;
												BeanUtils.copyProperties(
														(Map) m, fd);
											} else if (m instanceof FoodRecord) {
												BeanUtils.copyProperties(m, fd);
											}

											// Stored as synced for the current user, replacing any
											// local row with the same key; missing dates become
											// now.
											fd.setUserId(userId);
											if (fd.getCreateDate() == null) {
												fd.setCreateDate(new Date());
											}
											if (fd.getUpdateDate() == null) {
												fd.setUpdateDate(new Date());
											}
											fd.setIsSync("0");
											
											mFoodRecordDao.insertOrReplace(fd);
											pendingFoodUploads--;
											if (pendingFoodUploads == 0) {
												if (uploadList.size() > 0
														|| unSyncList.size() > 0) {
													postSyncEvent("FOODRECORD_SYNC");
												}
												putSyncDate("FOOD_RECORD",
														entity.get(
																		"foodRecordLastSyncDate")
																.toString());
												onTaskDone(8);
											}

										}

									}

								} else {
									// An unsuccessful response ends task 8 without touching local
									// rows or the saved time.
									onTaskDone(8);
								}
							}catch(Exception e){
								e.printStackTrace();
								// An exception while handling the response ends task 8 here.
								onTaskDone(8);
								
							}							
						}

						@Override
						public void onFailure(VolleyError error) {
							onTaskDone(8);
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
			// Failures before the request is sent end the task here, as in the other exchanges.
			onTaskDone(8);
		}
	}
	
	
	/**
	 * Lab item exchange, finishing with onTaskDone(9).
	 */
	public void syncLabItems() {

		try {

			LabItemDao mLabItemDao = DatabaseHelper.getInstance()
					.getDaoSession().getLabItemDao();
			
			final Long userId = EasyDMApplication
					.getInstance().getDmUser().getId();

			Date lastSyncDate = new Date();
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

			// Seven-day lookback from the saved LABITEM time.
			if (syncState != null && syncState.containsKey("LABITEM")) {
				lastSyncDate = new Date(Long.parseLong(syncState
						.get("LABITEM").toString()) - 604800000L);
			} else {
				try {
					lastSyncDate = dayFormat.parse("19000101");
				} catch (ParseException e) {

				}
			}

			List<LabItem> syncIndexList = mLabItemDao.queryBuilder()
					.where(LabItemDao.Properties.UserId.eq(userId),
							LabItemDao.Properties.IsSync.eq("0"),
							LabItemDao.Properties.UpdateDate.ge(lastSyncDate))
					.orderDesc(LabItemDao.Properties.UpdateDate).list();

			List<LabItem> unSyncList = mLabItemDao.queryBuilder()
					.where(LabItemDao.Properties.UserId.eq(userId),
							LabItemDao.Properties.IsSync.eq("1"))
					.orderDesc(LabItemDao.Properties.UpdateDate).list();

			final Map syncParmas = new HashMap();
			syncParmas.put("labItemLastSyncDate", lastSyncDate.getTime());
			syncParmas.put("syncList", syncIndexList);
			syncParmas.put("unSyncList", unSyncList);

			SyncApi.syncLabItem(syncParmas, new BaseResponseListener<Object>(
					false) {

				@Override
				public void onSuccess(ResponseEntity response) {
					// Used to fill a missing check date from the create date, both for confirmed
					// local items and for server items.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					if (response.isSuccess()) {
						try{
							List<LabItem> unSyncList = (List<LabItem>) syncParmas
									.get("unSyncList");

							for (LabItem item : unSyncList) {
								item.setIsSync("0");
								// Pending local items that were sent without a check date get one
								// derived from their create date before they are flagged synced.
								if (TextUtils.isEmpty(item.getCheckDate())) {
									item.setCheckDate(sdf.format(item
											.getCreateDate()));
								}
								mLabItemDao.update(item);
							}

							Map entity = (Map) response.getEntity();
							List<Map> unSyncServerList = (List<Map>) entity
									.get("unSyncList");

							// Server items replace local ones by primary key. Missing dates become
							// now, and the check date is derived from the possibly filled-in
							// create date.
							for (Map m : unSyncServerList) {
								LabItem item = new LabItem();
								BeanUtils.copyProperties(m, item);
								item.setUserId(userId);
								if (item.getCreateDate() == null) {
									item.setCreateDate(new Date());
								}
								if (item.getUpdateDate() == null) {
									item.setUpdateDate(new Date());
								}
								if (TextUtils.isEmpty(item.getCheckDate())) {
									item.setCheckDate(sdf.format(item
											.getCreateDate()));
								}
								item.setIsSync("0");
								
								mLabItemDao.insertOrReplace(item);
							}
							if (unSyncServerList.size() > 0) {
								postSyncEvent("LABITEM_SYNC");
							}
							// Stored under LABITEM from the response's labItemLastSyncDate.
							putSyncDate("LABITEM", entity
											.get("labItemLastSyncDate")
											.toString());

						}catch(Exception e){
							e.printStackTrace();
							
						}						
					}
					onTaskDone(9);
				}

				@Override
				public void onFailure(VolleyError error) {
					onTaskDone(9);
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
			onTaskDone(9);
		}
	}

	/**
	 * 发送Bus事件
	 * 
	 * @param eventCode
	 */
	private void postSyncEvent(String eventCode) {

		// The event carries only its type code and no payload.
		BusEvent<HashMap<String, String>> event = new BusEvent<HashMap<String, String>>();
		event.setType(eventCode);

		EventBus.getDefault().post(event);
	}

	/**
	 * Writes into the shared map set by startSync. The new time is persisted only when onTaskDone
	 * saves the whole map after the last task.
	 */
	private void putSyncDate(String tableName, String syncDate) {
		syncState.put(tableName, syncDate);
	}

	/**
	 * Marks task taskIndex (1 to 9) finished by releasing its handle and lowering
	 * pendingTaskCount; an index beyond the handles in syncTasks changes nothing. When the last
	 * task reports, the collected sync times are saved as JSON on the user, SYNC_COMPLETE is
	 * posted and the service stops.
	 */
	private void onTaskDone(int taskIndex) {
		if (taskIndex - 1 < syncTasks.size()) {
			syncTasks.get(taskIndex - 1).release();

			pendingTaskCount--;
			if (pendingTaskCount == 0) {

				// 更新本地用户信息
				UserDao userDao = DatabaseHelper.getInstance()
						.getDaoSession().getUserDao();
				EasyDMUser dmUser = EasyDMApplication
						.getInstance().getDmUser();
				// syncState is serialized as a whole, so a table whose exchange failed keeps the
				// time it started with and is retried over the same range next run.
				dmUser.setLastSyncState(new Gson().toJson(syncState));
				// The app's user object is copied into a User entity so the DAO can write the new
				// sync state to the database.
				User user = new User();
				BeanUtils.copyProperties(dmUser, user, true);
				userDao.update(user);

				BusEvent<HashMap<String, String>> event = new BusEvent<HashMap<String, String>>();
				event.setType("SYNC_COMPLETE");
				EventBus.getDefault().post(event);

				// Cleared so that a later onStartCommand on this instance fills the list from
				// position zero again and the task numbers line up.
				syncTasks.clear();
				stopSelf();
			}
		}
	}

}
