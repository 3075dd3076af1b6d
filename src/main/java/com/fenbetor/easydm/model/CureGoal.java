/*
 * Keeps one user's treatment targets: blood-sugar limits before and after meals and a lower limit,
 * the a1c value, the sbp and dbp targets, a weight target, exercise duration, calorie intake and
 * sugar content, plus bookkeeping fields. It only stores values, filled by the full constructor or
 * setters and read back by getters without checks or conversion. Every field is a String, Long or
 * Date, so instances can be written with Java serialization. Comparing a reading against these
 * targets is left to the callers that parse the strings.
 */
package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * 每个用户的血压目标和血糖目标
 */
public class CureGoal implements Serializable {
    private String cureGoalId;
    /**
     * userId is a boxed Long and may be null until the goal is tied to a user.
     */
    private Long userId;
    /**
     * The three blood-sugar targets are stored as text, so a missing target can be null or "" and
     * the reader must parse and handle both.
     */
    private String bsPreMeal;
    private String bsAfterMeal;
    private String bsLowerLimit;
    private String a1c;
    /**
     * These sbp and dbp targets share their names with the readings in BloodPressure, but both are
     * held here as unparsed strings.
     */
    private String sbp;
    private String dbp;
    /**
     * Weight, exercise duration, calorie and sugar targets carry no unit field of their own; their
     * units are fixed by whoever writes them.
     */
    private String weight;
    private String sportDuration;
    private String takeCalories;
    private String sugarContent;
    private Date updateDate;
    private Date createDate;
    /**
     * isSync is a String flag rather than a boolean, like in the other record classes.
     */
    private String isSync;

    /**
     * Leaves every target null, so a goal built this way has no limits until setters fill them.
     */
    public CureGoal() {
    }

    public CureGoal(String cureGoalId) {
        this.cureGoalId = cureGoalId;
    }

    /**
     * Values are assigned strictly by position and nearly all are Strings, so swapping bsPreMeal
     * and bsAfterMeal, or sbp and dbp, compiles but stores each target in the other's field.
     */
    public CureGoal(String cureGoalId, Long userId, String bsPreMeal, String bsAfterMeal, String bsLowerLimit, String a1c, String sbp, String dbp, String weight, String sportDuration, String takeCalories, String sugarContent, Date updateDate, Date createDate, String isSync) {
        this.cureGoalId = cureGoalId;
        this.userId = userId;
        this.bsPreMeal = bsPreMeal;
        this.bsAfterMeal = bsAfterMeal;
        this.bsLowerLimit = bsLowerLimit;
        this.a1c = a1c;
        this.sbp = sbp;
        this.dbp = dbp;
        this.weight = weight;
        this.sportDuration = sportDuration;
        this.takeCalories = takeCalories;
        this.sugarContent = sugarContent;
        this.updateDate = updateDate;
        this.createDate = createDate;
        this.isSync = isSync;
    }

    /**
     * These accessors copy values in and out unchanged, with no range checks on any target.
     */
    public String getCureGoalId() {
        return this.cureGoalId;
    }

    public void setCureGoalId(String cureGoalId) {
        this.cureGoalId = cureGoalId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getBsPreMeal() {
        return this.bsPreMeal;
    }

    public void setBsPreMeal(String bsPreMeal) {
        this.bsPreMeal = bsPreMeal;
    }

    public String getBsAfterMeal() {
        return this.bsAfterMeal;
    }

    public void setBsAfterMeal(String bsAfterMeal) {
        this.bsAfterMeal = bsAfterMeal;
    }

    public String getBsLowerLimit() {
        return this.bsLowerLimit;
    }

    public void setBsLowerLimit(String bsLowerLimit) {
        this.bsLowerLimit = bsLowerLimit;
    }

    public String getA1c() {
        return this.a1c;
    }

    public void setA1c(String a1c) {
        this.a1c = a1c;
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

    public String getWeight() {
        return this.weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getSportDuration() {
        return this.sportDuration;
    }

    public void setSportDuration(String sportDuration) {
        this.sportDuration = sportDuration;
    }

    public String getTakeCalories() {
        return this.takeCalories;
    }

    public void setTakeCalories(String takeCalories) {
        this.takeCalories = takeCalories;
    }

    public String getSugarContent() {
        return this.sugarContent;
    }

    public void setSugarContent(String sugarContent) {
        this.sugarContent = sugarContent;
    }

    /**
     * Returns the stored Date object itself, so changes made through it show up in this goal.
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
