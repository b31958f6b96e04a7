package ci.ws.Models.entities;

import java.util.ArrayList;

/**
 * Named list type for facility entries, usable where a concrete class is needed.
 */
public class CIVIPLoungeFacilitiesList extends ArrayList<CIVIPLoungeFacilitiesEntity>
{
}
