package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 运动记录，sportId "#" 为计步记录
 */
public class Exercise implements Serializable {
    private String exerciseId;
    private Long userId;
    /**
     * sportId is a String, so a non-numeric marker can sit beside numeric ids; compare it with
     * equals, not ==.
     */
    private String sportId;
    private String sportName;
    /**
     * sportType is an Integer, but sportTypeName, duration, steps, distance and calories are all
     * Strings, so those need parsing before arithmetic.
     */
    private Integer sportType;
    private String sportTypeName;
    private String sportDay;
    private String sportDate;
    private String sportDuration;
    private String sportSteps;
    private String sportDistance;
    /**
     * burnCalories is a String here but an Integer in Sport and SportFreq, so copying between them
     * needs conversion.
     */
    private String burnCalories;
    private String dataOriginCode;
    private String remark;
    /**
     * isDel and isSync are String flags. An unset flag reads as null, distinct from any stored
     * value, so compare with equals.
     */
    private String isDel;
    private String isSync;
    private Date createDate;
    private Date updateDate;

    public Exercise() {
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getSportId() {
        return sportId;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public Integer getSportType() {
        return sportType;
    }

    public void setSportType(Integer sportType) {
        this.sportType = sportType;
    }

    public String getSportTypeName() {
        return sportTypeName;
    }

    public void setSportTypeName(String sportTypeName) {
        this.sportTypeName = sportTypeName;
    }

    public String getSportDay() {
        return sportDay;
    }

    public void setSportDay(String sportDay) {
        this.sportDay = sportDay;
    }

    public String getSportDate() {
        return sportDate;
    }

    public void setSportDate(String sportDate) {
        this.sportDate = sportDate;
    }

    public String getSportDuration() {
        return sportDuration;
    }

    public void setSportDuration(String sportDuration) {
        this.sportDuration = sportDuration;
    }

    public String getSportSteps() {
        return sportSteps;
    }

    public void setSportSteps(String sportSteps) {
        this.sportSteps = sportSteps;
    }

    public String getSportDistance() {
        return sportDistance;
    }

    public void setSportDistance(String sportDistance) {
        this.sportDistance = sportDistance;
    }

    public String getBurnCalories() {
        return burnCalories;
    }

    public void setBurnCalories(String burnCalories) {
        this.burnCalories = burnCalories;
    }

    public String getDataOriginCode() {
        return dataOriginCode;
    }

    public void setDataOriginCode(String dataOriginCode) {
        this.dataOriginCode = dataOriginCode;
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
     * Getters return the stored Date itself and setters keep the caller's reference, so mutating
     * either side changes this record.
     */
    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
