// Stand-in for the Regula Document Reader SDK (not on Maven Central): licence and database for initialisation.
package com.regula.documentreader.api.params;

public class DocReaderConfig {
    private final byte[] license;
    private final byte[] database;
    private boolean licenseUpdate;

    public DocReaderConfig(byte[] license, byte[] database) {
        this.license = license;
        this.database = database;
    }

    public void setLicenseUpdate(boolean licenseUpdate) {
        this.licenseUpdate = licenseUpdate;
    }

    public byte[] getLicense() {
        return license;
    }
}
