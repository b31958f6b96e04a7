package com.zenlabex.sbd.Domain;

/**
 * Kinds of travel document the reader tells apart by the MRZ document code: "P" passports, "CS"
 * exit-entry permits, "CR" home-return permits, "CT" the Taiwan permits and "C<" the old cards.
 */
public enum TDType {
    Passport,
    ExitEntryPermit,
    HomeReturnPermit,
    HomeReturnPermitTaiwan,
    HomeReturnPermitOld;

    public static TDType fromDocumentCode(String code) {
        if (code == null) {
            return Passport;
        }
        switch (code.trim()) {
            case "CS":
                return ExitEntryPermit;
            case "CR":
                return HomeReturnPermit;
            case "CT":
                return HomeReturnPermitTaiwan;
            case "C":
            case "C<":
                return HomeReturnPermitOld;
            default:
                return Passport;
        }
    }
}
