/*
 * Holds one meal type's code, description and sequence. Its meal items are split into three lists
 * that start empty, and a flag that starts false tells whether any meal info exists.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class CIMealDetailEntity implements Serializable
{
    public String mealtype_code;
    public String mealtype_desc;
    public String meal_seq;
    
    public ArrayList<CIMealInfoEntity> arCommonList = new ArrayList<>();
    public ArrayList<CIMealInfoEntity> arMenuOnlyList = new ArrayList<>();
    public ArrayList<CIMealInfoEntity> arSpecailist = new ArrayList<>();
    
    public Boolean bIsHaveMealInfo = false;
}
