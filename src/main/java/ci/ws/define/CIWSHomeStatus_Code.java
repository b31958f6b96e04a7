/*
 * Integer home status codes, all distinct, with 1 and 7 through 10 left unassigned.
 */
package ci.ws.define;

public class CIWSHomeStatus_Code {

	public static final int TYPE_H_ARRIVAL = 0;

	public static final int TYPE_D_E_GATE_INFO = 2;
	public static final int TYPE_D_E_CHECKIN = 3;
	public static final int TYPE_C_SEAT_MEAL_14D_24H = 4;
	public static final int TYPE_C_SEAT_180D_14D = 5;
	public static final int TYPE_B_HAVE_TICKET = 6;
	/**
	 * Stands outside the 0 to 12 range of every other code.
	 */
	public static final int TYPE_A_NO_TICKET = 999;

	public static final int TYPE_F_IN_FLIGHT = 11;
	
	public static final int TYPE_G_TRANSITION = 12;

}
