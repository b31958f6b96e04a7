/*
 * Holds outbound and return timetable lists, each starting empty rather than null, so callers can
 * iterate them without a null check.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CITimeTableListResp
{

	public ArrayList<CITimeTable_InfoEntity> arDepartureList = new ArrayList<CITimeTable_InfoEntity>() ;
	public ArrayList<CITimeTable_InfoEntity> arReturnList = new ArrayList<CITimeTable_InfoEntity>() ;
}
