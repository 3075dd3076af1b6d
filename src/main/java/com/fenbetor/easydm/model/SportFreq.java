package com.fenbetor.easydm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 常用运动（运动分类 99）
 */
public class SportFreq implements Serializable {
    /**
     * Has the same fields as Sport except sort, plus userId and useDate. Copying from a Sport
     * loses its sort.
     */
    private Long id;
    /**
     * userId is a Long, the same type as User.id.
     */
    private Long userId;
    private String name;
    private Integer sportType;
    private String sportTypeName;
    private String sportTime;
    private Integer burnCalories;
    /**
     * useDate is a mutable Date returned and stored by reference, so changes on either side affect
     * this record.
     */
    private Date useDate;

    public SportFreq() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getSportTime() {
        return sportTime;
    }

    public void setSportTime(String sportTime) {
        this.sportTime = sportTime;
    }

    public Integer getBurnCalories() {
        return burnCalories;
    }

    public void setBurnCalories(Integer burnCalories) {
        this.burnCalories = burnCalories;
    }

    public Date getUseDate() {
        return useDate;
    }

    public void setUseDate(Date useDate) {
        this.useDate = useDate;
    }
}
