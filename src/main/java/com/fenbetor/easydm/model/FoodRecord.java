/*
 * Holds one meal record for a user as a Serializable bean: when the meal was eaten, which meal
 * slot it belongs to, whole-meal sugar and calorie figures, picture locations, complaint details,
 * and deletion and sync flags. It has no behaviour beyond constructors and accessors, so every
 * value is stored exactly as supplied. The full constructor sets every field, while the
 * one-argument constructor sets only the record key and leaves the rest null. Numbers, days and
 * flags are all kept as text, so parsing and validation belong to the code that reads or writes
 * them.
 */
package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * <pre>
 * 饮食信息
 * </pre>
 */
public class FoodRecord implements Serializable {

    /**
     * String record key, while userId is a Long.
     */
    private String foodRecordId;
    private Long userId;
    /**
     * eatDay and eatTime are separate strings with no parsing here; combining them into a point in
     * time is up to the reader.
     */
    private String eatDay;
    private String eatTime;
    /**
     * timeCode and timeName are stored independently, so changing one does not update the other.
     */
    private String timeCode;
    private String timeName;
    /**
     * sugarWhole and caloriesWhole are Strings, so arithmetic needs parsing first, and empty or
     * non-numeric text is stored without complaint.
     */
    private String sugarWhole;
    private String caloriesWhole;
    /**
     * Three picture URL fields are kept side by side; each is set on its own and none is derived
     * from another.
     */
    private String pictureUrl;
    private String pictureAndroidUrl;
    private String pictureIosUrl;
    private String complaintCode;
    private String complaintName;
    private String desc;
    private String remark;
    /**
     * isDel and isSync are text flags; any string, empty or null, is accepted.
     */
    private String isDel;
    /**
     * updateDate and createDate hold Date references, so mutating a Date after passing it in also
     * changes the record.
     */
    private Date updateDate;
    private Date createDate;
    private String isSync;

    public FoodRecord() {
    }

    /**
     * Sets only the key, giving a record that identifies a meal but carries no other data.
     */
    public FoodRecord(String foodRecordId) {
        this.foodRecordId = foodRecordId;
    }

    /**
     * Nineteen parameters in field order; most are String, so two swapped arguments compile and
     * silently land in the wrong fields.
     */
    public FoodRecord(String foodRecordId, Long userId, String eatDay, String eatTime, String timeCode, String timeName, String sugarWhole, String caloriesWhole, String pictureUrl, String pictureAndroidUrl, String pictureIosUrl, String complaintCode, String complaintName, String desc, String remark, String isDel, Date updateDate, Date createDate, String isSync) {
        this.foodRecordId = foodRecordId;
        this.userId = userId;
        this.eatDay = eatDay;
        this.eatTime = eatTime;
        this.timeCode = timeCode;
        this.timeName = timeName;
        this.sugarWhole = sugarWhole;
        this.caloriesWhole = caloriesWhole;
        this.pictureUrl = pictureUrl;
        this.pictureAndroidUrl = pictureAndroidUrl;
        this.pictureIosUrl = pictureIosUrl;
        this.complaintCode = complaintCode;
        this.complaintName = complaintName;
        this.desc = desc;
        this.remark = remark;
        this.isDel = isDel;
        this.updateDate = updateDate;
        this.createDate = createDate;
        this.isSync = isSync;
    }

    public String getFoodRecordId() {
        return foodRecordId;
    }

    public void setFoodRecordId(String foodRecordId) {
        this.foodRecordId = foodRecordId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getEatDay() {
        return eatDay;
    }

    public void setEatDay(String eatDay) {
        this.eatDay = eatDay;
    }

    public String getEatTime() {
        return eatTime;
    }

    public void setEatTime(String eatTime) {
        this.eatTime = eatTime;
    }

    public String getTimeCode() {
        return timeCode;
    }

    public void setTimeCode(String timeCode) {
        this.timeCode = timeCode;
    }

    public String getTimeName() {
        return timeName;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }

    public String getSugarWhole() {
        return sugarWhole;
    }

    public void setSugarWhole(String sugarWhole) {
        this.sugarWhole = sugarWhole;
    }

    /**
     * Returns the stored text; a null here means the figure was never set, not zero.
     */
    public String getCaloriesWhole() {
        return caloriesWhole;
    }

    public void setCaloriesWhole(String caloriesWhole) {
        this.caloriesWhole = caloriesWhole;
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

    /**
     * Returns this field only, with no fallback to pictureUrl or pictureAndroidUrl when it is
     * null.
     */
    public String getPictureIosUrl() {
        return pictureIosUrl;
    }

    public void setPictureIosUrl(String pictureIosUrl) {
        this.pictureIosUrl = pictureIosUrl;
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

    /**
     * Stores the flag as given; this class itself never flips it.
     */
    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

}
