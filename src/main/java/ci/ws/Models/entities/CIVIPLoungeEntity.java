/*
 * Lounge record that Gson fills from JSON and ORMLite stores as one row of the VIPLounge table,
 * with a station, a region, a name, a location, facilities, seats, a country, service hours, an
 * image link, an ownership flag and other details as strings.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable( tableName = "VIPLounge" )
public class CIVIPLoungeEntity implements Cloneable
{
	/**
	 * ORMLite assigns this key on insert; it carries no Expose, so Gson leaves it out whenever it
	 * is set to require that annotation.
	 */
	@DatabaseField( generatedId = true )
	public int id ;


	@Expose
	@DatabaseField
	public String stn ;

	@Expose
	@DatabaseField
	public String stn_name ;

	@Expose
	@DatabaseField
	public String region_name ;

	@Expose
	@DatabaseField
	public String region_code ;

	@Expose
	@DatabaseField
	public String vip_name ;

	@Expose
	@DatabaseField
	public String vip_location ;

	@Expose
	@DatabaseField
	public String facility_numbers ;

	@Expose
	@DatabaseField
	public String vip_seat ;

	@Expose
	@DatabaseField
	public String vip_country ;

	@Expose
	@DatabaseField
	public String vip_servicetime ;

	@Expose
	@DatabaseField
	public String vip_img_url ;

	@Expose
	@DatabaseField
	public String is_own ;

	@Expose
	@DatabaseField
	public String other_info ;

	/**
	 * Shallow copy through Object.clone; the fields are an int and Strings, so the copy shares no
	 * mutable state, and it returns null only when cloning throws.
	 */
	@Override
	public Object clone()
	{
		Object o = null ;
		try
		{
			o = super.clone() ;
		}
		catch ( CloneNotSupportedException e )
		{
			e.printStackTrace() ;
		}
		return o ;
	}


}
