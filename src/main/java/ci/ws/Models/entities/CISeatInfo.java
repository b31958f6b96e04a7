package ci.ws.Models.entities;

/**
 * One seat of a seat map with its charge (Charge in Currency, "0" when free), and the kinds of a
 * seat-map position and of seat charges.
 */
public class CISeatInfo
{
	public String SeatNumber = "";
	public CISeatChargeType ChargeType = CISeatChargeType.Free;
	public String Charge = "0";
	public String Currency = "";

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
