/*
 * Holds one consultation comment as shown in a list: who commented (name, type, doctor type and
 * code, department, hospital, job title, avatar and photo) and what was said (a content value,
 * three further values, a loosely typed map and a creation date as text). It declares no
 * constructor, so callers use the implicit no-arg one and fill it through setters. Every getter
 * returns its field directly and every setter stores the given value without checks. Unlike the
 * health-record classes beside it, it does not implement Serializable and keeps its date as a
 * String.
 */
package com.fenbetor.easydm.model;

import java.util.Map;

/**
 * 与会诊评论表
 *
 */
public class DoctorComment {

    /**
     * avatar and photoUrl are separate fields; nothing here links or chooses between them.
     */
    private String avatar;
    /**
     * cmId, cmType and otherId are opaque strings; their meaning and accepted values are set by
     * the code that fills the record.
     */
    private String cmId;

    // 就诊者ID
    private String patientId;

    private String cmType;

    private String otherId;

    //评论选项
    private String contentValue;

    /**
     * firstValue, secondValue and thirdValue are independent strings with no checks tying them to
     * contentValue.
     */
    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private String commentUserId;

    /**
     * 医生还是患者
     */
    private String commentUserType;

    /**
     * doctorTypeCode and doctorType are kept separately, so a code and its display text can
     * disagree if only one is set.
     */
    private String doctorTypeCode;

    /**
     * 所属科室
     */
    private String department;

    /**
     * 所属医院
     */
    private String hospitalName;


    /**
     * 职称
     */
    private String jobTitle;

    /**
     * 姓名
     */
    private String commentUserName;

    /**
     * entityJson is a raw Map with no key or value types, so readers must cast its entries
     * themselves.
     */
    private Map entityJson;

    /**
     * createDate here is text, not a Date, unlike the timestamp fields of the record classes.
     */
    private String createDate;
    //医生类型
    private String doctorType;
    private String photoUrl;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCmId() {
        return cmId;
    }

    public void setCmId(String cmId) {
        this.cmId = cmId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getCmType() {
        return cmType;
    }

    public void setCmType(String cmType) {
        this.cmType = cmType;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentUserType() {
        return commentUserType;
    }

    public void setCommentUserType(String commentUserType) {
        this.commentUserType = commentUserType;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }

    public String getDoctorTypeCode() {
        return doctorTypeCode;
    }

    public void setDoctorTypeCode(String doctorTypeCode) {
        this.doctorTypeCode = doctorTypeCode;
    }

    public String getContentValue() {
        return contentValue;
    }

    public void setContentValue(String contentValue) {
        this.contentValue = contentValue;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    /**
     * Returns the same Map the setter stored, so changes made through it affect this comment's
     * data.
     */
    public Map getEntityJson() {
        return entityJson;
    }

    /**
     * Stores the given Map reference as is; a null argument leaves entityJson null.
     */
    public void setEntityJson(Map entityJson) {
        this.entityJson = entityJson;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

}
