package ci.ws.Models.entities;

import java.util.ArrayList;

/**
 * Named list type for lounge entries, usable where a concrete class is needed.
 */
public class CIVIPLoungeList extends ArrayList<CIVIPLoungeEntity>
{
}
