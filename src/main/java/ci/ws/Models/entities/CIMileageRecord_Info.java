package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One flown flight of the mileage record.
 */
public class CIMileageRecord_Info implements Serializable
{
	@Expose
	public String flight_date;
	@Expose
	public String flight_number;
	@Expose
	public String flight_desc;
}
