/*
 * Maps the corporate-card part of a login answer from JSON and exposes it read-only through
 * getters.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Corporate cards of a member: holder name and the companies.
 */
public class CICorporateCardsEntity implements Serializable
{
	@Expose
	@SerializedName("FirstName")
	String FirstName ;
	@Expose
	@SerializedName("LastName")
	String LastName ;
	@Expose
	@SerializedName("CmpInfo")
	List<CICmpInfoEntity> CmpInfoList ;

	public String getFirstName()
	{
		return FirstName ;
	}

	public String getLastName()
	{
		return LastName ;
	}

	/**
	 * Returns the list itself, not a copy; it is null when the answer had no CmpInfo.
	 */
	public List<CICmpInfoEntity> getCmpInfoList()
	{
		return CmpInfoList ;
	}
}
