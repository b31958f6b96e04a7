/*
 * A named list type of meal entries that adds no members of its own.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIMealList extends ArrayList<CIMealEntity>
{

}
