package com.zenlabex.sbd.NFC;

/**
 * What the chip was found to support; only SAC (PACE) is inspected.
 */
public class FeatureStatus {
    public enum Verdict {
        UNKNOWN,
        PRESENT,
        NOT_PRESENT
    }

    private Verdict sac = Verdict.UNKNOWN;

    public void setSAC(Verdict verdict) {
        sac = verdict;
    }

    public Verdict hasSAC() {
        return sac;
    }
}
