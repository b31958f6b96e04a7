/*
 * VIP card record with a card number, a holder name, a VIP type, effective and expiry dates, and a
 * wallet key, all held as strings. Gson reads and writes the fields directly, while other code
 * uses the paired getters and setters, which just read or assign the field without any checks.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CIVIPCardsEntity
{
	/**
	 * The fields are package-private, so code outside this package reaches them only through the
	 * accessors below; each SerializedName repeats the field's own name as its JSON key.
	 */
	@Expose
	@SerializedName("CardNo")
	String CardNo ;

	@Expose
	@SerializedName("FirstName")
	String FirstName ;

	@Expose
	@SerializedName("LastName")
	String LastName ;

	@Expose
	@SerializedName("VipType")
	String VipType ;

	@Expose
	@SerializedName("VipEffdt")
	String VipEffdt ;

	@Expose
	@SerializedName("VipExprdt")
	String VipExprdt ;

	@Expose
	@SerializedName("WalletUniKey")
	String WalletUniKey ;

	public String getCardNo()
	{
		return CardNo ;
	}

	public void setCardNo( String cardNo )
	{
		this.CardNo = cardNo ;
	}

	public String getFirstName()
	{
		return FirstName ;
	}

	public void setFirstName( String firstName )
	{
		this.FirstName = firstName ;
	}

	public String getLastName()
	{
		return LastName ;
	}

	public void setLastName( String lastName )
	{
		this.LastName = lastName ;
	}

	public String getVipType()
	{
		return VipType ;
	}

	public void setVipType( String vipType )
	{
		this.VipType = vipType ;
	}

	public String getVipEffdt()
	{
		return VipEffdt ;
	}

	public void setVipEffdt( String vipEffdt )
	{
		this.VipEffdt = vipEffdt ;
	}

	public String getVipExprdt()
	{
		return VipExprdt ;
	}

	public void setVipExprdt( String vipExprdt )
	{
		this.VipExprdt = vipExprdt ;
	}

	public String getWalletUniKey()
	{
		return WalletUniKey ;
	}

	public void setWalletUniKey( String walletUniKey )
	{
		this.WalletUniKey = walletUniKey ;
	}
}
