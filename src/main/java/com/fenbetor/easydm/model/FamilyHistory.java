package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 家族史
 */
public class FamilyHistory implements Serializable {
    private String familyId;
    private Long userId;
    /**
     * Two disease codes are kept side by side; setting one leaves the other unchanged.
     */
    private String illnessIcdCode;
    private String illnessCode;
    private String illnessName;
    private String illnessDesc;
    /**
     * confirmDate is free text, unlike the Date-typed createDate and updateDate, so no format is
     * enforced here.
     */
    private String confirmDate;
    /**
     * isSick is a String flag. It is null when unset, so compare it with equals.
     */
    private String isSick;
    private Date updateDate;
    private Date createDate;
    private String isSync;

    public FamilyHistory() {
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getIllnessIcdCode() {
        return illnessIcdCode;
    }

    public void setIllnessIcdCode(String illnessIcdCode) {
        this.illnessIcdCode = illnessIcdCode;
    }

    public String getIllnessCode() {
        return illnessCode;
    }

    public void setIllnessCode(String illnessCode) {
        this.illnessCode = illnessCode;
    }

    public String getIllnessName() {
        return illnessName;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public String getIllnessDesc() {
        return illnessDesc;
    }

    public void setIllnessDesc(String illnessDesc) {
        this.illnessDesc = illnessDesc;
    }

    public String getConfirmDate() {
        return confirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

    public String getIsSick() {
        return isSick;
    }

    public void setIsSick(String isSick) {
        this.isSick = isSick;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    /**
     * Stores the caller's Date without copying; later changes to that object show up here.
     */
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }
}
