package ci.ws.Models.entities;

import com.j256.ormlite.field.DatabaseField;

/**
 * One origin-destination pair (departure IATA to arrival IATA) of a route list.
 */
public class CIBaseFlightStationODEntity
{
	@DatabaseField(generatedId = true)
	public int id;

	@DatabaseField(index = true)
	public String departure_iata;

	@DatabaseField
	public String arrival_iata;
}
