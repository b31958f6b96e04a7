package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored trip (table InquiryTrip): the booking, its trip answer as JSON, whether it was found
 * by member card and whether the home page shows it.
 */
@DatabaseTable(tableName = "InquiryTrip")
public class CIInquiryTripEntity implements Serializable
{
	@Expose
	@DatabaseField(id = true, canBeNull = false)
	public String PNR;
	@Expose
	@DatabaseField(dataType = DataType.STRING_BYTES)
	public String respResult;
	@Expose
	@DatabaseField
	public boolean isUseCardFind;
	@Expose
	@DatabaseField
	public boolean isVisibleAtHome;
}
