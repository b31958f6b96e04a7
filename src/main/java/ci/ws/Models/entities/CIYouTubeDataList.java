package ci.ws.Models.entities;

import java.util.ArrayList;

/**
 * Named list type for video records, usable where a concrete class is needed.
 */
public class CIYouTubeDataList extends ArrayList<CIYouTubeDataEntity>
{
}
