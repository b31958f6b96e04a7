package com.obvonia.ssbd.common.model;

/**
 * The three MRZ fields that make up the chip's access key: document number, date of birth and date
 * of expiry, the dates as YYMMDD.
 */
public class MRZObj {
    private String documentNumber;
    private String dateOfBirth;
    private String expiryDate;

    public MRZObj(String documentNumber, String dateOfBirth, String expiryDate) {
        this.documentNumber = documentNumber;
        this.dateOfBirth = dateOfBirth;
        this.expiryDate = expiryDate;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
