/*
 * Cancel check-in result whose passenger list starts empty rather than null.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CICancelCheckInResp implements Serializable {
    public List<CICancelCheckInResp_PaxInfo> Pax_Info = new ArrayList<>();
}
