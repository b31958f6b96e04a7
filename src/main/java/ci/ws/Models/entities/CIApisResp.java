/*
 * Wraps an APIS list that the constructor creates empty rather than null.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIApisResp {
    public ArrayList<CIApisEntity> arApisList =null;
    public CIApisResp(){
        arApisList = new ArrayList<CIApisEntity>();
    }
}
