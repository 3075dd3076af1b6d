package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 提醒：01 用药，02 血压，03 血糖
 */
public class Remind implements Serializable {
    private String remindId;
    private Long userId;
    /**
     * type is a String, so the two-digit codes from the class comment keep their leading zero.
     * "01" and "1" are not equal.
     */
    private String type;
    private String title;
    private String point;
    private String startDate;
    /**
     * freq and freqCode are separate Strings; updating one leaves the other as it was.
     */
    private String freq;
    private String freqCode;
    /**
     * times and drugDetail are plain Strings with no structure enforced here.
     */
    private String times;
    private String drugDetail;
    /**
     * isRemind, isDel and isSync are String flags. They are null until set and should be compared
     * with equals.
     */
    private String isRemind;
    private String isDel;
    private String isSync;
    private Date createDate;
    private Date updateDate;

    public Remind() {
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getFreqCode() {
        return freqCode;
    }

    public void setFreqCode(String freqCode) {
        this.freqCode = freqCode;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getDrugDetail() {
        return drugDetail;
    }

    public void setDrugDetail(String drugDetail) {
        this.drugDetail = drugDetail;
    }

    public String getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(String isRemind) {
        this.isRemind = isRemind;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the stored Date itself; mutating it changes this record.
     */
    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
