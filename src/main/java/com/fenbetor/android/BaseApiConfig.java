package com.fenbetor.android;

/**
 * Server settings of the app: base URL, client identity and what to do when the login expired.
 */
public abstract class BaseApiConfig {
    public abstract String getBaseUrl();

    public abstract String getVersionCode();

    public abstract void setVersionCode(String versionCode);

    public abstract String getClientId();

    public abstract String getVersionName();

    /**
     * @return true when the error was handled (e.g. the user was sent to the login screen)
     */
    public abstract boolean handleLoginExpired(Object error);
}
