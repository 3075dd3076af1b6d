package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 身高体重
 */
public class BodyWeight implements Serializable {
    /**
     * Serializable with the default serial version, so adding, removing or retyping a field makes
     * older serialized copies unreadable.
     */
    private String bodyWeightId;
    private Long userId;
    /**
     * Height and weight are kept as text, each with its own unit field. No conversion or parsing
     * happens here.
     */
    private String height;
    private String heightUnit;
    private String weight;
    private String weightUnit;
    /**
     * measureDay and measureDate are both plain strings, and nothing here fixes their format.
     */
    private String measureDay;
    private String measureDate;
    private String remark;
    private String dataOriginCode;
    /**
     * isDel and isSync are string flags, not booleans, so compare them as text.
     */
    private String isDel;
    private String isSync;
    /**
     * The getters hand out the stored Date objects themselves, so a caller that changes one
     * changes this record.
     */
    private Date createDate;
    private Date updateDate;

    public BodyWeight() {
    }

    public String getBodyWeightId() {
        return bodyWeightId;
    }

    public void setBodyWeightId(String bodyWeightId) {
        this.bodyWeightId = bodyWeightId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        this.heightUnit = heightUnit;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getMeasureDay() {
        return measureDay;
    }

    public void setMeasureDay(String measureDay) {
        this.measureDay = measureDay;
    }

    public String getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDataOriginCode() {
        return dataOriginCode;
    }

    public void setDataOriginCode(String dataOriginCode) {
        this.dataOriginCode = dataOriginCode;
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
