package com.ixrerex.nv.data.country;

/**
 * A country of the document catalog: its ISO code and display name.
 */
public class Country {

    public String isoCode;
    public String name;

    public Country(String isoCode, String name) {
        this.isoCode = isoCode;
        this.name = name;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }
}
