package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import java.util.Locale;

/**
 * An APIS document type; code_1A is the reservation system code, issued_country the country it belongs to.
 */
public class CIApisDocmuntTypeEntity implements Serializable
{
	@Expose
	public String code_1A;
	@Expose
	public String issued_country;
	@Expose
	public String name_en;
	@Expose
	public String name_zh_tw;
	@Expose
	public String name_zh_cn;
	@Expose
	public String name_ja;

	public CIApisDocmuntTypeEntity()
	{
	}

	public CIApisDocmuntTypeEntity(String code_1A, String issued_country)
	{
		this.code_1A = code_1A;
		this.issued_country = issued_country;
	}

	/** The name in the language of the given locale; English when there is none. */
	public String getName(Locale locale)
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
