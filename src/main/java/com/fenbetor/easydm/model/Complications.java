/*
 * Stores one complication entry for a user: the illness identified by an ICD code and a second
 * illness code, its name and description, when it was confirmed, whether the user has it, and
 * bookkeeping fields. Values go in through the full constructor or setters and come out unchanged
 * through getters, with no checks. All field types are serializable, so the record supports Java
 * serialization.
 */
package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的并发症信息
 */
public class Complications implements Serializable {
    private String complicationsId;
    /**
     * userId is a boxed Long, so it can be null for a record not yet tied to a user.
     */
    private Long userId;
    /**
     * The illness is identified twice, by illnessIcdCode and by illnessCode; nothing here keeps
     * the two in step.
     */
    private String illnessIcdCode;
    private String illnessCode;
    private String illnessName;
    private String illnessDesc;
    /**
     * confirmDate is free text while updateDate and createDate are Date objects, so the two kinds
     * of date are handled differently by callers.
     */
    private String confirmDate;
    /**
     * isSick and isSync are String flags, not booleans; the values they take are decided outside
     * this class.
     */
    private String isSick;
    private Date updateDate;
    private Date createDate;
    private String isSync;

    public Complications() {
    }

    public Complications(String complicationsId) {
        this.complicationsId = complicationsId;
    }

    /**
     * Parameters map to fields by position; most are Strings, so a swapped pair such as
     * illnessCode and illnessIcdCode compiles but lands in the wrong fields.
     */
    public Complications(String complicationsId, Long userId, String illnessIcdCode, String illnessCode, String illnessName, String illnessDesc, String confirmDate, String isSick, Date updateDate, Date createDate, String isSync) {
        this.complicationsId = complicationsId;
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

    /**
     * Accessors pass values through untouched, and the Date getters return the stored instances
     * themselves.
     */
    public String getComplicationsId() {
        return this.complicationsId;
    }

    public void setComplicationsId(String complicationsId) {
        this.complicationsId = complicationsId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getIllnessIcdCode() {
        return this.illnessIcdCode;
    }

    public void setIllnessIcdCode(String illnessIcdCode) {
        this.illnessIcdCode = illnessIcdCode;
    }

    public String getIllnessCode() {
        return this.illnessCode;
    }

    public void setIllnessCode(String illnessCode) {
        this.illnessCode = illnessCode;
    }

    public String getIllnessName() {
        return this.illnessName;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public String getIllnessDesc() {
        return this.illnessDesc;
    }

    public void setIllnessDesc(String illnessDesc) {
        this.illnessDesc = illnessDesc;
    }

    public String getConfirmDate() {
        return this.confirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

    public String getIsSick() {
        return this.isSick;
    }

    public void setIsSick(String isSick) {
        this.isSick = isSick;
    }

    public Date getUpdateDate() {
        return this.updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getIsSync() {
        return this.isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }
}
