/*
 * Facility code and name that Gson fills from JSON and ORMLite stores as one row of the
 * FacilitiesInfo table, under a generated id.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable( tableName = "FacilitiesInfo" )
public class CIVIPLoungeFacilitiesEntity
{
	@DatabaseField( generatedId = true )
	public int id ;


	@Expose
	@DatabaseField
	public String code ;

	@Expose
	@DatabaseField
	public String name ;
}
