package ci.function.Core;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app language: the device language mapped onto the languages the app offers (traditional and
 * simplified Chinese, English, Japanese, Korean, German; anything else is English), in the forms
 * the screens, the web services and the OCR SDK each expect.
 */
public class CILanguageInfo
{
	public static final Locale	LOCALE_GERMAN	= Locale.GERMAN;

	private final Context		m_context;

	public CILanguageInfo(Context context)
	{
		m_context = context;
	}

	private Locale getDeviceLocale()
	{
		Configuration config = m_context.getResources().getConfiguration();
		if (!config.getLocales().isEmpty())
		{
			return config.getLocales().get(0);
		}
		return Locale.getDefault();
	}

	/** The app language as a Locale: TAIWAN, CHINA, ENGLISH, JAPAN, KOREA or GERMAN. */
	public Locale getLanguage_Locale()
	{
		Locale device = getDeviceLocale();
		String strLanguage = device.getLanguage();
		if ("zh".equals(strLanguage))
		{
			String strCountry = device.getCountry();
			if ("Hant".equals(device.getScript()) || "TW".equals(strCountry) || "HK".equals(strCountry) || "MO".equals(strCountry))
			{
				return Locale.TAIWAN;
			}
			return Locale.CHINA;
		}
		if ("ja".equals(strLanguage))
		{
			return Locale.JAPAN;
		}
		if ("ko".equals(strLanguage))
		{
			return Locale.KOREA;
		}
		if ("de".equals(strLanguage))
		{
			return LOCALE_GERMAN;
		}
		return Locale.ENGLISH;
	}

	/** The app language in Locale toString form: "zh_TW", "zh_CN", "en", "ja_JP", "ko_KR" or "de". */
	public String LoadLanguage()
	{
		return getLanguage_Locale().toString();
	}

	/** The culture code the web services take, language and region: "zh-TW", "en-US", ... */
	public String getWSLanguage()
	{
		Locale locale = getLanguage_Locale();
		if (Locale.ENGLISH.equals(locale))
		{
			return "en-US";
		}
		if (LOCALE_GERMAN.equals(locale))
		{
			return "de-DE";
		}
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	/** The BCP 47 tag of the app language for the OCR SDK: "zh-TW", "en", ... */
	public String getOCRLanguageTag()
	{
		return getLanguage_Locale().toLanguageTag();
	}
}
