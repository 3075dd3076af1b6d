package com.fenbetor.easydm.model;

import java.io.Serializable;

/**
 * 医院
 */
public class Hospital implements Serializable {
    /**
     * All three fields are Strings, including hospitalId, unlike the Long ids of City or Province.
     */
    private String hospitalId;
    private String hospitalName;
    private String hospitalCode;

    public Hospital() {
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }
}
