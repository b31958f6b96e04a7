package com.tornemex.adr.core.pdf;

/**
 * One licence tried by _PdfRenderer.initLicense: the licence type, company name and e-mail given
 * to the PDF engine's Global.Init.
 */
class LicenseEntry {

    private final int licenseType;
    private final String companyName;
    private final String email;

    LicenseEntry(int licenseType, String companyName, String email) {
        this.licenseType = licenseType;
        this.companyName = companyName;
        this.email = email;
    }

    int getLicenseType() {
        return licenseType;
    }

    String getCompanyName() {
        return companyName;
    }

    String getEmail() {
        return email;
    }
}
