package ci.ws.Models.entities;

/**
 * Kinds of a seat-map position and of seat charges.
 */
public class CISeatInfo
{
	/** A seat column or an aisle between columns. */
	public enum CISeatType
	{
		Seat,
		Aisle,
	}

	/** How a seat is charged; exit-row seats need the exit-row confirmation. */
	public enum CISeatChargeType
	{
		Free,
		Exit_Row_Seat,
	}
}
