/*
 * Describes one food's glycemic index entry as a Serializable bean with an id, a type number, the
 * food name, a GI level string with a description, and a sort position; it holds data only, with
 * no logic beyond getters and setters.
 */
package com.fenbetor.easydm.model;

import java.io.Serializable;

/**
 * <p>
 * 常见食物血糖生成指数
 * </p>
 */
public class FoodGlycemicIndex implements Serializable {

    private Long id;
    /**
     * Integer type number with no range check; null is allowed.
     */
    private Integer typeNo;
    private String name; //食物名称
    private String gi; //血糖生成指数：高，中，低
    private String giDesc; //血糖生成指数描述
    /**
     * Integer sort position; nothing here orders entries, so any sorting by it is done by callers.
     */
    private Integer sort; //排序

    public FoodGlycemicIndex() {
    }

    /**
     * Sets only the id and leaves every other field null.
     */
    public FoodGlycemicIndex(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow field order; gi and giDesc are both String, so passing them in the wrong
     * order compiles without error.
     */
    public FoodGlycemicIndex(Long id, Integer typeNo, String name, String gi, String giDesc, Integer sort) {
        this.id = id;
        this.typeNo = typeNo;
        this.name = name;
        this.gi = gi;
        this.giDesc = giDesc;
        this.sort = sort;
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

    public String getGi() {
        return gi;
    }

    public void setGi(String gi) {
        this.gi = gi;
    }

    public String getGiDesc() {
        return giDesc;
    }

    public void setGiDesc(String giDesc) {
        this.giDesc = giDesc;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

}
