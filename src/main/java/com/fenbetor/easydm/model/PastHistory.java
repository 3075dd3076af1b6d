/*
 * Records one past-illness entry for a user as a Serializable bean holding the illness codes,
 * name, description, confirmation date, an is-sick flag, timestamps and a sync flag; it has no
 * logic, and every value passes through its constructors and accessors unchanged.
 */
package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * <pre>
 * 既往病史
 * </pre>
 */
public class PastHistory implements Serializable {

    private String pastId;
    private Long userId;
    /**
     * illnessIcdCode and illnessCode are two separate code fields; neither is derived from the
     * other here.
     */
    private String illnessIcdCode;
    private String illnessCode;
    private String illnessName;
    private String illnessDesc;
    /**
     * Kept as text and never parsed, so this class enforces no date format.
     */
    private String confirmDate;
    /**
     * String flag, so any text, empty or null, is accepted.
     */
    private String isSick;
    private Date updateDate;
    private Date createDate;
    private String isSync;

    public PastHistory() {
    }

    public PastHistory(String pastId) {
        this.pastId = pastId;
    }

    /**
     * Parameters follow field order; most are String, so swapping two of them compiles and stores
     * values in the wrong fields.
     */
    public PastHistory(String pastId, Long userId, String illnessIcdCode, String illnessCode, String illnessName, String illnessDesc, String confirmDate, String isSick, Date updateDate, Date createDate, String isSync) {
        this.pastId = pastId;
        this.userId = userId;
        this.illnessIcdCode = illnessIcdCode;
        this.illnessCode = illnessCode;
        this.illnessName = illnessName;
        this.illnessDesc = illnessDesc;
        this.confirmDate = confirmDate;
        this.isSick = isSick;
        this.updateDate = updateDate;
        this.createDate = createDate;
        this.isSync = isSync;
    }

    public String getPastId() {
        return pastId;
    }

    public void setPastId(String pastId) {
        this.pastId = pastId;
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

    /**
     * Returns the stored Date reference rather than a copy.
     */
    public Date getUpdateDate() {
        return updateDate;
    }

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
