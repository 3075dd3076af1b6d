package com.fenbetor.easydm.model;

import java.io.Serializable;

/**
 * 医生信息
 */
public class DoctorInfo implements Serializable {
    /**
     * Every field but sort is a String, so the counts and ratings below are kept as text and must
     * be parsed before arithmetic.
     */
    private String username;
    private String doctorId;
    private String name;
    private String avatar;
    private String userType;
    /**
     * hospitalId is a String, the same type as Hospital.hospitalId.
     */
    private String hospitalId;
    private String hospitalName;
    private String department;
    private String jobTitle;
    /**
     * speciality and special are separate fields; setting one leaves the other unchanged.
     */
    private String speciality;
    private String special;
    private String introduce;
    private String certification;
    private String certificationCode;
    private String attentionCode;
    /**
     * fansCount is text. Compared as strings, "9" sorts after "10", so parse it before ordering.
     */
    private String fansCount;
    private String levels;
    /**
     * levelExceed, attitudeExceed and recommendExceed are unchecked Strings; any numeric meaning
     * has to be parsed by the reader.
     */
    private String levelExceed;
    private String attitudes;
    private String attitudeExceed;
    private String recommends;
    private String recommendExceed;
    /**
     * sort is the only Integer field. It is null, not 0, until set, so unboxing it without a check
     * throws NullPointerException.
     */
    private Integer sort;

    /**
     * This is the only constructor, so a new instance has every field null.
     */
    public DoctorInfo() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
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

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getCertificationCode() {
        return certificationCode;
    }

    public void setCertificationCode(String certificationCode) {
        this.certificationCode = certificationCode;
    }

    public String getAttentionCode() {
        return attentionCode;
    }

    public void setAttentionCode(String attentionCode) {
        this.attentionCode = attentionCode;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public String getLevelExceed() {
        return levelExceed;
    }

    public void setLevelExceed(String levelExceed) {
        this.levelExceed = levelExceed;
    }

    public String getAttitudes() {
        return attitudes;
    }

    public void setAttitudes(String attitudes) {
        this.attitudes = attitudes;
    }

    public String getAttitudeExceed() {
        return attitudeExceed;
    }

    public void setAttitudeExceed(String attitudeExceed) {
        this.attitudeExceed = attitudeExceed;
    }

    public String getRecommends() {
        return recommends;
    }

    public void setRecommends(String recommends) {
        this.recommends = recommends;
    }

    public String getRecommendExceed() {
        return recommendExceed;
    }

    public void setRecommendExceed(String recommendExceed) {
        this.recommendExceed = recommendExceed;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
