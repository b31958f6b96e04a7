/*
 * Carries every field of a member sign-up for Gson to serialize: names, birth date, identity,
 * contact, meal preference, guardian data, marketing opt-ins and the verification and OTP data.
 * Every field is a String, including yes/no choices, and the class adds only the shared list of
 * salutation codes.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Data of a member sign-up.
 */
public class CISignUpReq implements Serializable
{
	@Expose
	public String surname;
	@Expose
	public String first_name;
	@Expose
	public String last_name;
	@Expose
	public String ch_first_name;
	@Expose
	public String ch_last_name;
	/**
	 * Kept as a string, unparsed.
	 */
	@Expose
	public String birth_date;
	@Expose
	public String nation_code;
	@Expose
	public String id_num;
	@Expose
	public String email;
	@Expose
	public String password;
	@Expose
	public String country_code;
	@Expose
	public String country_name;
	@Expose
	public String cell_city;
	@Expose
	public String cell_num;
	@Expose
	public String currArea_code;
	@Expose
	public String currArea_name;
	@Expose
	public String zip_code;
	@Expose
	public String meal_type;
	/**
	 * Guardian card and birth date are separate fields from the applicant's own.
	 */
	@Expose
	public String guard_card_no;
	@Expose
	public String guard_birth_date;
	/**
	 * The opt-in choices are strings, not booleans, so the values sent are whatever the caller
	 * stores.
	 */
	@Expose
	public String apply_award_service;
	@Expose
	public String rcv_promo_edm;
	@Expose
	public String rcv_eshopping_edm;
	@Expose
	public String rcv_partner_edm;
	@Expose
	public String rcv_member_rights;
	@Expose
	public String rcv_sms;
	@Expose
	public String verify_type;
	@Expose
	public String verify_content;
	@Expose
	public String otp_code;

	/**
	 * Static and built once, so each caller gets the same list instance holding four codes.
	 */
	private static final ArrayList<String> s_arSurnameCode = new ArrayList<String>(Arrays.asList("MR", "MS", "MRS", "MISS"));

	/** Salutation codes in the order of the salutation menu. */
	public static ArrayList<String> getSurnameCodeArray()
	{
		// Returns the shared list itself; a caller that changes it changes it for every later
		// caller.
		return s_arSurnameCode;
	}
}
