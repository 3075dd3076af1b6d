/*
 * Stores a user's health records (blood pressure, medication, blood sugar, body weight, meals,
 * exercise, reminders and inspection reports) in local DAOs and sends each save, update and delete
 * to the server. Every write method follows one pattern. When the user is logged in and the
 * network is up, it writes the entity locally with isSync "0", sends it, and lets a callback set
 * isSync to "1" on an unsuccessful reply or a transport error. Otherwise it only writes locally
 * with isSync "1". Deletes are soft: isDel becomes "1" and the row is updated, not removed. Some
 * methods do extra work after the write: blood sugar removes other rows for the same day and slot,
 * weight updates refresh the user's origin height and weight, and reminders start an alarm
 * service.
 */
package com.fenbetor.easydm.api2;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.BaseResponseListener.Callback;
import com.fenbetor.android.volley.GsonRequest;
import com.fenbetor.android.volley.MultipartRequest;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.alarm.AlarmIntent;
import com.fenbetor.easydm.dao.BloodPressureDao;
import com.fenbetor.easydm.dao.BloodSugarDao;
import com.fenbetor.easydm.dao.BodyWeightDao;
import com.fenbetor.easydm.dao.DrugUseDao;
import com.fenbetor.easydm.dao.ExerciseDao;
import com.fenbetor.easydm.dao.FoodRecordDao;
import com.fenbetor.easydm.dao.InspectionReportDao;
import com.fenbetor.easydm.dao.RemindDao;
import com.fenbetor.easydm.dao.UserDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.BloodPressure;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.model.BodyWeight;
import com.fenbetor.easydm.model.DrugUse;
import com.fenbetor.easydm.model.EasyDMUser;
import com.fenbetor.easydm.model.Exercise;
import com.fenbetor.easydm.model.FoodRecord;
import com.fenbetor.easydm.model.InspectionReport;
import com.fenbetor.easydm.model.Remind;
import com.fenbetor.easydm.model.User;
import com.fenbetor.easydm.service.AlarmIntentService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state; each method builds its own request and fetches its DAO from the DatabaseHelper
 * singleton on every call, so calls share nothing but the database and the application instance.
 */
public class RecordSync {

	/**
	 * 保存血压
	 * 
	 * @param mBloodPressure
	 * @param listener
	 */
	public static void saveBloodPressure(final BloodPressure mBloodPressure, BaseResponseListener listener) {
		// The request is built before the login and network check, but it is configured and sent
		// only in the online branch; in the else branch it is dropped and the listener is never
		// called.
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/md/bloodPressure/save",
				listener);
		final BloodPressureDao mBloodPressureDao = DatabaseHelper.getInstance().getDaoSession()
				.getBloodPressureDao();

		// The local write comes before the send so that the callback's later update() finds the
		// row. isSync "0" is written first and is changed to "1" only if the server does not
		// confirm.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mBloodPressure.setIsSync("0");
			mBloodPressureDao.insertOrReplace(mBloodPressure);

			// The callback is installed on the caller's listener just before sending and captures
			// this same entity instance and DAO, so a later reply mutates the object the caller
			// passed in. A successful reply changes nothing and leaves isSync at "0".
			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mBloodPressure.setIsSync("1");
						mBloodPressureDao.update(mBloodPressure);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mBloodPressure.setIsSync("1");
					mBloodPressureDao.update(mBloodPressure);
				}
			});
			request.setJsonBody(mBloodPressure);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			// insertOrReplace in both branches means saving an entity whose key already exists
			// overwrites that row instead of failing on a duplicate key.
			mBloodPressure.setIsSync("1");
			mBloodPressureDao.insertOrReplace(mBloodPressure);
		}
	}

	/**
	 * 更新血压
	 * 
	 * @param mBloodPressure
	 * @param listener
	 */
	public static void updateBloodPressure(final BloodPressure mBloodPressure, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/md/bloodPressure/update",
				listener);
		final BloodPressureDao mBloodPressureDao = DatabaseHelper.getInstance().getDaoSession()
				.getBloodPressureDao();

		// Unlike the save, update() is used in both branches, so the entity must already carry the
		// key of a stored row; nothing is inserted here.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mBloodPressure.setIsSync("0");
			mBloodPressureDao.update(mBloodPressure);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mBloodPressure.setIsSync("1");
						mBloodPressureDao.update(mBloodPressure);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mBloodPressure.setIsSync("1");
					mBloodPressureDao.update(mBloodPressure);
				}
			});
			request.setJsonBody(mBloodPressure);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mBloodPressure.setIsSync("1");
			mBloodPressureDao.update(mBloodPressure);
		}
	}

	/**
	 * 删除血压
	 * 
	 * @param mBloodPressure
	 * @param listener
	 */
	public static void deleteBloodPressure(final BloodPressure mBloodPressure, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/md/bloodPressure/delete",
				listener);
		final BloodPressureDao mBloodPressureDao = DatabaseHelper.getInstance().getDaoSession()
				.getBloodPressureDao();

		// Soft delete: isDel "1" is set before the local write and before the body is serialised,
		// so both the stored row and the request carry the deletion flag while the row stays in
		// the table.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mBloodPressure.setIsSync("0");
			mBloodPressure.setIsDel("1");
			mBloodPressureDao.update(mBloodPressure);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mBloodPressure.setIsSync("1");
						mBloodPressureDao.update(mBloodPressure);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mBloodPressure.setIsSync("1");
					mBloodPressureDao.update(mBloodPressure);
				}
			});
			request.setJsonBody(mBloodPressure);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			// An offline delete keeps the row with isDel "1" and isSync "1", so it remains stored
			// as a deletion the server has not confirmed.
			mBloodPressure.setIsSync("1");
			mBloodPressure.setIsDel("1");
			mBloodPressureDao.update(mBloodPressure);
		}
	}

	/**
	 * 保存吃药记录
	 * 
	 * @param mDrugUse
	 * @param listener
	 */
	public static void saveDrugUse(final DrugUse mDrugUse, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/hr/drugUse/save",
				listener);
		final DrugUseDao mDrugUseDao = DatabaseHelper.getInstance().getDaoSession().getDrugUseDao();

		// Same flow as the blood pressure save, against the drug-use endpoint and DAO; an existing
		// key is overwritten by insertOrReplace in either branch.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mDrugUse.setIsSync("0");
			mDrugUseDao.insertOrReplace(mDrugUse);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mDrugUse.setIsSync("1");
						mDrugUseDao.update(mDrugUse);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mDrugUse.setIsSync("1");
					mDrugUseDao.update(mDrugUse);
				}
			});
			request.setJsonBody(mDrugUse);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mDrugUse.setIsSync("1");
			mDrugUseDao.insertOrReplace(mDrugUse);
		}
	}

	/**
	 * 更新吃药记录
	 * 
	 * @param mDrugUse
	 * @param listener
	 */
	public static void updateDrugUse(final DrugUse mDrugUse, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/hr/drugUse/update",
				listener);
		final DrugUseDao mDrugUseDao = DatabaseHelper.getInstance().getDaoSession().getDrugUseDao();
		// Both branches use update(), so the drug-use entity needs an existing key; on failure
		// only isSync is rewritten and the edited fields stay as stored.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mDrugUse.setIsSync("0");
			mDrugUseDao.update(mDrugUse);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mDrugUse.setIsSync("1");
						mDrugUseDao.update(mDrugUse);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mDrugUse.setIsSync("1");
					mDrugUseDao.update(mDrugUse);
				}
			});
			request.setJsonBody(mDrugUse);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mDrugUse.setIsSync("1");
			mDrugUseDao.update(mDrugUse);
		}
	}

	/**
	 * 删除吃药记录
	 * 
	 * @param mDrugUse
	 * @param listener
	 */
	public static void deleteDrugUse(final DrugUse mDrugUse, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/hr/drugUse/delete",
				listener);
		final DrugUseDao mDrugUseDao = DatabaseHelper.getInstance().getDaoSession().getDrugUseDao();
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			// isDel and isSync are set by independent setters, so their order here does not
			// matter; what matters is that both come before update() and before the body is
			// attached.
			mDrugUse.setIsDel("1");
			mDrugUse.setIsSync("0");
			mDrugUseDao.update(mDrugUse);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mDrugUse.setIsSync("1");
						mDrugUseDao.update(mDrugUse);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mDrugUse.setIsSync("1");
					mDrugUseDao.update(mDrugUse);
				}
			});
			request.setJsonBody(mDrugUse);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mDrugUse.setIsDel("1");
			mDrugUse.setIsSync("1");
			mDrugUseDao.update(mDrugUse);
		}
	}

	/**
	 * 保存血糖
	 * 
	 * @param mBloodSugar
	 * @param listener
	 */
	public static void saveBloodSugar(final BloodSugar mBloodSugar, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/md/bloodSugar/save",
				listener);
		final BloodSugarDao mBloodSugarDao = DatabaseHelper.getInstance().getDaoSession()
				.getBloodSugarDao();

		// The save itself follows the common pattern; what differs is the pruning query after the
		// if/else, which runs whether or not a request was sent.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mBloodSugar.setIsSync("0");
			mBloodSugarDao.insertOrReplace(mBloodSugar);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mBloodSugar.setIsSync("1");
						mBloodSugarDao.update(mBloodSugar);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mBloodSugar.setIsSync("1");
					mBloodSugarDao.update(mBloodSugar);
				}
			});
			request.setJsonBody(mBloodSugar);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			// The offline save is stored first, so the pruning query below can exclude it by its
			// id and keep it.
			mBloodSugar.setIsSync("1");
			mBloodSugarDao.insertOrReplace(mBloodSugar);
		}
		// 同一天同一监测时段的其他血糖记录
		mBloodSugarDao.queryBuilder()
				.where(BloodSugarDao.Properties.UserId.eq(mBloodSugar.getUserId()),
						BloodSugarDao.Properties.MeasureDay.eq(mBloodSugar.getMeasureDay()),
						BloodSugarDao.Properties.MonitorTimeCode.eq(mBloodSugar.getMonitorTimeCode()),
						BloodSugarDao.Properties.BloodSugarId.notEq(mBloodSugar.getBloodSugarId())).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 更新血糖
	 * 
	 * @param mBloodSugar
	 * @param listener
	 */
	public static void updateBloodSugar(final BloodSugar mBloodSugar, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/md/bloodSugar/update",
				listener);
		final BloodSugarDao mBloodSugarDao = DatabaseHelper.getInstance().getDaoSession()
				.getBloodSugarDao();

		// As in the save, the local update comes first and the pruning below runs right after,
		// before any server reply can arrive.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mBloodSugar.setIsSync("0");
			mBloodSugarDao.update(mBloodSugar);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mBloodSugar.setIsSync("1");
						mBloodSugarDao.update(mBloodSugar);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mBloodSugar.setIsSync("1");
					mBloodSugarDao.update(mBloodSugar);
				}
			});
			request.setJsonBody(mBloodSugar);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mBloodSugar.setIsSync("1");
			mBloodSugarDao.update(mBloodSugar);
		}
		// Hard-deletes every other row for the same user, measure day and monitor time code,
		// keeping only the row with this entity's id. For example, two readings with the same day
		// and time code but different ids leave only the one just updated. The removed rows get no
		// isDel flag. executeDeleteWithoutDetachingEntities deletes in SQL without clearing those
		// entities from the DAO's identity cache.
		mBloodSugarDao.queryBuilder()
				.where(BloodSugarDao.Properties.UserId.eq(mBloodSugar.getUserId()),
						BloodSugarDao.Properties.MeasureDay.eq(mBloodSugar.getMeasureDay()),
						BloodSugarDao.Properties.MonitorTimeCode.eq(mBloodSugar.getMonitorTimeCode()),
						BloodSugarDao.Properties.BloodSugarId.notEq(mBloodSugar.getBloodSugarId())).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 删除血糖
	 * 
	 * @param mBloodSugar
	 * @param listener
	 */
	public static void deleteBloodSugar(final BloodSugar mBloodSugar, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/md/bloodSugar/delete",
				listener);
		final BloodSugarDao mBloodSugarDao = DatabaseHelper.getInstance().getDaoSession()
				.getBloodSugarDao();

		// The deletion flag is set before the local write so the stored row and the JSON body
		// agree.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mBloodSugar.setIsDel("1");
			mBloodSugar.setIsSync("0");
			mBloodSugarDao.update(mBloodSugar);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mBloodSugar.setIsSync("1");
						mBloodSugarDao.update(mBloodSugar);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mBloodSugar.setIsSync("1");
					mBloodSugarDao.update(mBloodSugar);
				}
			});
			request.setJsonBody(mBloodSugar);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mBloodSugar.setIsDel("1");
			mBloodSugar.setIsSync("1");
			mBloodSugarDao.update(mBloodSugar);
		}
		// Pruning runs on delete too, so afterwards the soft-deleted entity is the only row left
		// for its user, day and monitor time code.
		mBloodSugarDao.queryBuilder()
				.where(BloodSugarDao.Properties.UserId.eq(mBloodSugar.getUserId()),
						BloodSugarDao.Properties.MeasureDay.eq(mBloodSugar.getMeasureDay()),
						BloodSugarDao.Properties.MonitorTimeCode.eq(mBloodSugar.getMonitorTimeCode()),
						BloodSugarDao.Properties.BloodSugarId.notEq(mBloodSugar.getBloodSugarId())).buildDelete().executeDeleteWithoutDetachingEntities();

	}

	/**
	 * 保存体重
	 * 
	 * @param mBodyWeight
	 * @param listener
	 */
	public static void saveBodyWeight(final BodyWeight mBodyWeight, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/md/bodyWeight/save",
				listener);
		final BodyWeightDao mBodyWeightDao = DatabaseHelper.getInstance().getDaoSession()
				.getBodyWeightDao();

		// Plain save with no follow-up; only updateBodyWeight touches the user's origin height and
		// weight.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mBodyWeight.setIsSync("0");
			mBodyWeightDao.insertOrReplace(mBodyWeight);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mBodyWeight.setIsSync("1");
						mBodyWeightDao.update(mBodyWeight);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mBodyWeight.setIsSync("1");
					mBodyWeightDao.update(mBodyWeight);
				}
			});
			request.setJsonBody(mBodyWeight);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mBodyWeight.setIsSync("1");
			mBodyWeightDao.insertOrReplace(mBodyWeight);
		}
	}

	/**
	 * 更新体重
	 * 
	 * @param mBodyWeight
	 * @param listener
	 */
	public static void updateBodyWeight(final BodyWeight mBodyWeight, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/md/bodyWeight/update",
				listener);
		final BodyWeightDao mBodyWeightDao = DatabaseHelper.getInstance().getDaoSession()
				.getBodyWeightDao();
		// The record is written locally and the request sent before the user fields below are
		// examined, so the origin values change even when the server call later fails.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mBodyWeight.setIsSync("0");
			mBodyWeightDao.update(mBodyWeight);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mBodyWeight.setIsSync("1");
						mBodyWeightDao.update(mBodyWeight);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mBodyWeight.setIsSync("1");
					mBodyWeightDao.update(mBodyWeight);
				}
			});
			request.setJsonBody(mBodyWeight);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mBodyWeight.setIsSync("1");
			mBodyWeightDao.update(mBodyWeight);
		}

		// dmUser is read once here and its origin setters below act on this reference; the null
		// checks and comparisons call getDmUser() again.
		EasyDMUser dmUser = EasyDMApplication.getInstance().getDmUser();

		// When either origin value is null the block is skipped, so a user without both stored
		// origin values is never given them here.
		if (EasyDMApplication.getInstance().getDmUser().getOriginHeight() != null
				&& EasyDMApplication.getInstance().getDmUser().getOriginWeight() != null) {
			String height = EasyDMApplication.getInstance().getDmUser().getOriginHeight().toString();
			String weight = EasyDMApplication.getInstance().getDmUser().getOriginWeight().toString();
			// The record's height and weight are compared with the text form of the origin values,
			// and a difference in either one rewrites both. For example, origin weight 70 and a
			// record weight of 72.8 differ, and the stored origin weight becomes 72.
			if (!mBodyWeight.getWeight().equals(weight) || !mBodyWeight.getHeight().equals(height)) {
				// The record values may carry decimals, so they are parsed as doubles and cut to
				// whole numbers for the Integer origin fields.
				dmUser.setOriginHeight(Double.valueOf(mBodyWeight.getHeight()).intValue());
				dmUser.setOriginWeight(Double.valueOf(mBodyWeight.getWeight()).intValue());
				// A new User is filled from dmUser through BeanUtils.copyProperties, stamped with
				// the current time and written with update(), so the copied data must include the
				// user's key for the row to be found.
				UserDao mUserDao = DatabaseHelper.getInstance().getDaoSession().getUserDao();
				User user = new User();
				BeanUtils.copyProperties(dmUser, user);
				user.setUpdateDate(new Date());
				mUserDao.update(user);
			}
		}
	}

	/**
	 * 删除体重
	 * 
	 * @param mBodyWeight
	 * @param listener
	 */
	public static void deleteBodyWeight(final BodyWeight mBodyWeight, BaseResponseListener listener) {

		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/md/bodyWeight/delete",
				listener);
		final BodyWeightDao mBodyWeightDao = DatabaseHelper.getInstance().getDaoSession()
				.getBodyWeightDao();
		// Soft delete, as for the other record types; the user's origin height and weight are not
		// changed when a weight record is deleted.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mBodyWeight.setIsSync("0");
			mBodyWeight.setIsDel("1");
			mBodyWeightDao.update(mBodyWeight);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mBodyWeight.setIsSync("1");
						mBodyWeightDao.update(mBodyWeight);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mBodyWeight.setIsSync("1");
					mBodyWeightDao.update(mBodyWeight);
				}
			});
			request.setJsonBody(mBodyWeight);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mBodyWeight.setIsSync("1");
			mBodyWeight.setIsDel("1");
			mBodyWeightDao.update(mBodyWeight);
		}
	}

	/**
	 * 保存饮食记录
	 * 
	 * @param mFoodRecord
	 * @param files
	 * @param listener
	 */
	public static void saveFoodRecord(final FoodRecord mFoodRecord, List<HashMap<String, String>> files,
			BaseResponseListener listener) {
		// A multipart request replaces the JSON request here so image files can go with the
		// record, which is sent as a text part named "data".
		MultipartRequest<ResponseEntity> request = new MultipartRequest<ResponseEntity>(
				"/md/foodRecord/save", listener);
		final FoodRecordDao mFoodRecordDao = DatabaseHelper.getInstance().getDaoSession()
				.getFoodRecordDao();

		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mFoodRecord.setIsSync("0");
			mFoodRecordDao.insertOrReplace(mFoodRecord);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					// A successful reply has its entity read as a Map, and the "pictureUrl" value
					// is stored on the record while isSync stays "0". Only an unsuccessful reply
					// or a transport error sets "1".
					if (response.isSuccess()) {
						String url = ((Map) response.getEntity()).get("pictureUrl").toString();
						mFoodRecord.setPictureUrl(url);
						mFoodRecordDao.update(mFoodRecord);
					} else {
						mFoodRecord.setIsSync("1");
						mFoodRecordDao.update(mFoodRecord);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mFoodRecord.setIsSync("1");
					mFoodRecordDao.update(mFoodRecord);
				}
			});
			// Images are attached only in this online branch; offline, files is ignored and only
			// the record row is stored.
			request.addImagePaths(files);
			request.addTextPart("data", mFoodRecord);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mFoodRecord.setIsSync("1");
			mFoodRecordDao.insertOrReplace(mFoodRecord);
		}
	}

	/**
	 * 更新饮食记录
	 * 
	 * @param mFoodRecord
	 * @param files
	 * @param listener
	 */
	public static void updateFoodRecord(final FoodRecord mFoodRecord, List<HashMap<String, String>> files,
			BaseResponseListener listener) {
		MultipartRequest<ResponseEntity> request = new MultipartRequest<ResponseEntity>(
				"/md/foodRecord/update", listener);
		final FoodRecordDao mFoodRecordDao = DatabaseHelper.getInstance().getDaoSession()
				.getFoodRecordDao();
		// The update reuses the save's multipart layout and pictureUrl handling, but writes with
		// update(), so the record must already exist locally.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mFoodRecord.setIsSync("0");
			mFoodRecordDao.update(mFoodRecord);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (response.isSuccess()) {
						String url = ((Map) response.getEntity()).get("pictureUrl").toString();
						mFoodRecord.setPictureUrl(url);
						mFoodRecordDao.update(mFoodRecord);
					} else {
						mFoodRecord.setIsSync("1");
						mFoodRecordDao.update(mFoodRecord);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mFoodRecord.setIsSync("1");
					mFoodRecordDao.update(mFoodRecord);
				}
			});
			request.addImagePaths(files);
			request.addTextPart("data", mFoodRecord);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mFoodRecord.setIsSync("1");
			mFoodRecordDao.update(mFoodRecord);
		}
	}

	/**
	 * 删除饮食
	 * 
	 * @param mFoodRecord
	 * @param listener
	 */
	public static void deleteFoodRecord(final FoodRecord mFoodRecord, BaseResponseListener listener) {
		// Deletion sends a JSON body with no image parts, and its success callback reads no
		// pictureUrl.
		GsonRequest request = new GsonRequest<ResponseEntity>(Request.Method.POST,
				"/md/foodRecord/delete", listener);

		final FoodRecordDao mFoodRecordDao = DatabaseHelper.getInstance().getDaoSession()
				.getFoodRecordDao();

		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mFoodRecord.setIsDel("1");
			mFoodRecord.setIsSync("0");
			mFoodRecordDao.update(mFoodRecord);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mFoodRecord.setIsSync("1");
						mFoodRecordDao.update(mFoodRecord);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mFoodRecord.setIsSync("1");
					mFoodRecordDao.update(mFoodRecord);
				}
			});
			request.setJsonBody(mFoodRecord);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mFoodRecord.setIsDel("1");
			mFoodRecord.setIsSync("1");
			mFoodRecordDao.update(mFoodRecord);
		}
	}

	/**
	 * 保存运动
	 * 
	 * @param mExercise
	 * @param listener
	 */
	public static void saveExercise(final Exercise mExercise, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/hr/exercise/save",
				listener);
		final ExerciseDao mExerciseDao = DatabaseHelper.getInstance().getDaoSession().getExerciseDao();
		// Same flow as the other saves, against the exercise endpoint and DAO.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mExercise.setIsSync("0");
			mExerciseDao.insertOrReplace(mExercise);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mExercise.setIsSync("1");
						mExerciseDao.update(mExercise);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mExercise.setIsSync("1");
					mExerciseDao.update(mExercise);
				}
			});
			request.setJsonBody(mExercise);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mExercise.setIsSync("1");
			mExerciseDao.insertOrReplace(mExercise);
		}
	}

	/**
	 * 更新运动
	 * 
	 * @param mExercise
	 * @param listener
	 */
	public static void updateExercise(final Exercise mExercise, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/hr/exercise/update",
				listener);
		final ExerciseDao mExerciseDao = DatabaseHelper.getInstance().getDaoSession().getExerciseDao();
		// Both branches use update(), so the exercise entity must already be stored with its key.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mExercise.setIsSync("0");
			mExerciseDao.update(mExercise);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mExercise.setIsSync("1");
						mExerciseDao.update(mExercise);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mExercise.setIsSync("1");
					mExerciseDao.update(mExercise);
				}
			});
			request.setJsonBody(mExercise);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mExercise.setIsSync("1");
			mExerciseDao.update(mExercise);
		}
	}

	/**
	 * 删除运动
	 * 
	 * @param mExercise
	 * @param listener
	 */
	public static void deleteExercise(final Exercise mExercise, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/hr/exercise/delete",
				listener);
		final ExerciseDao mExerciseDao = DatabaseHelper.getInstance().getDaoSession().getExerciseDao();
		// Soft delete: the row is kept with isDel "1", and isSync tracks whether the server
		// confirmed the deletion.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mExercise.setIsSync("0");
			mExercise.setIsDel("1");
			mExerciseDao.update(mExercise);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mExercise.setIsSync("1");
						mExerciseDao.update(mExercise);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mExercise.setIsSync("1");
					mExerciseDao.update(mExercise);
				}
			});
			request.setJsonBody(mExercise);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mExercise.setIsSync("1");
			mExercise.setIsDel("1");
			mExerciseDao.update(mExercise);
		}
	}

	/**
	 * 保存待办事项通知
	 * 
	 * @param mRemind
	 * @param listener
	 */
	public static void saveRemind(final Remind mRemind, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/hr/remind/save", listener);
		final RemindDao mRemindDao = DatabaseHelper.getInstance().getDaoSession().getRemindDao();
		// The reminder row is written and, when online, sent before the alarm service is started
		// below.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mRemind.setIsSync("0");
			mRemindDao.insertOrReplace(mRemind);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mRemind.setIsSync("1");
						mRemindDao.update(mRemind);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mRemind.setIsSync("1");
					mRemindDao.update(mRemind);
				}
			});
			request.setJsonBody(mRemind);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mRemind.setIsSync("1");
			mRemindDao.insertOrReplace(mRemind);
		}

		// The alarm service is started after the local write in both branches, with an intent that
		// carries only the ALARM_ADD action and no reminder data.
		Context ct = EasyDMApplication.getInstance();
		AlarmIntent ai = new AlarmIntent(ct, AlarmIntentService.class);
		ai.setAction("android.intent.action.ALARM_ADD");
		ct.startService(ai);
	}

	/**
	 * 更新待办事项通知
	 * 
	 * @param mRemind
	 * @param listener
	 */
	public static void updateRemind(final Remind mRemind, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/hr/remind/update",
				listener);
		final RemindDao mRemindDao = DatabaseHelper.getInstance().getDaoSession().getRemindDao();
		// update() in both branches requires an existing reminder row; the alarm service start
		// below follows either branch.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mRemind.setIsSync("0");
			mRemindDao.update(mRemind);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mRemind.setIsSync("1");
						mRemindDao.update(mRemind);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mRemind.setIsSync("1");
					mRemindDao.update(mRemind);
				}
			});
			request.setJsonBody(mRemind);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mRemind.setIsSync("1");
			mRemindDao.update(mRemind);
		}

		// Same service start as in saveRemind, with the update action; it runs whether or not the
		// server request was sent.
		Context ct = EasyDMApplication.getInstance();
		AlarmIntent ai = new AlarmIntent(ct, AlarmIntentService.class);
		ai.setAction("android.intent.action.ALARM_UPDATE");
		ct.startService(ai);
	}

	/**
	 * 删除待办事项通知
	 * 
	 * @param mRemind
	 * @param listener
	 */
	public static void deleteRemind(final Remind mRemind, BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/hr/remind/delete",
				listener);
		final RemindDao mRemindDao = DatabaseHelper.getInstance().getDaoSession().getRemindDao();
		// The reminder is soft-deleted locally before the alarm service is told, so the row still
		// exists, flagged with isDel "1", when the delete action is issued.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mRemind.setIsSync("0");
			mRemind.setIsDel("1");
			mRemindDao.update(mRemind);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mRemind.setIsSync("1");
						mRemindDao.update(mRemind);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mRemind.setIsSync("1");
					mRemindDao.update(mRemind);
				}
			});
			request.setJsonBody(mRemind);
			EasyDMApplication.getInstance().sendRequest(request, true);
		} else {
			mRemind.setIsSync("1");
			mRemind.setIsDel("1");
			mRemindDao.update(mRemind);
		}

		// Started with the delete action after either branch, again with no reminder data in the
		// intent.
		Context ct = EasyDMApplication.getInstance();
		AlarmIntent ai = new AlarmIntent(ct, AlarmIntentService.class);
		ai.setAction("android.intent.action.ALARM_DELETE");
		ct.startService(ai);
	}

	/**
	 * 保存检查报告
	 * 
	 * @param mInspectionReport
	 * @param files
	 * @param listener
	 */
	public static void saveInspectionReport(final InspectionReport mInspectionReport,
			List<HashMap<String, String>> files, BaseResponseListener listener) {
		MultipartRequest<ResponseEntity> request = new MultipartRequest<ResponseEntity>(
				"/hr/inspectionReport/save", listener);
		final InspectionReportDao mInspectionReportDao = DatabaseHelper.getInstance().getDaoSession()
				.getInspectionReportDao();
		// Same multipart flow as the food record save: local insertOrReplace, then images plus a
		// "data" text part, and on success the returned pictureUrl is stored.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mInspectionReport.setIsSync("0");
			mInspectionReportDao.insertOrReplace(mInspectionReport);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					// The entity is cast to Map and "pictureUrl" is read from it, so a successful
					// reply is expected to carry that key; a failed reply only sets isSync to "1".
					if (response.isSuccess()) {
						String url = ((Map) response.getEntity()).get("pictureUrl").toString();
						mInspectionReport.setPictureUrl(url);
						mInspectionReportDao.update(mInspectionReport);
					} else {
						mInspectionReport.setIsSync("1");
						mInspectionReportDao.update(mInspectionReport);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mInspectionReport.setIsSync("1");
					mInspectionReportDao.update(mInspectionReport);
				}
			});
			request.addImagePaths(files);
			request.addTextPart("data", mInspectionReport);
			// Inspection reports show a loading text, where the other record types send silently.
			EasyDMApplication.getInstance().sendRequest(request, "请稍后");
		} else {
			mInspectionReport.setIsSync("1");
			mInspectionReportDao.insertOrReplace(mInspectionReport);
		}
	}

	/**
	 * 更新检查报告
	 * 
	 * @param mInspectionReport
	 * @param files
	 * @param listener
	 */
	public static void updateInspectionReport(final InspectionReport mInspectionReport,
			List<HashMap<String, String>> files, BaseResponseListener listener) {
		MultipartRequest<ResponseEntity> request = new MultipartRequest<ResponseEntity>(
				"/hr/inspectionReport/update", listener);
		final InspectionReportDao mInspectionReportDao = DatabaseHelper.getInstance().getDaoSession()
				.getInspectionReportDao();
		// The local update() needs an existing report row; unlike the save, this never inserts.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {
			mInspectionReport.setIsSync("0");
			mInspectionReportDao.update(mInspectionReport);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (response.isSuccess()) {
						String url = ((Map) response.getEntity()).get("pictureUrl").toString();
						mInspectionReport.setPictureUrl(url);
						mInspectionReportDao.update(mInspectionReport);
					} else {
						mInspectionReport.setIsSync("1");
						mInspectionReportDao.update(mInspectionReport);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mInspectionReport.setIsSync("1");
					mInspectionReportDao.update(mInspectionReport);
				}
			});
			// Images are added only when online; offline edits store the row with isSync "1" and
			// files is not used.
			request.addImagePaths(files);
			request.addTextPart("data", mInspectionReport);
			EasyDMApplication.getInstance().sendRequest(request, "请稍后");
		} else {
			mInspectionReport.setIsSync("1");
			mInspectionReportDao.update(mInspectionReport);
		}
	}

	/**
	 * 删除检查报告
	 * 
	 * @param mInspectionReport
	 * @param listener
	 */
	public static void deleteInspectionReport(final InspectionReport mInspectionReport,
			BaseResponseListener listener) {
		GsonRequest request = new GsonRequest<>(Request.Method.POST,
				"/hr/inspectionReport/delete", listener);
		final InspectionReportDao mInspectionReportDao = DatabaseHelper.getInstance().getDaoSession()
				.getInspectionReportDao();

		// Soft delete with a JSON body, as for the other record types; the loading text is passed
		// to sendRequest as in the save and update.
		if (EasyDMApplication.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable()) {

			mInspectionReport.setIsDel("1");
			mInspectionReport.setIsSync("0");
			mInspectionReportDao.update(mInspectionReport);

			listener.setCallback(new Callback() {
				@Override
				public void onSuccess(ResponseEntity response) {
					if (!response.isSuccess()) {
						mInspectionReport.setIsSync("1");
						mInspectionReportDao.update(mInspectionReport);
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					mInspectionReport.setIsSync("1");
					mInspectionReportDao.update(mInspectionReport);
				}
			});
			request.setJsonBody(mInspectionReport);
			EasyDMApplication.getInstance().sendRequest(request, "请稍后");
		} else {
			mInspectionReport.setIsDel("1");
			mInspectionReport.setIsSync("1");
			mInspectionReportDao.update(mInspectionReport);
		}
	}

	/**
	 * 获取检查报告
	 * 
	 * @param listener
	 */
	public static void fetchInspectionReports(BaseResponseListener listener) {
		// Unlike the write methods, this sends without a login or network check, sets no callback
		// and touches no local table, so the reply reaches only the caller's listener.
		GsonRequest request = new GsonRequest<>(Request.Method.POST, "/hr/inspectionReport/get",
				listener);
		EasyDMApplication.getInstance().sendRequest(request, true);
	}

}
