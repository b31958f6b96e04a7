/*
 * Stores one airport both as a Gson-exposed JSON object and as a row of the ORMLite table
 * CIFS_StationList. Coordinates are kept as strings, as received.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 航站資料表: one airport of the station list, kept for the airport pickers and the OD joins.
 */
@DatabaseTable(tableName = "CIFS_StationList")
public class CIFlightStationEntity implements Serializable, Cloneable
{
	@DatabaseField(generatedId = true)
	public int id;

	@Expose
	@DatabaseField
	public String IATA;

	@Expose
	@DatabaseField
	public String airport_name;

	@Expose
	@DatabaseField
	public String city;

	@Expose
	@DatabaseField
	public String country;

	@Expose
	@DatabaseField
	public String area;

	@Expose
	@DatabaseField
	public String area_name;

	@Expose
	@DatabaseField
	public String localization_name;

	@Expose
	@DatabaseField
	public String latitude;

	@Expose
	@DatabaseField
	public String longitude;

	/**
	 * Copies field by field; every field is an int or an immutable String, so the copy shares no
	 * mutable state with the original.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// The class implements Cloneable, so this branch is not reached in practice.
			throw new AssertionError(e);
		}
	}
}
