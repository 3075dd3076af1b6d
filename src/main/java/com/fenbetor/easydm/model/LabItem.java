package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 生化指标
 */
public class LabItem implements Serializable {
    private String labItemId;
    private Long userId;
    /**
     * typeCode and typeName are set separately; nothing here keeps them consistent.
     */
    private String typeCode;
    private String typeName;
    /**
     * value, lowerLimit and upperLimit are Strings. Compared as text, "10" sorts before "9", so
     * parse them before any range check.
     */
    private String value;
    /**
     * unit is a separate field; value alone carries no unit.
     */
    private String unit;
    private String lowerLimit;
    private String upperLimit;
    /**
     * checkDate is a String, while createDate and updateDate are Date objects.
     */
    private String checkDate;
    private String isDel;
    private String isSync;
    private Date createDate;
    private Date updateDate;

    public LabItem() {
    }

    public String getLabItemId() {
        return labItemId;
    }

    public void setLabItemId(String labItemId) {
        this.labItemId = labItemId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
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
     * Returns the stored Date itself, so callers that modify it change this record.
     */
    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
