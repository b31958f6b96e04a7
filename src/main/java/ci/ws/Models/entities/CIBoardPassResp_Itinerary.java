package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import java.util.List;

/**
 * One flight of a boarding-pass answer with its passengers.
 */
public class CIBoardPassResp_Itinerary implements Serializable, Cloneable
{
	@Expose
	public String Pnr_Id;
	@Expose
	public String Flight_Number;
	@Expose
	public String Departure_Station;
	@Expose
	public String Arrival_Station;
	@Expose
	public String Departure_Date;
	@Expose
	public List<CIBoardPassResp_PaxInfo> Pax_Info = new ArrayList<CIBoardPassResp_PaxInfo>();

	/** A shallow copy: the lists are shared until the copy replaces them. */
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
