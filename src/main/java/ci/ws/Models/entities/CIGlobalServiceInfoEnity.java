package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One line of a branch office record.
 */
public class CIGlobalServiceInfoEnity implements Serializable
{
	@Expose
	public String title;
	@Expose
	public String value;
}
