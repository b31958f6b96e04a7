/*
 * Country entry for a short sign-up form, with codes, a name, a phone prefix, an area id and the
 * adult age as strings, plus its cities.
 */
package ci.ws.Models.entities;

import java.io.Serializable;

public class CISimpleSignUpCountryEntity implements Serializable
{
	public String country_cd ;      // 國碼
	public String country_name ;        // 國別名稱
	public String resident_country_cd ;     // 居留證國碼
	public String country_phone_cd ;        // 電話國碼
	public String current_area_id ;     // 電話區碼 ID

	public String legal_adult_age ;     // 法定成人年齡

	public CurrAreaCity[] cities ;

	/**
	 * Non-static inner class, so code that builds one with new needs an enclosing country
	 * instance.
	 */
	public class CurrAreaCity implements Serializable
	{
		public String city_name ;       // 城市名稱
		public String current_area_city_id ;        // 城市電話號碼區號
	}

}
