package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The boarding-pass list handed to the core as JSON: {"BCBPList":[{"BCBP":"M1..."}]}.
 */
public class BCBPListObj {
    @SerializedName("BCBPList")
    private List<BCBPObj> BCBPList;

    public List<BCBPObj> getBCBPList() {
        return BCBPList;
    }

    public static class BCBPObj {
        @SerializedName("BCBP")
        private String BCBP;

        public String getBCBP() {
            return BCBP;
        }
    }
}
