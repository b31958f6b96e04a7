/*
 * Mark-as-printed body listing passengers under Pax_Info.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class CIMarkBPAsPrintedEntity {
    /**
     * Starts empty, so callers can add passengers without a null check.
     */
    @Expose
    public List<CIMarkBPAsPrinted_Pax_Info> Pax_Info = new ArrayList<>();

}
