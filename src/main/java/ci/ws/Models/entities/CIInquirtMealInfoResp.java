/*
 * Meal details keyed by string. The map starts empty, never null.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.HashMap;

public class CIInquirtMealInfoResp implements Serializable{
	
	public HashMap<String, CIMealDetailEntity> mDetailMap = new HashMap<String, CIMealDetailEntity>();


}
