/*
 * Carries a trip inquiry by member card: card, holder name, type, paging values and booking
 * references.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Trip inquiry by member card.
 */
public class CITripbyCardReq implements Serializable
{
	@Expose
	public String Card_Id;
	@Expose
	public String First_Name;
	@Expose
	public String Last_Name;
	@Expose
	public String Type;
	/**
	 * Page number and count are strings, as the request sends them.
	 */
	@Expose
	public String Page_Number;
	@Expose
	public String Page_Count;
	/**
	 * A LinkedHashSet drops duplicate references and keeps the order they were added, so adding
	 * the same reference twice sends it once.
	 */
	@Expose
	public Set<String> Pnr_List = new LinkedHashSet<String>();
}
