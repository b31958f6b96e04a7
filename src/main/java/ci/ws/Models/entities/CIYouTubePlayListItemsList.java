package ci.ws.Models.entities;

import java.util.ArrayList;

/**
 * Named list type for playlist item entries, usable where a concrete class is needed.
 */
public class CIYouTubePlayListItemsList extends ArrayList<CIYouTubePlayListItemsEntity>
{
}
