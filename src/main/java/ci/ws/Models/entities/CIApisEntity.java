/*
 * Holds one passenger travel document together with the personal, address and emergency-contact
 * data sent with it; the class only carries fields and has no behaviour. iDbId, isClean and
 * isSelect carry @Expose like the document fields, so Gson writes and reads them in the same JSON
 * as the document data.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One APIS (travel document) of a passenger.
 */
public class CIApisEntity implements Serializable
{
	@Expose
	public String doc_type;
	@Expose
	public String doc_no;
	@Expose
	public String doc_expired_date;
	@Expose
	public String issue_country;
	@Expose
	public String nationality;
	@Expose
	public String first_name;
	@Expose
	public String last_name;
	@Expose
	public String birthday;
	@Expose
	public String sex;
	@Expose
	public String resident_city;
	@Expose
	public String addr_street;
	@Expose
	public String addr_city;
	@Expose
	public String addr_state;
	@Expose
	public String addr_zipcode;
	@Expose
	public String email;
	@Expose
	public String phone_number1;
	@Expose
	public String emergency_name;
	@Expose
	public String emergency_nationality;
	@Expose
	public String emergency_phone;
	@Expose
	public int iDbId;
	@Expose
	public boolean isClean;
	@Expose
	public boolean isSelect;
}
