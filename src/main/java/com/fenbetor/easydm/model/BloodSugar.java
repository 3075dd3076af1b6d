/*
 * Holds one blood-sugar record for a user: an id, the owning user, the measuring day and time, a
 * single measured value with its unit, a complaint, a remark and bookkeeping fields. It only
 * stores values; the full constructor or the setters fill it and the getters read it back
 * unchanged. Because each field is a String, Long or Date, an instance can be written with Java
 * serialization. Parsing the measured value and checking its range are left to the code that uses
 * the record.
 */
package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 血糖
 */
public class BloodSugar implements Serializable {
    /**
     * The record id is text, while userId is a boxed Long that may be null.
     */
    private String bloodSugarId;
    private Long userId;
    private String measureDay;
    private String measureDate;
    private String monitorTime;
    private String monitorTimeCode;
    /**
     * The reading is a single String instead of a number, so "", null or non-numeric text is
     * stored as given; unit travels with it, also as free text.
     */
    private String measureValue;
    private String unit;
    private String complaintCode;
    private String complaintName;
    private String remark;
    /**
     * isDel and isSync are String flags, not booleans; their accepted values are set elsewhere in
     * the program.
     */
    private String isDel;
    private String dataOriginCode;
    private String deviceId;
    /**
     * Only the two bookkeeping timestamps are Date objects; measureDay and measureDate above stay
     * as strings.
     */
    private Date updateDate;
    private Date createDate;
    private String isSync;


    /**
     * All fields start null, so a record built this way is filled through setters.
     */
    public BloodSugar() {
    }

    public BloodSugar(String bloodSugarId) {
        this.bloodSugarId = bloodSugarId;
    }

    /**
     * Values are assigned purely by position; since almost every parameter is a String, passing
     * measureValue and unit in swapped order compiles without error but stores them in the wrong
     * fields.
     */
    public BloodSugar(String bloodSugarId, Long userId, String measureDay, String measureDate, String monitorTime, String monitorTimeCode, String measureValue, String unit, String complaintCode, String complaintName, String remark, String isDel, String dataOriginCode, String deviceId, Date updateDate, Date createDate, String isSync) {
        this.bloodSugarId = bloodSugarId;
        this.userId = userId;
        this.measureDay = measureDay;
        this.measureDate = measureDate;
        this.monitorTime = monitorTime;
        this.monitorTimeCode = monitorTimeCode;
        this.measureValue = measureValue;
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
     * The getters and setters below copy references straight in and out, with no checks; the Date
     * getters hand back the stored instance itself.
     */
    public String getBloodSugarId() {
        return this.bloodSugarId;
    }

    public void setBloodSugarId(String bloodSugarId) {
        this.bloodSugarId = bloodSugarId;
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

    public String getMeasureValue() {
        return this.measureValue;
    }

    public void setMeasureValue(String measureValue) {
        this.measureValue = measureValue;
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
