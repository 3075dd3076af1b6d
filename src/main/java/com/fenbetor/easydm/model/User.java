package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 本地用户
 */
public class User implements Serializable {
    /**
     * id is the local Long key and webUserId is a separate String; nothing here keeps the two in
     * step.
     */
    private Long id;
    private String webUserId;
    private String username;
    private String telMobile;
    private String nickname;
    private String name;
    private String avatar;
    /**
     * sex and sexCode, and dmType and dmTypeCode, are stored in pairs; setting one field of a pair
     * leaves the other unchanged.
     */
    private String sex;
    private String sexCode;
    /**
     * birthday and diagnoseDate are Strings, so no date format is checked here.
     */
    private String birthday;
    private String dmType;
    private String dmTypeCode;
    private String diagnoseDate;
    /**
     * Height and weight are Integers, so only whole numbers fit, and unset values are null, not 0.
     */
    private Integer originHeight;
    private Integer originWeight;
    /**
     * isTempUser is an Integer flag, unlike the String flags on other records; unboxing it while
     * null throws NullPointerException.
     */
    private Integer isTempUser;
    private String lastSyncState;
    private Date createDate;
    private Date updateDate;

    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWebUserId() {
        return webUserId;
    }

    public void setWebUserId(String webUserId) {
        this.webUserId = webUserId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTelMobile() {
        return telMobile;
    }

    public void setTelMobile(String telMobile) {
        this.telMobile = telMobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDmType() {
        return dmType;
    }

    public void setDmType(String dmType) {
        this.dmType = dmType;
    }

    public String getDmTypeCode() {
        return dmTypeCode;
    }

    public void setDmTypeCode(String dmTypeCode) {
        this.dmTypeCode = dmTypeCode;
    }

    public String getDiagnoseDate() {
        return diagnoseDate;
    }

    public void setDiagnoseDate(String diagnoseDate) {
        this.diagnoseDate = diagnoseDate;
    }

    public Integer getOriginHeight() {
        return originHeight;
    }

    public void setOriginHeight(Integer originHeight) {
        this.originHeight = originHeight;
    }

    public Integer getOriginWeight() {
        return originWeight;
    }

    public void setOriginWeight(Integer originWeight) {
        this.originWeight = originWeight;
    }

    public Integer getIsTempUser() {
        return isTempUser;
    }

    public void setIsTempUser(Integer isTempUser) {
        this.isTempUser = isTempUser;
    }

    public String getLastSyncState() {
        return lastSyncState;
    }

    public void setLastSyncState(String lastSyncState) {
        this.lastSyncState = lastSyncState;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the stored Date itself; mutating it changes this user.
     */
    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
