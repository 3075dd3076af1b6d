/*
 * Shows the splash image, takes a userToken and telMobile from the launching intent, matches them
 * against the locally stored user, and then opens MainActivity. restoreLocalUser runs first and
 * fills the shared EasyDMApplication.currentUser with either the saved auto-login user or a
 * temporary user. If that user is logged in with the same phone, only the token is stored. A
 * different phone is logged out. With no login, a local User row with that phone is adopted at
 * once while server info is merged in the background. With no such row, the activity waits for the
 * server reply, creates the user, and starts a cloud sync. It enters MainActivity only when
 * onEventMainThread receives SYNC_COMPLETE.
 */
package com.fenbetor.easydm.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.alarm.AlarmIntent;
import com.fenbetor.easydm.api2.UserApi;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.consultation.chatui.ChatMessageHandler;
import com.fenbetor.easydm.dao.CureGoalDao;
import com.fenbetor.easydm.dao.UserDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.main.MainActivity;
import com.fenbetor.easydm.model.CureGoal;
import com.fenbetor.easydm.model.EasyDMUser;
import com.fenbetor.easydm.model.User;
import com.fenbetor.easydm.service.AlarmIntentService;
import com.fenbetor.easydm.service.SyncService;

import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** 开机动画页面
 * 
 *
 */
public class AuthActivity extends Activity{
	/**
	 * Filled by ButterKnife.inject in onCreate, so it is null before that call.
	 */
	@InjectView(R.id.iv_splash) ImageView mIvSplash;
	/**
	 * Created when the activity is constructed, so goToMain's delayed runnables are posted to that
	 * thread's looper.
	 */
	private Handler handler=new Handler();
	/**
	 * Decoded in onCreate and kept for the life of the activity.
	 */
	private Bitmap splashBitmap=null;
	/**
	 * Created lazily by startCloudSync and dismissed when SYNC_COMPLETE arrives.
	 */
	private Dialog loadingDialog;
	/**
	 * Read from the intent extras together with telMobile, and neither may be empty or the
	 * activity goes straight to MainActivity.
	 */
	private String userToken;
	private String telMobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		
		// Registered before any work, so a SYNC_COMPLETE posted during the sync reaches
		// onEventMainThread. It is unregistered in onDestroy.
		EventBus.getDefault().register(this);
		
		// Must run before mIvSplash is used on the lines below.
		ButterKnife.inject(this);
		
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		int screenHeight =getWindowManager().getDefaultDisplay().getHeight();
		// The screen width and height are passed as the requested size for the splash drawable.
		splashBitmap=BitmapUtil.decodeSampledResource(this.getResources(), R.drawable.splash, screenWidth, screenHeight,false);
		mIvSplash.setImageBitmap(splashBitmap);
		
		Intent intent=getIntent();
		
		// A null intent leaves both fields null, which the emptiness check below then rejects.
		if(intent!=null){
			try{
				userToken=intent.getStringExtra("userToken");
				telMobile=intent.getStringExtra("telMobile");
			}catch(Exception e){
				
				goToMain();
				return ;
			}
		}
		
		// Either value missing means no login can be attempted, so the user gets a toast and only
		// the plain main screen.
		if(StringUtils.isEmpty(userToken) || StringUtils.isEmpty(telMobile)){
			ToastUtils.show("关联用户信息发生错误,稍后重试");
			
			goToMain();
			
			return;
		}
		
		// Has to run before the isLoggedIn checks below, because it loads currentUser and
		// authorization from preferences.
		restoreLocalUser();
		
		// Same phone: the existing login is kept and only the new token is stored. goToMain only
		// schedules navigation, so execution continues, but the two checks below are both false in
		// this case.
		if(EasyDMApplication.getInstance().isLoggedIn() &&  EasyDMApplication.getInstance().getDmUser().getTelMobile().equals(telMobile)){
			EasyDMApplication.authorization=userToken;
			
			SharedPreferences.Editor prefEditor=EasyDMApplication.getPreferences().edit();
			prefEditor.putString("CURRENT_USER_AUTHORIZATION",userToken);
			prefEditor.commit();
			
			goToMain();
		}
		
		// A different phone logs the current user out, so the block below can log in with the
		// intent's phone when isLoggedIn then reports false.
		if(EasyDMApplication.getInstance().isLoggedIn() &&  !EasyDMApplication.getInstance().getDmUser().getTelMobile().equals(telMobile)){
			EasyDMApplication.getInstance().logout();
		}
		
		if(!EasyDMApplication.getInstance().isLoggedIn()){
			// 拿手机号进行登录
			// 检查本地用户中是否存在该手机号信息
			
			final UserDao userDao=DatabaseHelper.getInstance().getDaoSession().getUserDao();
			// Looks for an existing local row with the intent's phone number.
			final List<User> userList=userDao.queryBuilder().where(UserDao.Properties.TelMobile.eq(telMobile), new de.greenrobot.dao.query.WhereCondition[0]).list();
			if(userList.size()>0){
				// 本地用户表存在该手机号用户
				EasyDMUser dmUser=(EasyDMUser)EasyDMApplication.currentUser;
				
				// If several rows share the phone, only the first one is used.
				final User user=userList.get(0);
				dmUser.setUsername(user.getUsername());
				// The username is set first and then the stored entity's properties are copied
				// over dmUser.
				BeanUtils.copyProperties(user, dmUser);
				
				EasyDMApplication.authorization=userToken;
				
				EasyDMApplication.getInstance().chatHelper.setUsername(dmUser.getUsername());
				
				// This request is asynchronous. The code after it (chat login, AUTOLOGIN event,
				// alarms, goToMain) runs at once, without waiting for the reply.
				UserApi.getUserInfo(new BaseResponseListener() {
					
					@Override
					public void onSuccess(ResponseEntity response) {
						if(response.isSuccess()){
							try{
								Map<String, Object> loginUser=(Map<String, Object>)response.getEntity();
								EasyDMUser dmUser=(EasyDMUser)EasyDMApplication.currentUser;
								
								// When the server reports a different avatar, the cached
								// <username>.jpg file is deleted.
								if(loginUser.get("avatar")!=null && dmUser.getAvatar()!=null && !dmUser.getAvatar().equals(loginUser.get("avatar").toString())){
									BitmapUtil.deletePrivateFile(EasyDMApplication.getInstance(),dmUser.getUsername()+ ".jpg");
								}
								
								// At this point user still holds the local values, while dmUser
								// now holds the server values.
								BeanUtils.copyProperties(loginUser, dmUser,false);
								
								user.setIsTempUser(0);
								user.setUpdateDate(new Date());
								
								
								// 同步用户id，是否临时，更新时间等信息
								dmUser.setId(user.getId());
								dmUser.setIsTempUser(user.getIsTempUser());
								dmUser.setUpdateDate(user.getUpdateDate());
								dmUser.setLastSyncState(user.getLastSyncState());
								
								// Compares the stored nickname (user) with the server's (dmUser),
								// and posts NICKNAME_CHANGE only when they differ.
								if(user.getNickname()!=null  && !user.getNickname().equals(dmUser.getNickname())){
									BusEvent busEvent=new BusEvent<String>();
									busEvent.setType("NICKNAME_CHANGE");

									EventBus.getDefault().post(busEvent);
								}
								
								// Writes the merged dmUser back into the existing row.
								BeanUtils.copyProperties(dmUser, user);
								userDao.update(user);

								
								
								// Doctor contacts are synced only when the field really is a List.
								if(loginUser.containsKey("doctorInfoList") && loginUser.get("doctorInfoList") instanceof List){
									EasyDMApplication.getInstance().syncDoctorContacts((List<Map>)loginUser.get("doctorInfoList"));
								}
								
								// Builds the server's cure goal and compares it with the stored
								// one. goalChange becomes true when no goal is stored or when any
								// of the five limits differ.
								if(loginUser.containsKey("cureGoal")){
									boolean goalChange=false;
									Map<String,String> goalMap=(Map<String,String>)loginUser.get("cureGoal");
									
									CureGoalDao mCureGoalDao=DatabaseHelper.getInstance().getDaoSession().getCureGoalDao();
									
									CureGoal cureGoal=new CureGoal();
									BeanUtils.copyProperties(goalMap, cureGoal);
									
									// Fetches at most one stored goal for this user id.
									List<CureGoal> mCureGoals=mCureGoalDao.queryBuilder().where(CureGoalDao.Properties.UserId.eq(dmUser.getId()), new de.greenrobot.dao.query.WhereCondition[0]).limit(1).list();
									{
										CureGoal oldCureGoal=mCureGoals.size()>0?mCureGoals.get(0):null;
										if(oldCureGoal==null){
											oldCureGoal=new CureGoal();
											goalChange=true;
										}
										
										if(!cureGoal.getBsAfterMeal().equals(oldCureGoal.getBsAfterMeal()) ||
												!cureGoal.getBsPreMeal().equals(oldCureGoal.getBsPreMeal()) ||
												!cureGoal.getBsLowerLimit().equals(oldCureGoal.getBsLowerLimit()) ||
												!cureGoal.getSbp().equals(oldCureGoal.getSbp()) ||
												!cureGoal.getDbp().equals(oldCureGoal.getDbp())){
											
											goalChange=true;
										}
										
										
										cureGoal.setUserId(user.getId());
										cureGoal.setIsSync("0");
										
										// 保存数据
										if(cureGoal.getCureGoalId()==null || cureGoal.getCureGoalId().length()==0){
											cureGoal.setCureGoalId(UUID.randomUUID().toString());
										}
										
										if(cureGoal.getCreateDate()==null ){
											cureGoal.setCreateDate(new Date());
										}
										if(cureGoal.getUpdateDate()==null ){
											cureGoal.setUpdateDate(new Date());
										}
										
										// Replaces any row with the same key, so the server goal
										// becomes the stored one.
										mCureGoalDao.insertOrReplace(cureGoal);
										
										if(goalChange){
											HealthIndicators.reloadHealthGoals();
										}
										
									}
								}

								// These keys are what restoreLocalUser reads on the next launch,
								// so AUTO_LOGIN plus CURRENT_USER_ID make it restore this user.
								SharedPreferences.Editor prefEditor=EasyDMApplication.getPreferences().edit();
								prefEditor.putBoolean("AUTO_LOGIN", true);
								prefEditor.putLong("CURRENT_USER_ID", user.getId());
								prefEditor.putString("CURRENT_USER_NAME", dmUser.getUsername());
								prefEditor.putString("CURRENT_USER_PWD", dmUser.getPassword());
								prefEditor.putString("CURRENT_USER_AUTHORIZATION", userToken);
								prefEditor.commit();
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
					// A network failure leaves the local data as copied from the stored row.
					@Override
					public void onFailure(VolleyError error) {
					}
				});
				
				// 登录chat服务器进行聊天
				EasyDMApplication.getInstance().loginChatServer();
				
				// Posted right away with the locally restored dmUser, before any server data
				// arrives.
				BusEvent busEvent=new BusEvent<EasyDMUser>();
				busEvent.setType("AUTOLOGIN");
				busEvent.setData(dmUser);
				EventBus.getDefault().post(busEvent);

				HealthIndicators.reloadHealthGoals();
				
				// 初始化完成后启动计划服务
				AlarmIntent alarmIntent=new AlarmIntent(this,AlarmIntentService.class);
				alarmIntent.setAction("android.intent.action.ALARM_INIT");
				startService(alarmIntent);
				
				goToMain();
				
				return ;
			}else{
				// 该手机号不存在本地用户，则从服务器获取用户信息后新建用户
				
				EasyDMApplication.authorization=userToken;
				// New-user path: nothing moves on until this reply arrives, and every outcome ends
				// in goToMain or in startCloudSync.
				UserApi.getUserInfo(new BaseResponseListener() {
					
					@Override
					public void onSuccess(ResponseEntity response) {
						
						if(response.isSuccess()){
							try{
								Map<String, Object> loginUser=(Map<String, Object>)response.getEntity();
								EasyDMUser dmUser=(EasyDMUser)EasyDMApplication.currentUser;
								
								if(loginUser.get("avatar")!=null && dmUser.getAvatar()!=null && !dmUser.getAvatar().equals(loginUser.get("avatar").toString())){
									BitmapUtil.deletePrivateFile(EasyDMApplication.getInstance(),dmUser.getUsername()+ ".jpg");
								}
								
								BeanUtils.copyProperties(loginUser, dmUser,false);
								
								// A fresh entity is filled from the merged dmUser and stored with
								// insertOrReplace.
								final User user=new User();
								user.setIsTempUser(0);
								user.setUpdateDate(new Date());
								
								
								// 同步用户id，是否临时，更新时间等信息
								dmUser.setIsTempUser(user.getIsTempUser());
								dmUser.setUpdateDate(user.getUpdateDate());
								
								BeanUtils.copyProperties(dmUser, user);
								
								if(user.getNickname()!=null  && !user.getNickname().equals(dmUser.getNickname())){
									BusEvent busEvent=new BusEvent<String>();
									busEvent.setType("NICKNAME_CHANGE");

									EventBus.getDefault().post(busEvent);
								}
								
								// Stored before the cure goal below, which reads user.getId().
								userDao.insertOrReplace(user);
								
								if(loginUser.containsKey("doctorInfoList") && loginUser.get("doctorInfoList") instanceof List){
									EasyDMApplication.getInstance().syncDoctorContacts((List<Map>)loginUser.get("doctorInfoList"));
								}
								
								if(loginUser.containsKey("cureGoal")){
									boolean goalChange=false;
									Map<String,String> goalMap=(Map<String,String>)loginUser.get("cureGoal");
									
									CureGoalDao mCureGoalDao=DatabaseHelper.getInstance().getDaoSession().getCureGoalDao();
									
									CureGoal cureGoal=new CureGoal();
									BeanUtils.copyProperties(goalMap, cureGoal);
									
									List<CureGoal> mCureGoals=mCureGoalDao.queryBuilder().where(CureGoalDao.Properties.UserId.eq(dmUser.getId()), new de.greenrobot.dao.query.WhereCondition[0]).limit(1).list();
									{
										CureGoal oldCureGoal=mCureGoals.size()>0?mCureGoals.get(0):null;
										if(oldCureGoal==null){
											oldCureGoal=new CureGoal();
											goalChange=true;
										}
										
										if(!cureGoal.getBsAfterMeal().equals(oldCureGoal.getBsAfterMeal()) ||
												!cureGoal.getBsPreMeal().equals(oldCureGoal.getBsPreMeal()) ||
												!cureGoal.getBsLowerLimit().equals(oldCureGoal.getBsLowerLimit()) ||
												!cureGoal.getSbp().equals(oldCureGoal.getSbp()) ||
												!cureGoal.getDbp().equals(oldCureGoal.getDbp())){
											
											goalChange=true;
										}
										
										
										cureGoal.setUserId(user.getId());
										cureGoal.setIsSync("0");
										
										// 保存数据
										if(cureGoal.getCureGoalId()==null || cureGoal.getCureGoalId().length()==0){
											cureGoal.setCureGoalId(UUID.randomUUID().toString());
										}
										
										if(cureGoal.getCreateDate()==null ){
											cureGoal.setCreateDate(new Date());
										}
										if(cureGoal.getUpdateDate()==null ){
											cureGoal.setUpdateDate(new Date());
										}
										
										mCureGoalDao.insertOrReplace(cureGoal);
										
										if(goalChange){
											HealthIndicators.reloadHealthGoals();
										}
										
									}
								}
								
								EasyDMApplication.getInstance().chatHelper.setUsername(dmUser.getUsername());
								
								
								// The stored authorization is the token assigned before the
								// request.
								SharedPreferences.Editor prefEditor=EasyDMApplication.getPreferences().edit();
								prefEditor.putBoolean("AUTO_LOGIN", true);
								prefEditor.putLong("CURRENT_USER_ID", user.getId());
								prefEditor.putString("CURRENT_USER_NAME", dmUser.getUsername());
								prefEditor.putString("CURRENT_USER_PWD", dmUser.getPassword());
								prefEditor.putString("CURRENT_USER_AUTHORIZATION", EasyDMApplication.authorization);
								prefEditor.commit();
								
								// 登录chat服务器进行聊天
								EasyDMApplication.getInstance().loginChatServer();
								
								BusEvent busEvent=new BusEvent<EasyDMUser>();
								busEvent.setType("AUTOLOGIN");
								busEvent.setData(dmUser);
								EventBus.getDefault().post(busEvent);
								
								HealthIndicators.reloadHealthGoals();
								
								// 初始化完成后启动计划服务
								AlarmIntent alarmIntent=new AlarmIntent(AuthActivity.this,AlarmIntentService.class);
								alarmIntent.setAction("android.intent.action.ALARM_INIT");
								startService(alarmIntent);
								
								// Navigation is not done here, and MainActivity opens only after
								// SYNC_COMPLETE.
								startCloudSync();
							}catch (Exception e) {
								// Any failure while merging skips the sync and goes to the main
								// screen.
								e.printStackTrace();
								goToMain();
							}
						}else{
							ToastUtils.show("关联用户信息发生错误,稍后重试");
							goToMain();
						}
						
					}
					
					@Override
					public void onFailure(VolleyError error) {
						// The token is cleared so a failed link is not used later.
						EasyDMApplication.authorization=null;
						ToastUtils.show("关联用户信息发生错误,稍后重试");
						
						goToMain();
					}
				});
			}
		}
	}

	/** 从云端同步数据，并显示加载对话框
	 * 
	 */
	private void startCloudSync() {
		
		// runOnUiThread runs the block at once when already on the UI thread and otherwise posts
		// it there.
		runOnUiThread(new Runnable() {
			public void run() {
				
				// A new dialog is built only when none exists or the current one is hidden.
				if(loadingDialog==null || !loadingDialog.isShowing()){
					loadingDialog = new Dialog(AuthActivity.this,R.style.loading_dialog);
					loadingDialog.setContentView(R.layout.dlg_loading);
					loadingDialog.setCanceledOnTouchOutside(false);
					// Cannot be cancelled, so the user cannot leave the screen before the sync
					// reports completion.
					loadingDialog.setCancelable(false);
					TextView tv=(TextView)loadingDialog.findViewById(R.id.tv_loading_msg);
					tv.setText("云端同步");
				}
				
				loadingDialog.show();
			};
		});
		
		// Completion is expected as a SYNC_COMPLETE BusEvent, which onEventMainThread handles.
		SyncService.startSyncFromSavedState();
	}
	
	/**
	 * Receives every BusEvent while registered, including the AUTOLOGIN and NICKNAME_CHANGE events
	 * this activity posts itself. Only SYNC_COMPLETE is acted on.
	 */
	public void onEventMainThread(BusEvent busEvent) {
		if (busEvent.getType().equals("SYNC_COMPLETE")) {
			runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
					if(loadingDialog!=null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					
					goToMain();
				}
			});
		}
		
		
	}

	/** 延时进入主界面
	 * 
	 */
	private void goToMain() {
		// The 500 ms delay keeps the splash visible briefly. finish() then removes this activity
		// so Back does not return to it.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent=new Intent(AuthActivity.this,MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// Must be called right after startActivity for the zoom transition to apply.
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				finish();
			}
		}, 500);
	}
	
	/** 读取本地用户信息。
	 * 
	 */
	private void restoreLocalUser(){
		EasyDMUser dmUser=(EasyDMUser)EasyDMApplication.currentUser;
		SharedPreferences prefs=EasyDMApplication.getPreferences();
		UserDao userDao=DatabaseHelper.getInstance().getDaoSession().getUserDao();
		
		// Defaults to false, so a first run always takes the temp-user branch.
		Boolean autoLogin=prefs.getBoolean("AUTO_LOGIN", false);
		
		

		// When the key is missing, user id 1 is looked up.
		Long userId=prefs.getLong("CURRENT_USER_ID", 1);
		List<User> savedUsers=userDao.queryBuilder().where(UserDao.Properties.Id.eq(userId), new WhereCondition[0]).limit(1).list();
		// Restores the saved user only when the flag is set and the row still exists.
		if(autoLogin && savedUsers.size()>0){
			String userName=prefs.getString("CURRENT_USER_NAME", "");
			String userPwd=prefs.getString("CURRENT_USER_PWD", "");
			// May be null if no token was ever stored.
			String userAuthorization=prefs.getString("CURRENT_USER_AUTHORIZATION",null);
			
			User user=savedUsers.get(0);

			dmUser.setUsername(userName);
			dmUser.setPassword(userPwd);
			BeanUtils.copyProperties(user, dmUser);
			EasyDMApplication.authorization=userAuthorization;
			ChatMessageHandler.getInstance().setUsername(dmUser.getUsername());
		}else{
			// Otherwise reuses the first temporary user, or creates one when none exists.
			List<User> userList=userDao.queryBuilder().where(UserDao.Properties.IsTempUser.eq("1"), new WhereCondition[0]).limit(1).list();
			if(userList.size()>0){
				User user=userList.get(0);
				BeanUtils.copyProperties(user, dmUser);
			}else{
				// Inserted before copying, so dmUser receives the entity as stored.
				final User user=new User();
				user.setIsTempUser(1);
				user.setCreateDate(new Date());
				user.setUpdateDate(new Date());
				userDao.insert(user);
				BeanUtils.copyProperties(user, dmUser);
			}

			// Points CURRENT_USER_ID at the temporary user and clears the saved credentials.
			// AUTO_LOGIN is left as it was.
			SharedPreferences.Editor prefEditor=prefs.edit();
			prefEditor.putLong("CURRENT_USER_ID", dmUser.getId());
			prefEditor.putString("CURRENT_USER_NAME", "");
			prefEditor.putString("CURRENT_USER_PWD", "");
			prefEditor.putString("CURRENT_USER_AUTHORIZATION", "");
			prefEditor.commit();
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
}
