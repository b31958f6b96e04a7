package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import java.util.Locale;

/**
 * A country of the APIS lists: issue_cd for document issuers, resident_cd for residence.
 */
public class CIApisNationalEntity implements Serializable
{
	@Expose
	public String issue_cd;
	@Expose
	public String resident_cd;
	@Expose
	public String name_en;
	@Expose
	public String name_zh_tw;
	@Expose
	public String name_zh_cn;
	@Expose
	public String name_ja;

	/** The name in the language of the given locale; English when there is none. */
	public String getCountryName(Locale locale)
	{
		String strName = null;
		if (null != locale)
		{
			String strLang = locale.getLanguage();
			if ("zh".equals(strLang))
			{
				strName = ("CN".equals(locale.getCountry())) ? name_zh_cn : name_zh_tw;
			}
			else if ("ja".equals(strLang))
			{
				strName = name_ja;
			}
		}
		return (null == strName || strName.length() == 0) ? name_en : strName;
	}
}
