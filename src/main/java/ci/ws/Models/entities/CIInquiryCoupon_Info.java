/*
 * Carries one e-wallet coupon's number, name and expiry date as plain strings.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One coupon of the e-wallet.
 */
public class CIInquiryCoupon_Info implements Serializable
{
	@Expose
	public String Coupon_No;
	@Expose
	public String Coupon_Name;
	@Expose
	public String Expiry_Date;
}
