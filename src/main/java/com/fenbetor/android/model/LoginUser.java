package com.fenbetor.android.model;

/**
 * The signed-in account; the app extends it with its own profile fields.
 */
public class LoginUser {
    /**
     * Plain bean. Setter names give the keys BeanUtils.copyProperties matches, e.g. setWebUserId
     * takes "webUserId".
     */
    private String username;
    private String password;
    private String webUserId;
    private String telMobile;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWebUserId() {
        return webUserId;
    }

    public void setWebUserId(String webUserId) {
        this.webUserId = webUserId;
    }

    public String getTelMobile() {
        return telMobile;
    }

    public void setTelMobile(String telMobile) {
        this.telMobile = telMobile;
    }
}
