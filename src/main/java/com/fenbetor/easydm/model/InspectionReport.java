package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 检查报告
 */
public class InspectionReport implements Serializable {
    private String reportId;
    /**
     * userId is a Long matching User.id, while patientId is a separate String field; neither is
     * derived from the other.
     */
    private Long userId;
    private String patientId;
    /**
     * examDate is a String, so no date format is checked here.
     */
    private String examDate;
    /**
     * The two picture URL fields are stored independently; setting one does not fill the other.
     */
    private String pictureUrl;
    private String pictureAndroidUrl;
    /**
     * isDel and isSync are String flags and start null.
     */
    private String isDel;
    private String isSync;
    private Date createDate;
    private Date updateDate;

    public InspectionReport() {
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureAndroidUrl() {
        return pictureAndroidUrl;
    }

    public void setPictureAndroidUrl(String pictureAndroidUrl) {
        this.pictureAndroidUrl = pictureAndroidUrl;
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

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
