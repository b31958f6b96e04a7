package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One app version / announcement entry.
 */
public class CICheckVersionAndAnnouncementEntity implements Serializable
{
}
