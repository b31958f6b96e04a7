/*
 * Serializable response whose passenger info list starts as an empty ArrayList.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CIPassengerListResp implements Serializable
{
    public List<CIPassengerListResp_PaxInfo> Pax_Info = new ArrayList<CIPassengerListResp_PaxInfo>();

}
