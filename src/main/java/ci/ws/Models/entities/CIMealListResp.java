/*
 * Wraps a meal list, which the constructor starts empty rather than null.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIMealListResp
{
    public ArrayList<CIMealEntity> arMealList = null;

    public CIMealListResp()
    {
        arMealList = new ArrayList<CIMealEntity>();
    }
}
