/*
 * Named list of branch entities, usable as a Gson type for a JSON array.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIGlobalServiceList extends ArrayList<CIGlobalServiceEntity>
{
	
}
