/*
 * Supplies the base configuration with the service URL, client id and version data, and reacts to
 * an expired login by logging a signed-in user out and opening the login screen.
 */
package com.fenbetor.easydm.api;

import android.content.Intent;

import com.fenbetor.android.BaseApiConfig;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.profile.LoginActivity;

public class ApiConfig extends BaseApiConfig {

    /**
     * The easydm.baseUrl system property overrides the base URL; the hard-coded default applies
     * when it is unset.
     */
    private String baseUrl = System.getProperty("easydm.baseUrl", "http://api.service.example/mobile/rest");
    private String versionCode = String.valueOf(210160229);
    private String versionName = "1.0.0";
    private String clientId = "easydm-android";


    @Override
    public String getBaseUrl() {
        return this.baseUrl;
    }

    @Override
    public String getVersionCode() {
        return this.versionCode;
    }

    @Override
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String getClientId() {
        return this.clientId;
    }

    @Override
    public String getVersionName() {
        return this.versionName;
    }
    @Override
    public boolean handleLoginExpired(Object error) {
        boolean loginExpired= false;
        // Nothing happens and false is returned when no user is logged in.
        if(EasyDMApplication.getInstance().isLoggedIn()) {
            //如果已经登陆
            EasyDMApplication.getInstance().logout();

            Intent mIntent = new Intent(EasyDMApplication.getInstance(), LoginActivity.class);
            // The activity is started from the application context rather than an Activity, so
            // Android needs the new-task flag.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            EasyDMApplication.getInstance().startActivity(mIntent);

            ToastUtils.show("登录状态失效,请重新登录");
            loginExpired = true;
        }
        return loginExpired;
    }
}
