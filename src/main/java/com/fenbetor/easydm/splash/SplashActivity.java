/*
 * Launch screen that shows a splash bitmap sized to the screen and configures Umeng analytics. It
 * makes sure the local database can be used, then opens MainActivity after 500 ms. A missing
 * database is prepared first. An existing one is probed by opening its DaoMaster, and an
 * SQLiteException there is reported, shown as a toast, and ends the activity without entering the
 * app. The splash bitmap is recycled when the activity is finishing or destroyed.
 */
package com.fenbetor.easydm.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.android.utils.AppUtils;
import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.main.MainActivity;

public class SplashActivity extends FragmentActivity {
	@InjectView(R.id.iv_splash) ImageView mIvSplash;
	private Handler handler=new Handler();
	private Bitmap splashBitmap=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		ButterKnife.inject(this);
		
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		int screenHeight =getWindowManager().getDefaultDisplay().getHeight();
		splashBitmap=BitmapUtil.decodeSampledResource(this.getResources(), R.drawable.splash, screenWidth, screenHeight,false);
		mIvSplash.setImageBitmap(splashBitmap);
		
		initAnalytics();
		
		// First launch: the database is created before entering.
		if(!DatabaseHelper.getInstance().databaseExists()){
			DatabaseHelper.getInstance().prepareDatabase();
			checkVersionAndEnter();
		}else{
			boolean dbSuccess=true;
			try{
				// Opening the DaoMaster serves as the probe. An SQLiteException means the existing
				// database could not be opened.
				DatabaseHelper.getInstance().getDaoMaster();
			}catch(SQLiteException e){
				dbSuccess=false;
				
				e.printStackTrace();
				MobclickAgent.reportError(EasyDMApplication.getInstance(), e.getMessage());
			}
			
			if(!dbSuccess){
				ToastUtils.showLong("数据库升级初始化失败\n建议卸载应用重新安装");
				
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						SplashActivity.this.finish();
					}
				}, 500);
			}else{
				checkVersionAndEnter();
			}

		}

	}
	
	/** 检查应用程序版本并进行所需升级操作
	 * 
	 */
	private void checkVersionAndEnter() {
		try {
			SharedPreferences prefs=EasyDMApplication.getPreferences();
			PackageInfo info=getPackageManager().getPackageInfo(getPackageName(), 0);
			int currentVersion=info.versionCode;
			// Defaults to 0 when the key is missing, so any positive versionCode counts as newer
			// and creates the tables.
			int lastVersion=prefs.getInt("INSTALL_APP_VERSION", 0);
			if(currentVersion>lastVersion){
				// 进行升级操作
				DatabaseHelper.getInstance().createTables();
			}
			
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent=new Intent(SplashActivity.this,MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					SplashActivity.this.finish();
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initAnalytics() {
		if(!AppUtils.isDebuggable(this)){
			MobclickAgent.setDebugMode(true);
		}
		// 禁止默认的页面统计方式,不再自动统计Activity
		MobclickAgent.openActivityDurationTrack(false);
		
		// 在线获取友盟统计参数
		MobclickAgent.updateOnlineConfig(this);
		
		// Uncaught exceptions are left to the default handler instead of the analytics library.
		MobclickAgent.setCatchUncaughtExceptions(false);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Recycles early when finishing. The guard in recycleSplashBitmap makes the later
		// onDestroy call do nothing.
		if(isFinishing()){
			recycleSplashBitmap();
		}	
	}
	
	private void recycleSplashBitmap(){
		if(splashBitmap!=null && !splashBitmap.isRecycled()){
			splashBitmap.recycle();
            splashBitmap = null;
            // Asks the VM to reclaim the bitmap memory right away.
            System.gc();
            System.runFinalization();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		recycleSplashBitmap();
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	
}
