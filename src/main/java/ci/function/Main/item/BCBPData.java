/*
 * Gson model that wraps a list of boarding pass entries under the JSON key BCBPList. The list is
 * stored as given.
 */
package ci.function.Main.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BCBPData {

    @SerializedName("BCBPList")
    private List<BCBPItem> bcbpList;

    public BCBPData(List<BCBPItem> bcbpList) {
        this.bcbpList = bcbpList;
    }

    public List<BCBPItem> getBcbpList() {
        return bcbpList;
    }
}
