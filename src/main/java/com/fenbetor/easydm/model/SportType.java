package com.fenbetor.easydm.model;

import java.io.Serializable;

/**
 * 运动分类
 */
public class SportType implements Serializable {
    private Long id;
    /**
     * typeNo is an Integer kept apart from id. Both start null, since the only constructor takes
     * no arguments.
     */
    private Integer typeNo;
    private String name;
    private Integer sort;

    public SportType() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(Integer typeNo) {
        this.typeNo = typeNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
