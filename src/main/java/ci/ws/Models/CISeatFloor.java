package ci.ws.Models;

import java.util.ArrayList;

import ci.ws.Models.entities.CISeatInfo;

/**
 * One deck of a passenger's seat map: its seats with their charges.
 */
public class CISeatFloor
{
	public ArrayList<CISeatInfo> arSeatList = new ArrayList<CISeatInfo>();
}
