/*
 * Holds one blood-pressure record for a user: an id, the owning user, when and at which monitoring
 * time it was measured, the readings, a complaint, a remark and bookkeeping fields. It has no
 * behaviour beyond storing values. Callers fill it either through the full constructor or through
 * setters, and read it back through the matching getters. Every field type is String, Long or
 * Date, so instances can be written with Java serialization. No value is checked or converted
 * here, so parsing and validation of the readings happen wherever they are used.
 */
package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 血压
 */

public class BloodPressure implements Serializable {
    /**
     * The record id is a String while the owning userId is a boxed Long, which can hold null when
     * no user is set.
     */
    private String bloodPressureId;
    private Long userId;
    /**
     * measureDay and measureDate are stored as free text, while updateDate and createDate are Date
     * objects; the text format is decided by whoever fills the record.
     */
    private String measureDay;
    private String measureDate;
    private String monitorTime;
    private String monitorTimeCode;
    /**
     * The readings sbp, dbp and heartRate and their unit are kept as strings, so an empty or
     * non-numeric value passes through unchanged and must be parsed by the reader.
     */
    private String sbp;
    private String dbp;
    private String heartRate;
    private String unit;
    /**
     * The complaint is carried both as a code and as a display name; nothing here keeps the two
     * consistent.
     */
    private String complaintCode;
    private String complaintName;
    private String remark;
    /**
     * isDel and isSync are String flags rather than booleans, so callers compare them against
     * whatever values the rest of the program writes.
     */
    private String isDel;
    private String dataOriginCode;
    private String deviceId;
    private Date updateDate;
    private Date createDate;
    private String isSync;

    /**
     * Leaves every field null, for frameworks or callers that fill the record through setters.
     */
    public BloodPressure() {
    }

    /**
     * Sets only the id; all other fields start as null.
     */
    public BloodPressure(String bloodPressureId) {
        this.bloodPressureId = bloodPressureId;
    }

    /**
     * Arguments are assigned strictly by position and most of them are Strings, so swapping two of
     * them, such as sbp and dbp, still compiles but stores the values in the wrong fields; keep
     * the order in step with any caller.
     */
    public BloodPressure(String bloodPressureId,
                         Long userId,
                         String measureDay,
                         String measureDate,
                         String monitorTime,
                         String monitorTimeCode,
                         String sbp,
                         String dbp,
                         String heartRate,
                         String unit,
                         String complaintCode,
                         String complaintName,
                         String remark,
                         String isDel,
                         String dataOriginCode,
                         String deviceId,
                         Date updateDate,
                         Date createDate,
                         String isSync) {
        this.bloodPressureId = bloodPressureId;
        this.userId = userId;
        this.measureDay = measureDay;
        this.measureDate = measureDate;
        this.monitorTime = monitorTime;
        this.monitorTimeCode = monitorTimeCode;
        this.sbp = sbp;
        this.dbp = dbp;
        this.heartRate = heartRate;
        this.unit = unit;
        this.complaintCode = complaintCode;
        this.complaintName = complaintName;
        this.remark = remark;
        this.isDel = isDel;
        this.dataOriginCode = dataOriginCode;
        this.deviceId = deviceId;
        this.updateDate = updateDate;
        this.createDate = createDate;
        this.isSync = isSync;
    }

    /**
     * The accessors below store and return fields directly, with no validation, trimming or null
     * checks.
     */
    public String getBloodPressureId() {
        return this.bloodPressureId;
    }

    public void setBloodPressureId(String bloodPressureId) {
        this.bloodPressureId = bloodPressureId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getMeasureDay() {
        return this.measureDay;
    }

    public void setMeasureDay(String measureDay) {
        this.measureDay = measureDay;
    }

    public String getMeasureDate() {
        return this.measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }

    public String getMonitorTime() {
        return this.monitorTime;
    }

    public void setMonitorTime(String monitorTime) {
        this.monitorTime = monitorTime;
    }

    public String getMonitorTimeCode() {
        return this.monitorTimeCode;
    }

    public void setMonitorTimeCode(String monitorTimeCode) {
        this.monitorTimeCode = monitorTimeCode;
    }

    public String getSbp() {
        return this.sbp;
    }

    public void setSbp(String sbp) {
        this.sbp = sbp;
    }

    public String getDbp() {
        return this.dbp;
    }

    public void setDbp(String dbp) {
        this.dbp = dbp;
    }

    public String getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getComplaintCode() {
        return this.complaintCode;
    }

    public void setComplaintCode(String complaintCode) {
        this.complaintCode = complaintCode;
    }

    public String getComplaintName() {
        return this.complaintName;
    }

    public void setComplaintName(String complaintName) {
        this.complaintName = complaintName;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsDel() {
        return this.isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getDataOriginCode() {
        return this.dataOriginCode;
    }

    public void setDataOriginCode(String dataOriginCode) {
        this.dataOriginCode = dataOriginCode;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the stored Date instance itself, so a caller that mutates it also changes this
     * record.
     */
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
