/*
 * Stores one lifestyle snapshot for a user as a Serializable bean: smoking and drinking flags,
 * exercise intensity and frequency each as a name plus a code, exercise duration, two timestamps
 * and a sync flag. It holds data only, with no checks and no logic across fields. Every field is a
 * reference type, so unset values are null rather than defaults.
 */
package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * <pre>
 * 生活习惯:
 * 每次选择哪个状态，就新增/修改一条记录
 * 记录生活习惯选择的时间，便于结合其他消息一同最近一条消息来判断状态。
 * </pre>
 */
public class LiveBehavior implements Serializable {

    /**
     * String record key; the one-argument constructor sets only this and leaves the rest null.
     */
    private String liveBehaviorId;
    private Long userId;
    /**
     * isSmoking and isDrinking are text rather than boolean, so any string, including empty, is
     * stored unchecked.
     */
    private String isSmoking;
    private String isDrinking;
    /**
     * Each exercise code sits beside its display field, and the two members of a pair are set
     * independently.
     */
    private String exerciseIntensityCode;
    private String exerciseIntensity;
    private String exerciseFreqCode;
    private String exerciseFreq;
    /**
     * Kept as text with no unit fixed here, so its meaning depends on the writer.
     */
    private String exerciseDuration;
    /**
     * updateDate and createDate are the only time fields; this class sets neither, so whoever
     * creates or changes a record must set them to keep its time available.
     */
    private Date updateDate;
    private Date createDate;
    private String isSync;

    public LiveBehavior() {
    }

    public LiveBehavior(String liveBehaviorId) {
        this.liveBehaviorId = liveBehaviorId;
    }

    /**
     * Parameters follow field order; most are String, so misordered arguments compile without
     * error.
     */
    public LiveBehavior(String liveBehaviorId, Long userId, String isSmoking, String isDrinking, String exerciseIntensityCode, String exerciseIntensity, String exerciseFreqCode, String exerciseFreq, String exerciseDuration, Date updateDate, Date createDate, String isSync) {
        this.liveBehaviorId = liveBehaviorId;
        this.userId = userId;
        this.isSmoking = isSmoking;
        this.isDrinking = isDrinking;
        this.exerciseIntensityCode = exerciseIntensityCode;
        this.exerciseIntensity = exerciseIntensity;
        this.exerciseFreqCode = exerciseFreqCode;
        this.exerciseFreq = exerciseFreq;
        this.exerciseDuration = exerciseDuration;
        this.updateDate = updateDate;
        this.createDate = createDate;
        this.isSync = isSync;
    }

    public String getLiveBehaviorId() {
        return liveBehaviorId;
    }

    public void setLiveBehaviorId(String liveBehaviorId) {
        this.liveBehaviorId = liveBehaviorId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getIsSmoking() {
        return isSmoking;
    }

    public void setIsSmoking(String isSmoking) {
        this.isSmoking = isSmoking;
    }

    public String getIsDrinking() {
        return isDrinking;
    }

    public void setIsDrinking(String isDrinking) {
        this.isDrinking = isDrinking;
    }

    public String getExerciseIntensityCode() {
        return exerciseIntensityCode;
    }

    public void setExerciseIntensityCode(String exerciseIntensityCode) {
        this.exerciseIntensityCode = exerciseIntensityCode;
    }

    public String getExerciseIntensity() {
        return exerciseIntensity;
    }

    public void setExerciseIntensity(String exerciseIntensity) {
        this.exerciseIntensity = exerciseIntensity;
    }

    public String getExerciseFreqCode() {
        return exerciseFreqCode;
    }

    public void setExerciseFreqCode(String exerciseFreqCode) {
        this.exerciseFreqCode = exerciseFreqCode;
    }

    public String getExerciseFreq() {
        return exerciseFreq;
    }

    public void setExerciseFreq(String exerciseFreq) {
        this.exerciseFreq = exerciseFreq;
    }

    public String getExerciseDuration() {
        return exerciseDuration;
    }

    public void setExerciseDuration(String exerciseDuration) {
        this.exerciseDuration = exerciseDuration;
    }

    /**
     * Returns the stored Date instance itself, so changes made to it by the caller alter the
     * record.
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

    /**
     * Stores the flag as given; nothing in this class changes it when other fields are set.
     */
    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

}
