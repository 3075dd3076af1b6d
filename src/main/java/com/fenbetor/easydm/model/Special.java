package com.fenbetor.easydm.model;

import java.io.Serializable;

/**
 * 专长
 */
public class Special implements Serializable {
    /**
     * id is a Long wrapper, so it defaults to null rather than 0.
     */
    private Long id;
    private String name;

    public Special() {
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
