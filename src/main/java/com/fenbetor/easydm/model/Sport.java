package com.fenbetor.easydm.model;

import java.io.Serializable;

/**
 * 运动项目：sportTime 分钟内消耗 burnCalories 千卡
 */
public class Sport implements Serializable {
    private Long id;
    private String name;
    private Integer sportType;
    private String sportTypeName;
    /**
     * sportTime is a String but burnCalories is an Integer. For example, "30" with 150 gives 5 per
     * minute only after sportTime is parsed.
     */
    private String sportTime;
    /**
     * This is an Integer here but a String in Exercise.burnCalories, so copying between them needs
     * conversion.
     */
    private Integer burnCalories;
    /**
     * sort is null until set.
     */
    private Integer sort;

    public Sport() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
