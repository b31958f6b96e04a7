/*
 * Carries a contact's name, email and two phone numbers.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * Emergency / contact data saved with the APIS.
 */
public class CIConnectInfo implements Serializable
{
	/**
	 * Boxed Integer rather than int, so it stays null when no id was set.
	 */
	@Expose
	public Integer id;
	@Expose
	public String first_name;
	@Expose
	public String last_name;
	@Expose
	public String EMail;
	@Expose
	public String Phone_Number1;
	@Expose
	public String Phone_Number2;
}
