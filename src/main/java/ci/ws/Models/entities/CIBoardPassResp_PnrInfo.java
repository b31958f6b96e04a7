package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import java.util.List;

/**
 * Boarding passes of one booking; rt_code is the result for that booking.
 */
public class CIBoardPassResp_PnrInfo implements Serializable, Cloneable
{
	@Expose
	public String rt_code;
	@Expose
	public String rt_msg;
	@Expose
	public String Pnr_Id;
	@Expose
	public List<CIBoardPassResp_Itinerary> Itinerary = new ArrayList<CIBoardPassResp_Itinerary>();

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
