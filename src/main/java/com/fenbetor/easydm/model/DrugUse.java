/*
 * Holds one medication entry for a user as a plain Serializable bean, with identity, timing,
 * detail, complaint, deletion and sync fields plus an attached list of individual drugs. It has no
 * logic: every value goes in through a constructor or setter and comes back unchanged from the
 * matching getter. The full constructor fills every scalar field but not the drug list, so a
 * caller that needs the list must call setDrugs separately. Flags and day or date values are plain
 * strings, so their formats are set by the code that writes them.
 */
package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 用药消息
 * </pre>
 */
public class DrugUse implements Serializable {

    /**
     * Record key is a String, unlike userId which is a Long; the one-argument constructor sets
     * only this field and leaves the rest null.
     */
    private String drugUseId;
    private Long userId;
    /**
     * monitorTime and monitorTimeCode are set independently, so nothing here keeps the name and
     * its code in step.
     */
    private String monitorTime;
    private String monitorTimeCode;
    /**
     * useDay and useDate are kept as text and never parsed here, so any format the writer chooses
     * is stored as is.
     */
    private String useDay;
    private String useDate;
    private String drugDetail;
    private String complaintCode;
    private String complaintName;
    private String desc;
    private String remark;
    /**
     * isDel and isSync are String flags rather than booleans; null, empty and any other text are
     * all stored without checks.
     */
    private String isDel;
    private Date updateDate;
    private Date createDate;
    private String isSync;

    // 用药列表
    private List<Map> drugs;

    public DrugUse() {
    }

    public DrugUse(String drugUseId) {
        this.drugUseId = drugUseId;
    }

    /**
     * Parameter order follows field order; since most parameters are String, swapping two of them
     * compiles silently and stores values in the wrong fields.
     */
    public DrugUse(String drugUseId, Long userId, String monitorTime, String monitorTimeCode, String useDay, String useDate, String drugDetail, String complaintCode, String complaintName, String desc, String remark, String isDel, Date updateDate, Date createDate, String isSync) {
        this.drugUseId = drugUseId;
        this.userId = userId;
        this.monitorTime = monitorTime;
        this.monitorTimeCode = monitorTimeCode;
        this.useDay = useDay;
        this.useDate = useDate;
        this.drugDetail = drugDetail;
        this.complaintCode = complaintCode;
        this.complaintName = complaintName;
        this.desc = desc;
        this.remark = remark;
        this.isDel = isDel;
        this.updateDate = updateDate;
        this.createDate = createDate;
        this.isSync = isSync;
    }

    public String getDrugUseId() {
        return drugUseId;
    }

    public void setDrugUseId(String drugUseId) {
        this.drugUseId = drugUseId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getMonitorTime() {
        return monitorTime;
    }

    public void setMonitorTime(String monitorTime) {
        this.monitorTime = monitorTime;
    }

    public String getMonitorTimeCode() {
        return monitorTimeCode;
    }

    public void setMonitorTimeCode(String monitorTimeCode) {
        this.monitorTimeCode = monitorTimeCode;
    }

    public String getUseDay() {
        return useDay;
    }

    public void setUseDay(String useDay) {
        this.useDay = useDay;
    }

    public String getUseDate() {
        return useDate;
    }

    public void setUseDate(String useDate) {
        this.useDate = useDate;
    }

    public String getDrugDetail() {
        return drugDetail;
    }

    public void setDrugDetail(String drugDetail) {
        this.drugDetail = drugDetail;
    }

    public String getComplaintCode() {
        return complaintCode;
    }

    public void setComplaintCode(String complaintCode) {
        this.complaintCode = complaintCode;
    }

    public String getComplaintName() {
        return complaintName;
    }

    public void setComplaintName(String complaintName) {
        this.complaintName = complaintName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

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

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getDrugs, and null is accepted.
     */
    public void setDrugs(List<Map> drugs) {
        this.drugs = drugs;
    }

    public List<Map> getDrugs() {
        return drugs;
    }
}
