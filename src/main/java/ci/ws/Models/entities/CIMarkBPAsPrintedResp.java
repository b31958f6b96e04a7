/*
 * Gson model for a mark-as-printed reply holding the "Pax_Info" array; the field is null when that
 * key is absent.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CIMarkBPAsPrintedResp {
    @Expose
    @SerializedName("Pax_Info")
    public List<CIMarkBPAsPrinted_Pax_Info> Pax_Info_List;
}
