package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One video of a play list.
 */
public class CIYouTubePlayListItemsEntity implements Serializable
{
}
