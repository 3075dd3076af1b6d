package com.fenbetor.easydm.model;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {
    /**
     * id is a Long wrapper, so it defaults to null rather than 0.
     */
    private Long id;
    private String name;

    public City() {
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
}
