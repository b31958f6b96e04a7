/*
 * Gson model for a single boarding pass string, mapped to the JSON key BCBP.
 */
package ci.function.Main.item;

import com.google.gson.annotations.SerializedName;

public class BCBPItem {

    @SerializedName("BCBP")
    private String bcbp;

    public BCBPItem(String bcbp) {
        this.bcbp = bcbp;
    }

    public String getBcbp() {
        return bcbp;
    }
}
