package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * Booking reference and the passenger name it was found with.
 */
public class CIPNRStatus implements Serializable
{
	@Expose
	public String PNR_Id;
	@Expose
	public String First_Name;
	@Expose
	public String Last_Name;
}
