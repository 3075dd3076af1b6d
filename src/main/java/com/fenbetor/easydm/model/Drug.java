package com.fenbetor.easydm.model;

import java.io.Serializable;

/**
 * 药品
 */
public class Drug implements Serializable {
    private Long id;
    private String name;
    private String commonName;
    private String spec;
    private String unit;
    private String phenotypic;
    /**
     * typeNo is an Integer like DrugType.typeNo, not a Long like DrugType.id.
     */
    private Integer typeNo;
    /**
     * sort stays null until set; unboxing it to int without a check throws NullPointerException.
     */
    private Integer sort;

    /**
     * This is the only constructor, so every field starts null.
     */
    public Drug() {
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

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPhenotypic() {
        return phenotypic;
    }

    public void setPhenotypic(String phenotypic) {
        this.phenotypic = phenotypic;
    }

    public Integer getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(Integer typeNo) {
        this.typeNo = typeNo;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
