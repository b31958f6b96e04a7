package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * A country of the sign-up nationality list.
 */
public class CINationalEntity implements Serializable
{
	@Expose
	public String country_code;
	@Expose
	public String country_name;
	@Expose
	public String legal_adult_age;
}
