package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Lounge response that holds the lounge list and the facility list, read from the JSON keys
 * infoList and facilitiesInfoList.
 */
public class CIVIPLoungeResp
{
	@Expose
	@SerializedName( "infoList" )
	public ArrayList<CIVIPLoungeEntity> infoList ;

	@Expose
	@SerializedName( "facilitiesInfoList" )
	public ArrayList<CIVIPLoungeFacilitiesEntity> facilitiesInfoList ;

}
