package com.obvonia.ssbd.common.model;

/**
 * The passenger of the session, rebuilt from the name parts the gateway sends.
 */
public class PaxObj {
    private String givenName;
    private String middleName;
    private String surName;

    public PaxObj(String givenName, String middleName, String surName) {
        this.givenName = givenName;
        this.middleName = middleName;
        this.surName = surName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getSurName() {
        return surName;
    }
}
