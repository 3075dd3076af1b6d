/*
 * Application object for the main process. It sets up multidex loading, the image loader, push
 * messages, chat, the article cache, speech and hot patching, and it holds the login state of the
 * current user. Before Lollipop, attachBaseContext may start LoadDexActivity and then block. It
 * polls a dexLoadTemp marker file until the file goes away or a timeout passes, and while that
 * marker exists onCreate does no setup at all. The login methods share currentUser and
 * authorization from AppHelper, the local User table and the AUTO_LOGIN and CURRENT_USER_*
 * preferences. They then log into the chat server and post BusEvents. Patching runs initAndfix in
 * the background, then fetchPatch, and a FIX_NOW push message repeats fetchPatch.
 */
package com.fenbetor.easydm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.TypedValue;

import com.alipay.euler.andfix.patch.PatchManager;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.fenbetor.android.AppHelper;
import com.fenbetor.android.image.AppImageDownloader;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.utils.AppUtils;
import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.android.utils.MimeUtil;
import com.fenbetor.android.utils.PasswordUtil;
import com.fenbetor.android.utils.StringUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.GsonRequest;
import com.fenbetor.easydm.alarm.AlarmIntent;
import com.fenbetor.easydm.api.ApiConfig;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.api2.UserApi;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.cache.ArticleCache;
import com.fenbetor.easydm.consultation.chatui.ChatMessageHandler;
import com.fenbetor.easydm.consultation.chatui.domain.DoctorUser;
import com.fenbetor.easydm.crash.CrashHandler;
import com.fenbetor.easydm.dao.CureGoalDao;
import com.fenbetor.easydm.dao.ExerciseDao;
import com.fenbetor.easydm.dao.UserDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dict.CodeDictionary;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.main.MainActivity;
import com.fenbetor.easydm.model.CureGoal;
import com.fenbetor.easydm.model.EasyDMUser;
import com.fenbetor.easydm.model.Exercise;
import com.fenbetor.easydm.model.User;
import com.fenbetor.easydm.service.AlarmIntentService;
import com.fenbetor.easydm.service.DownloadPatchService;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Builds on AppHelper, which provides currentUser, authorization, isMainProcess, getPreferences
 * and sendRequest as used below.
 */
public class EasyDMApplication extends AppHelper {

    /**
     * Set only by onCreate in the main process when no dexLoadTemp marker exists, so it stays null
     * in other processes and while dex loading is in progress.
     */
    private static EasyDMApplication instance;
    /**
     * Assigned in initPush; null until onCreate reaches that call.
     */
    public PushAgent pushAgent;
    public PendingIntent pendingIntent = null;
    /**
     * Created with the object so it exists before onCreate calls init(this); the login methods
     * later set its username and contact list.
     */
    public ChatMessageHandler chatHelper = new ChatMessageHandler();
    /**
     * Holds -1 until setStartStep is called.
     */
    public int startStep = -1;
    public long nowStepTime;
    /**
     * Stored as given; no date format is checked here.
     */
    private String currentSelectDate;
    /**
     * Assigned on a background thread by initAndfix; addPatch and rollbackPatch use it whenever
     * andfixCompatible is true.
     */
    private PatchManager patchManager;
    //andfix是否可用
    private boolean andfixCompatible = true;

    public long getNowStepTime() {
        return nowStepTime;
    }

    public void setNowStepTime(long mNowStepTime) {
        nowStepTime = mNowStepTime;
    }

    public void setStartStep(int startStep) {
        this.startStep = startStep;
    }

    public int getStartStep() {
        return startStep;
    }

    /**
     * Returns the object stored by onCreate, so callers get null outside the main process or
     * during dex loading.
     */
    public static synchronized EasyDMApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Base setup must finish first, because getFilesDir and the multidex calls below need an
        // attached context.
        super.attachBaseContext(base);
        try {
            // When the marker already exists, another process is loading, so this process skips
            // both the wait and MultiDex.install; Lollipop and later are skipped because ART loads
            // secondary dex files itself.
            if (!MimeUtil.exists(getFilesDir() + "/dexLoadTemp")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // On first run or after an app update this blocks the startup thread in
                    // loadDex before secondary dex files are installed.
                    if (isDexLoadNeeded(base)) {
                        loadDex(base);
                    }
                    // Runs on every pre-Lollipop start whether or not loadDex ran; a
                    // RuntimeException is swallowed so startup goes on.
                    MultiDex.install(this);
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * True when the dexLoaded flag file is missing or the package's lastUpdateTime is newer than
     * the stored one. For example, on first run the stored value is the default 0, so any real
     * install time counts as an update.
     */
    public boolean isDexLoadNeeded(Context base) {
        PackageInfo info = AppUtils.getPackageInfo(base);
        SharedPreferences sp = base.getSharedPreferences(
                "MULTI_DEX", MODE_MULTI_PROCESS);
        // Multi-process preferences are read so that a value committed by the loader process is
        // seen here.
        long lastUpdateTime = sp.getLong("APP_LAST_UPDATE_TIME", 0);
        boolean updated = info.lastUpdateTime > lastUpdateTime;
        return !(MimeUtil.exists(getFilesDir() + "/dexLoaded")) || updated;
    }

    /**
     * Marks loading as done: it stores the current lastUpdateTime so isDexLoadNeeded sees no
     * update, removes dexLoadTemp, which ends the polling in a waiting loadDex, and writes
     * dexLoaded.
     */
    public synchronized void saveDexLoadState(Context base) {
        PackageInfo info = AppUtils.getPackageInfo(base);
        SharedPreferences sp = base.getSharedPreferences(
                "MULTI_DEX", MODE_MULTI_PROCESS);
        // commit writes synchronously, so the stored time is on disk before the marker below is
        // removed.
        sp.edit().putLong("APP_LAST_UPDATE_TIME", info.lastUpdateTime).commit();
        MimeUtil.delete(getFilesDir() + "/dexLoadTemp");
        MimeUtil.writeFile(getFilesDir() + "/dexLoaded", "1", false);
    }

    /**
     * Starts LoadDexActivity, writes the dexLoadTemp marker, then blocks the calling thread until
     * the marker disappears or the wait runs out. With 10000 ms and 200 ms sleeps that is about 50
     * checks; below API 12 the limit is 20000 ms, about 100 checks.
     */
    public void loadDex(Context base) {
        if (!MimeUtil.exists(getFilesDir() + "/dexLoadTemp")) {
            Intent intent = new Intent(base, LoadDexActivity.class);
            intent.putExtra("Load", true);
            // The context here is not an Activity, so the new-task flag is needed to start one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            long startWait = System.currentTimeMillis();
            long waitTime = 10000;
            if (Build.VERSION.SDK_INT < 12) {
                waitTime = 20000;
            }
            // The marker is the handshake: while it exists, this loop waits, and onCreate and
            // attachBaseContext in any process treat loading as in progress.
            MimeUtil.writeFile(getFilesDir() + "/dexLoadTemp", "1", false);
            while (MimeUtil.exists(getFilesDir() + "/dexLoadTemp")) {
                try {
                    long nowWait = System.currentTimeMillis() - startWait;
                    Log.d("loadDex", "wait ms :" + nowWait);
                    if (nowWait < waitTime) {
                        Thread.sleep(200);
                    } else {
                        // On timeout the marker is removed so later starts and onCreate do not
                        // treat loading as still running.
                        MimeUtil.delete(getFilesDir() + "/dexLoadTemp");
                        return;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps polling until the marker goes or
                    // the time is up.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // While dex loading is in progress nothing here runs, including super.onCreate.
        if (!MimeUtil.exists(getFilesDir() + "/dexLoadTemp")) {
            // Non-main processes skip all setup, so instance, currentUser and apiConfig stay unset
            // there.
            if (isMainProcess()) {

                instance = this;

                // currentUser and apiConfig are AppHelper fields; they are filled before
                // super.onCreate and before any login code reads them.
                currentUser = new EasyDMUser();
                apiConfig = new ApiConfig();

                // Only non-release builds install the crash handler that catches uncaught
                // exceptions.
                if (!AppUtils.isRelease(this)) {
                    //注册全局异常捕获
                    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

                    //禁用debug标示
                    L.writeLogs(false);
                }

                try {
                    // The versionCode is stored as a string in apiConfig; if the lookup fails, the
                    // version is left unset and startup continues.
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    int currentVersion = pi.versionCode;
                    apiConfig.setVersionCode(currentVersion + "");
                } catch (Exception ex) {

                }

                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

                // Default display options: exact scaling, memory and disk caching, and the loading
                // drawable for both empty URIs and failed loads.
                builder.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.img_default_loading)
                        .showImageOnFail(R.drawable.img_default_loading);

                File cacheDir = StorageUtils.getCacheDirectory(this);

                // 50 * 1024 * 1024 is 52,428,800 bytes of disk cache. The LimitedAgeDiskCache max
                // age of 259200 seconds is 72 hours. The LRU memory cache holds 16 * 1024 * 1024 =
                // 16,777,216 bytes, and images are bounded to 480 by 800 in memory and on disk.
                // The loader uses five threads at priority 3.
                ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                        .imageDownloader(new AppImageDownloader(this, 10000, 60000))
                        .denyCacheImageMultipleSizesInMemory().diskCacheSize(50 * 1024 * 1024)
                        .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache(cacheDir, 259200)).diskCacheExtraOptions(480, 800, null)
                        .memoryCacheSize(16 * 1024 * 1024)
                        .memoryCache(new LruMemoryCache(16 * 1024 * 1024)).memoryCacheExtraOptions(480, 800)
                        .defaultDisplayImageOptions(builder.build()).threadPoolSize(5).threadPriority(3).build();

                // The loader must be set up here before any screen asks ImageLoader for an image.
                ImageLoader.getInstance().init(configuration);

                // Push is registered before super.onCreate, and chat is set up after it with this
                // context.
                initPush();
                super.onCreate();
                chatHelper.init(this);

                // The article cache shares the app's DatabaseHelper and is set to mode 1 right
                // after it is set up.
                ArticleCache.init("EasyDM", this, DatabaseHelper.getInstance());
                ArticleCache.setMode(1);

                initSpeech();

                //初始化跟UI无关，放进后台线程，减少耗时
                initAndfix();
            }
        }
    }

    /**
     * A false flag saved by an earlier failed start means AndFix is never tried again. Otherwise a
     * background task creates the PatchManager, calls init, loads the stored patches and saves
     * whether that worked. Its success callback then calls fetchPatch, which does nothing if the
     * flag was cleared.
     */
    private void initAndfix() {
        this.andfixCompatible = AppHelper.getPreferences().getBoolean("andfixCompatible", true);
        if (this.andfixCompatible) {
            TaskRunner.execute(new BackgroundTask<Object>() {
                @Override
                public Object doInBackground() throws Exception {
                    try {
                        // initialize
                        EasyDMApplication.this.patchManager = new PatchManager(EasyDMApplication.instance);
                        // AndFix uses this version string to decide whether stored patches still
                        // apply.
                        EasyDMApplication.this.patchManager.init("1.0");
                        Log.d("AndFix", "inited.");
                        EasyDMApplication.this.patchManager.loadPatch();
                        Log.d("AndFix", "apatch loaded.");
                    } catch (UnsatisfiedLinkError e) {
                        // A native library that cannot link means the device cannot run AndFix, so
                        // patching is turned off.
                        Log.d("AndFix", "Andfix cannot be used");
                        EasyDMApplication.this.andfixCompatible = false;
                    } catch (RuntimeException e) {
                        EasyDMApplication.this.andfixCompatible = false;
                    } catch (Exception e) {
                        EasyDMApplication.this.andfixCompatible = false;
                    } finally {
                        // The outcome is saved in every case, so a device that failed once skips
                        // AndFix on later starts.
                        AppHelper.getPreferences().edit().putBoolean("andfixCompatible", andfixCompatible).commit();
                    }
                    return null;
                }
            }, new TaskCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    // Runs after the background setup, so the server is only asked for a patch
                    // once patchManager has been assigned.
                    fetchPatch();
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

    /**
     * Hands the patch file to PatchManager. The source file at apatchPath is deleted only when
     * files/apatch/out.apatch exists, and a failed delete is only logged.
     */
    public void addPatch(String apatchPath) {
        if (this.andfixCompatible) {
            try {
                patchManager.addPatch(apatchPath);
                Log.d("AndFix", "apatch:" + apatchPath + " added.");

                File cache = new File(this.getFilesDir(), "apatch/out.apatch");
                if (cache.exists()) {
                    boolean result = new File(apatchPath).delete();
                    if (!result) {
                        Log.d("AndFix", apatchPath + " delete fail");
                    }
                }
            } catch (IOException e) {
                // An IOException from addPatch is logged, and the source file is left in place.
                Log.d("AndFix", "", e);
            }
        }
    }

    /**
     * Removes every loaded patch, then deletes files/apatch/out.apatch if present. fetchPatch
     * calls this when the server status is "2".
     */
    public void rollbackPatch() {
        if (this.andfixCompatible) {
            this.patchManager.removeAllPatch();

            try {
                File cache = new File(this.getFilesDir(), "apatch/out.apatch");
                if (cache.exists()) {
                    boolean result = cache.delete();
                    if (!result) {
                        Log.d("AndFix", "rollbackPatch fail");
                    } else {
                        Log.d("AndFix", "rollbackPatch success");
                    }
                }
            } catch (Exception e) {
                Log.d("AndFix", "rollbackPatch fail", e);
            }
        }
    }

    /**
     * Sends appVersion, operSystem "0" and, once one is stored, patchVersion. Status "1" saves the
     * new patch_version and starts DownloadPatchService with patchPath, status "2" rolls back, and
     * any other status or a failure is ignored. For example, the first request carries no
     * patchVersion, and after a "1" reply the next request includes it.
     */
    private void fetchPatch() {
        if (this.andfixCompatible) {
            GsonRequest req = new GsonRequest<>(1, "/sys/patch/getPatch", new BaseResponseListener() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    if (response.isSuccess()) {
                        Map entity = (Map) response.getEntity();
                        String patchVersion = (String) entity.get("patchVersion");
                        String patchPath = (String) entity.get("patchPath");
                        String patchStauts = (String) entity.get("patchStauts");

                        if ("1".equals(patchStauts)) {
                            // The version is saved before the download starts, so the next request
                            // reports it even if the download does not finish.
                            SharedPreferences.Editor prefEditor = getPreferences().edit();
                            prefEditor.putString("patch_version", patchVersion);
                            prefEditor.commit();

                            //start downloading patch file
                            Intent intent = new Intent(instance, DownloadPatchService.class);
                            intent.putExtra("url", patchPath);
                            startService(intent);
                        } else if ("2".equals(patchStauts)) {
                            EasyDMApplication.getInstance().rollbackPatch();
                        }
                    }
                }

                @Override
                public void onFailure(VolleyError error) {

                }
            });

            // An empty stored version means no patch was received yet, so the key is left out of
            // the request.
            String patchVersion = AppHelper.getPreferences().getString("patch_version", "");
            HashMap<String, String> params = new HashMap<>();
            params.put("appVersion", com.fenbetor.android.utils.AppUtils.getVersionName());
            params.put("operSystem", "0");
            if (!StringUtils.isEmpty(patchVersion)) {
                params.put("patchVersion", patchVersion);
            }
            req.addParams(params);

            getInstance().sendRequest(req, true);
        }
    }

    /**
     * Reads the IFLYTEK_APPID meta-data and passes "appid=" plus that value to SpeechUtility. If
     * the package lookup fails, speech is not set up.
     */
    private void initSpeech() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            String iflytekAppId = appInfo.metaData.getString("IFLYTEK_APPID");
            SpeechUtility.createUtility(this, "appid=" + iflytekAppId);
        }
    }

    /**
     * onCreate and logout put an EasyDMUser into currentUser, which this cast relies on.
     */
    public EasyDMUser getDmUser() {
        return (EasyDMUser) currentUser;
    }

    public String getCurrentSelectDate() {
        return currentSelectDate;
    }

    public void setCurrentSelectDate(String currentSelectDate) {
        this.currentSelectDate = currentSelectDate;
    }

    /**
     * Three things are required: a non-null authorization, an isTempUser other than 1 and a
     * non-null webUserId. After logout, authorization is null, so this returns false. A temp user
     * made by autoLogin has isTempUser 1, so it is never counted as logged in.
     */
    public boolean isLoggedIn() {
        if (authorization == null) {
            return false;
        } else {
            // Integer.valueOf(1).equals tolerates a null isTempUser, which falls through to the
            // webUserId check.
            if (Integer.valueOf(1).equals(((EasyDMUser) currentUser).getIsTempUser()) || ((EasyDMUser) currentUser).getWebUserId() == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Uses the in-memory user's id when it is set and non-zero; otherwise it falls back to
     * CURRENT_USER_ID, and if that was never saved the result is 1.
     */
    public Long getCurrentUserId() {
        EasyDMUser dmUser = getInstance().getDmUser();
        Long currentUserId = 0l;
        if (dmUser == null || dmUser.getId() == null || dmUser.getId() == 0) {
            currentUserId = getPreferences().getLong("CURRENT_USER_ID", 1l);
        } else {
            currentUserId = dmUser.getId();
        }
        return currentUserId;
    }

    /**
     * Runs CodeDictionary.preloadAll off the main thread; both the result and any failure are
     * ignored.
     */
    public void prepareDataInBackground() {
        TaskRunner.execute(new BackgroundTask() {
            @Override
            public Object doInBackground() throws Exception {
                // preload always returns null, so onSuccess gets no data.
                return preload();
            }

            public String preload() throws Exception {
                CodeDictionary.preloadAll();
                return null;
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Runs only when isLoggedIn is false. With AUTO_LOGIN set and a saved row for CURRENT_USER_ID,
     * it restores the session from preferences, refreshes from the server, logs into chat and
     * posts AUTOLOGIN. Otherwise it falls back to a local temp user. Both paths reload health
     * goals and start the alarm service.
     */
    public void autoLogin() {
        if (!isLoggedIn()) {

            EasyDMUser dmUser = (EasyDMUser) currentUser;
            SharedPreferences prefs = AppHelper.getPreferences();
            UserDao userDao = DatabaseHelper.getInstance().getDaoSession().getUserDao();

            Boolean autoLogin = prefs.getBoolean("AUTO_LOGIN", false);
            // With no saved id the lookup uses id 1, and if no row matches, the temp-user branch
            // runs.
            List<User> savedUsers = userDao.queryBuilder().where(UserDao.Properties.Id.eq(prefs.getLong("CURRENT_USER_ID", 1l))).limit(1).list();
            // 已经登录
            if (autoLogin && savedUsers.size() > 0) {
                // The stored authorization defaults to null, so a missing value leaves isLoggedIn
                // false even after this branch.
                String userName = prefs.getString("CURRENT_USER_NAME", "");
                String userPwd = prefs.getString("CURRENT_USER_PWD", "");
                String userAuthorization = prefs.getString("CURRENT_USER_AUTHORIZATION", null);
                final User user = savedUsers.get(0);
                dmUser.setUsername(userName);
                dmUser.setPassword(userPwd);
                com.fenbetor.android.utils.BeanUtils.copyProperties(user, dmUser);
                super.authorization = userAuthorization;

                chatHelper.setUsername(dmUser.getUsername());
                // The server reply is merged into dmUser asynchronously. A changed avatar URL
                // deletes the cached "<username>.jpg", the stored row's temp flag and update date
                // are refreshed, and then doctors and the cure goal are synced. Any exception
                // inside is only printed.
                UserApi.getUserInfo(new BaseResponseListener() {
                    @Override
                    public void onSuccess(ResponseEntity response) {
                        if (response.isSuccess()) {
                            try {
                                Map loginUser = (Map) response.getEntity();
                                EasyDMUser dmUser = (EasyDMUser) AppHelper.currentUser;
                                //delete the old cached avatar file
                                if (loginUser.get("avatar") != null && dmUser.getAvatar() != null) {
                                    if (!dmUser.getAvatar().equals(loginUser.get("avatar").toString())) {
                                        BitmapUtil.deletePrivateFile(EasyDMApplication.getInstance(), dmUser.getUsername() + ".jpg");
                                    }
                                }

                                //update user info
                                com.fenbetor.android.utils.BeanUtils.copyProperties(loginUser, dmUser, false);

                                user.setIsTempUser(0);
                                user.setUpdateDate(new Date());
                                dmUser.setId(user.getId());
                                dmUser.setIsTempUser(user.getIsTempUser());
                                dmUser.setUpdateDate(user.getUpdateDate());
                                dmUser.setLastSyncState(user.getLastSyncState());

                                // user still holds the stored nickname, since it is overwritten
                                // only at the copy below, so this detects a nickname the server
                                // changed. The copy must stay after this check.
                                if (user.getNickname() != null && !user.getNickname().equals(dmUser.getNickname())) {
                                    BusEvent event = new BusEvent();
                                    event.setType("NICKNAME_CHANGE");
                                    EventBus.getDefault().post(event);
                                }

                                com.fenbetor.android.utils.BeanUtils.copyProperties(dmUser, user);
                                // Saves the merged server fields back to the same local row, whose
                                // id was kept in dmUser.
                                userDao.update(user);
                                //同步医生信息
                                if (loginUser.containsKey("doctorInfoList") && loginUser.get("doctorInfoList") instanceof List) {
                                    syncDoctorContacts((List<Map>) loginUser.get("doctorInfoList"));
                                }

                                // Builds the goal from the server map and compares its five
                                // targets with the stored goal for this user. When none is stored,
                                // an empty goal is compared and a change is forced.
                                if (loginUser.containsKey("cureGoal")) {
                                    boolean goalChange = false;
                                    Map goalMap = (Map) loginUser.get("cureGoal");
                                    CureGoalDao mCureGoalDao = DatabaseHelper.getInstance().getDaoSession().getCureGoalDao();
                                    CureGoal cureGoal = new CureGoal();
                                    com.fenbetor.android.utils.BeanUtils.copyProperties(goalMap, cureGoal);
                                    List<CureGoal> mCureGoals = mCureGoalDao.queryBuilder().where(CureGoalDao.Properties.UserId.eq(dmUser.getId())).limit(1).list();
                                    if (mCureGoals != null) {
                                        CureGoal oldCureGoal = mCureGoals.size() > 0 ? mCureGoals.get(0) : null;
                                        if (oldCureGoal == null) {
                                            oldCureGoal = new CureGoal();
                                            goalChange = true;
                                        }

                                        if (!cureGoal.getBsAfterMeal().equals(oldCureGoal.getBsAfterMeal()) ||
                                                !cureGoal.getBsPreMeal().equals(oldCureGoal.getBsPreMeal()) ||
                                                !cureGoal.getBsLowerLimit().equals(oldCureGoal.getBsLowerLimit()) ||
                                                !cureGoal.getSbp().equals(oldCureGoal.getSbp()) ||
                                                !cureGoal.getDbp().equals(oldCureGoal.getDbp())) {
                                            goalChange = true;
                                        }

                                        // Linked to the local user id and marked unsynced. A
                                        // missing id gets a random UUID, missing dates become now,
                                        // and insertOrReplace overwrites any row with the same
                                        // key.
                                        cureGoal.setUserId(user.getId());
                                        cureGoal.setIsSync("0");
                                        if (cureGoal.getCureGoalId() == null || cureGoal.getCureGoalId().length() == 0) {
                                            cureGoal.setCureGoalId(UUID.randomUUID().toString());
                                        }
                                        if (cureGoal.getCreateDate() == null) {
                                            cureGoal.setCreateDate(new Date());
                                        }
                                        if (cureGoal.getUpdateDate() == null) {
                                            cureGoal.setUpdateDate(new Date());
                                        }
                                        mCureGoalDao.insertOrReplace(cureGoal);
                                        //如果血糖目标变化了，则刷新健康目标数据
                                        if (goalChange) {
                                            // Health goals are reloaded only when a target changed
                                            // or no goal was stored before.
                                            HealthIndicators.reloadHealthGoals();
                                        }
                                    }
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                    }
                });
                //登录环信聊天服务器
                loginChatServer();

                // Posted at once with the restored user, before the getUserInfo reply arrives, so
                // subscribers see preference and database data first.
                BusEvent event = new BusEvent();
                event.setType("AUTOLOGIN");
                event.setData(dmUser);
                EventBus.getDefault().post(event);

                //将当天的运动记录同步到服务器
                QueryBuilder<Exercise> qb = DatabaseHelper.getInstance().
                        getDaoSession().getExerciseDao().queryBuilder();
                // Only the first eight characters of the formatted time are used, which gives the
                // yyyyMMdd day that is compared with SportDay.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                // Matches today's exercise for the current user that has IsSync 0.
                qb.where(ExerciseDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                        ExerciseDao.Properties.IsSync.eq(0),
                        ExerciseDao.Properties.SportDay.eq(format.format(new Date()).substring(0, 8)));
                List<Exercise> exerciseList = qb.list();
                if (exerciseList.size() > 0) {
                    // Only the first matching record is uploaded, and the outcome is ignored.
                    RecordSync.updateExercise(exerciseList.get(0), new BaseResponseListener() {
                        @Override
                        public void onSuccess(ResponseEntity response) {

                        }

                        @Override
                        public void onFailure(VolleyError error) {

                        }
                    });
                }

            } else {
                // Reuses the first stored temp user if there is one; otherwise it inserts a new
                // one.
                List<User> userList = userDao.queryBuilder().where(UserDao.Properties.IsTempUser.eq("1")).limit(1).list();
                if (userList.size() > 0) {
                    com.fenbetor.android.utils.BeanUtils.copyProperties(userList.get(0), dmUser);
                } else {
                    User user = new User();
                    //插入本地缓存用户
                    user.setIsTempUser(1);
                    user.setCreateDate(new Date());
                    user.setUpdateDate(new Date());
                    // greenDAO writes the generated key back into user on insert, so the copy
                    // below gives dmUser that id.
                    userDao.insert(user);
                    com.fenbetor.android.utils.BeanUtils.copyProperties(user, dmUser);
                }
                SharedPreferences.Editor prefEditor = prefs.edit();
                // The current id now points at the temp user and the saved credentials are
                // blanked; AUTO_LOGIN is not changed here.
                prefEditor.putLong("CURRENT_USER_ID", dmUser.getId());
                prefEditor.putString("CURRENT_USER_NAME", "");
                prefEditor.putString("CURRENT_USER_PWD", "");
                prefEditor.putString("CURRENT_USER_AUTHORIZATION", "");
                prefEditor.commit();
            }

            // Runs on both paths, so goals and alarms follow whichever user was just chosen.
            HealthIndicators.reloadHealthGoals();
            //启动闹钟服务
            AlarmIntent alarmIntent = new AlarmIntent(this, AlarmIntentService.class);
            alarmIntent.setAction("android.intent.action.ALARM_INIT");
            startService(alarmIntent);
        }
    }

    /**
     * Merges the server login map into dmUser and finds the local row. It first looks by
     * webUserId; failing that it turns a temp user into the real one so its local records keep
     * their id; failing that it inserts a new row. It then syncs chat, doctors and preferences and
     * posts LOGIN.
     */
    public void onLoginSuccess(Map loginUser) {
        EasyDMUser dmUser = (EasyDMUser) super.currentUser;
        //update user info
        com.fenbetor.android.utils.BeanUtils.copyProperties(loginUser, dmUser, false);

        UserDao userDao = DatabaseHelper.getInstance().getDaoSession().getUserDao();
        List<User> userList = userDao.queryBuilder().where(UserDao.Properties.WebUserId.eq(dmUser.getWebUserId())).limit(1).list();
        User user;
        if (userList.size() == 0) {
            //判断是否存在临时用户
            userList = userDao.queryBuilder().where(UserDao.Properties.IsTempUser.eq("1")).limit(1).list();
            if (userList.size() > 0) {
                user = userList.get(0);
                // The temp row is updated in place rather than replaced, so data recorded while
                // logged out stays under the same local id.
                user.setIsTempUser(0);
                user.setUpdateDate(new Date());
                dmUser.setId(user.getId());
                dmUser.setIsTempUser(user.getIsTempUser());
                dmUser.setUpdateDate(user.getUpdateDate());
                dmUser.setLastSyncState(user.getLastSyncState());
                com.fenbetor.android.utils.BeanUtils.copyProperties(dmUser, user);
                userDao.update(user);
            } else {
                //插入本地缓存用户
                user = new User();
                user.setIsTempUser(0);
                user.setCreateDate(new Date());
                user.setUpdateDate(new Date());

                dmUser.setIsTempUser(user.getIsTempUser());
                dmUser.setCreateDate(user.getCreateDate());
                dmUser.setUpdateDate(user.getUpdateDate());
                com.fenbetor.android.utils.BeanUtils.copyProperties(dmUser, user);
                // The copy to user happens before insert, so the new id is set on dmUser from the
                // returned row id.
                long id = userDao.insert(user);
                dmUser.setId(id);
            }
        } else {
            //更新本地缓存用户
            user = userList.get(0);

            // The local id, last sync state and temp flag come from the database, not from the
            // server map.
            dmUser.setId(user.getId());
            dmUser.setIsTempUser(0);
            dmUser.setUpdateDate(new Date());
            dmUser.setLastSyncState(user.getLastSyncState());

            com.fenbetor.android.utils.BeanUtils.copyProperties(dmUser, user);
            userDao.update(user);
        }

        // The chat username must be set before loginChatServer runs below.
        chatHelper.setUsername(super.currentUser.getUsername());

        if (loginUser.containsKey("doctorInfoList") && loginUser.get("doctorInfoList") instanceof List) {
            syncDoctorContacts((List<Map>) loginUser.get("doctorInfoList"));
        }

        loginChatServer();

        // 保存用户登录状态
        SharedPreferences.Editor prefEditor = getPreferences().edit();
        prefEditor.putBoolean("AUTO_LOGIN", true);
        // user has an id in all three branches: an existing row, an updated temp row, or a fresh
        // insert with its key written back.
        prefEditor.putLong("CURRENT_USER_ID", user.getId());
        prefEditor.putString("CURRENT_USER_NAME", dmUser.getUsername());
        prefEditor.putString("CURRENT_USER_PWD", dmUser.getPassword());
        prefEditor.putString("CURRENT_USER_AUTHORIZATION", super.authorization);
        prefEditor.commit();

        BusEvent event = new BusEvent();
        event.setType("LOGIN");
        EventBus.getDefault().post(event);
    }

    /**
     * Saves the same login preferences as onLoginSuccess and logs into chat, but does no database
     * lookup. dmUser must already hold a valid id.
     */
    public void saveLoginState() {

        EasyDMUser dmUser = (EasyDMUser) super.currentUser;

        chatHelper.setUsername(super.currentUser.getUsername());

        loginChatServer();

        // 保存用户登录状态
        SharedPreferences.Editor prefEditor = getPreferences().edit();
        prefEditor.putBoolean("AUTO_LOGIN", true);
        prefEditor.putLong("CURRENT_USER_ID", dmUser.getId());
        prefEditor.putString("CURRENT_USER_NAME", dmUser.getUsername());
        prefEditor.putString("CURRENT_USER_PWD", dmUser.getPassword());
        prefEditor.putString("CURRENT_USER_AUTHORIZATION", super.authorization);
        prefEditor.commit();
    }

    /**
     * An empty list returns at once and leaves the existing contacts unchanged. Otherwise a new
     * thread builds DoctorUser objects, uses each name as the nick and hands the whole list to
     * chatHelper.
     */
    public void syncDoctorContacts(final List<Map> doctorInfoList) {
        if (doctorInfoList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<DoctorUser> contactList = new ArrayList<>();
                    for (Map m : doctorInfoList) {
                        DoctorUser doctorUser = new DoctorUser();
                        com.fenbetor.android.utils.BeanUtils.copyProperties(m, doctorUser, false);
                        doctorUser.setNick(doctorUser.getName());
                        contactList.add(doctorUser);
                    }
                    chatHelper.setContactList(contactList);
                }
            }).start();
        }
    }

    /**
     * Only runs when isLoggedIn holds; the chat password is derived from the username by
     * PasswordUtil. On success it sends the assistant welcome when no conversation keyed "10000"
     * exists, updates the chat nickname and refreshes the unread count on a live MainActivity.
     * Errors are ignored.
     */
    public void loginChatServer() {
        if (isLoggedIn()) {

            EMChatManager.getInstance().login(super.currentUser.getUsername(), PasswordUtil.fromUsername(super.currentUser.getUsername()), new EMCallBack() {
                @Override
                public void onSuccess() {
                    try {
                        if (!EMChatManager.getInstance().getAllConversations().containsKey("10000")) {
                            HealthIndicators.sendAssistantWelcome(getInstance());
                        }
                        EMChatManager.getInstance().updateCurrentUserNick(((EasyDMUser) AppHelper.currentUser).getNickname());

                        if (MainActivity.instance != null && !MainActivity.instance.isFinishing()) {
                            MainActivity.instance.refreshUnread();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    /**
     * AUTO_LOGIN is cleared and authorization nulled before autoLogin runs, so autoLogin takes the
     * temp-user branch and sets up a local temp user. Chat is logged out after that, and then
     * LOGOUT is posted.
     */
    public void logout() {
        // 保存用户登录状态
        SharedPreferences.Editor prefEditor = getPreferences().edit();
        prefEditor.putBoolean("AUTO_LOGIN", false);
        prefEditor.commit();

        super.currentUser = new EasyDMUser();
        super.authorization = null;
        autoLogin();
        logoutChat();

        //发送退出事件广播
        BusEvent event = new BusEvent();
        event.setType("LOGOUT");
        EventBus.getDefault().post(event);
    }

    /**
     * Turns off auto-login for later starts and leaves chat, but keeps currentUser and
     * authorization for this session.
     */
    public void clearAutoLogin() {
        // 保存用户登录状态
        SharedPreferences.Editor prefEditor = getPreferences().edit();
        prefEditor.putBoolean("AUTO_LOGIN", false);
        prefEditor.commit();

        logoutChat();
    }

    /**
     * Once the chat logout succeeds, the unread count is refreshed on a MainActivity that is still
     * alive; errors and progress are ignored.
     */
    public void logoutChat() {
        //登出聊天系统
        chatHelper.logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                if (MainActivity.instance != null && !MainActivity.instance.isFinishing()) {
                    MainActivity.instance.refreshUnread();
                }
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 初始化umeng消息推送
     */
    public void initPush() {
        // Push is enabled on every start, and non-release builds turn on debug mode.
        this.pushAgent = PushAgent.getInstance(this);
        //开启推送
        pushAgent.enable();

        if (!AppUtils.isRelease(this)) {
            pushAgent.setDebugMode(true);
        }


        //消息处理类，可以自定义消息通知样式等
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The push callback may arrive off the main thread, so the check is posted to the
                // main looper. Only a custom message exactly equal to "FIX_NOW" starts fetchPatch.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        //处理FIX_NOW消息
                        String message = msg.custom;
                        if ("FIX_NOW".equals(message)) {
                            fetchPatch();
                        }
                    }
                });
            }

            /**
             * 自定义通知栏样式的回调方法
             * */
            @Override
            public Notification getNotification(Context context, UMessage msg) {

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                // 50 dp is converted to pixels for the current display; at density 3.0 that gives
                // 150 px, and the launcher icon is sampled to that size.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        50, context.getResources().getDisplayMetrics());
                Bitmap mNotificationLargeIcon = BitmapUtil.decodeSampledResource(
                        context.getResources(), R.drawable.ic_launcher, width, width, false);
                // The notification shows the push title and text and is removed when tapped.
                builder.setLargeIcon(mNotificationLargeIcon)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentText(msg.text)
                        .setContentTitle(msg.title)
                        .setAutoCancel(true);
                Notification mNotification = builder.build();
                return mNotification;
            }
        };
        pushAgent.setMessageHandler(messageHandler);

        // Custom notification actions are received and ignored.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Returns the contact map that chatHelper keeps, which syncDoctorContacts fills.
     */
    public Map<String, DoctorUser> getDoctorContacts() {
        return chatHelper.getContactList();
    }

    /**
     * Reads from currentUser, so after logout this gives the temp user's username.
     */
    public String getUsername() {
        return currentUser.getUsername();
    }
}
