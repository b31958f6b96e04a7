/*
 * Opens an in-app web view that posts a form-encoded body to a fixed single-sign-on URL.
 * openMemberTrasnferWeb fills the caller's Intent with the title, the URL, a close-button flag and
 * a body built by fetchWebViewData, then starts CIWithoutInternetActivity through the stored
 * Context. The body combines two values decrypted with an AES cipher keyed from string resources,
 * fixed flags, and login, language and device data read from CIApplication.
 */
package ci.ui.object;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ci.function.Core.CIApplication;
import ci.function.Core.Encryption;
import ci.ui.WebView.CIWithoutInternetActivity;

import com.miletra.mobile30.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class CIMemberLoginData {

	private Context		m_context;

	public CIMemberLoginData(Context context) {
		this.m_context = context;
	}

	/**
	 * Reuses the caller's Intent, so any extras or flags already on it reach the started activity,
	 * while its target class is replaced.
	 */
	public void openMemberTrasnferWeb(Intent intentParam, String returnPath, String title) {
		intentParam.putExtra("Webview_Title", title);
		intentParam.putExtra("Webview_URL", "https://members.carrier.example/ffp_b2b/dynastySSO.aspx");
		intentParam.putExtra("Webview_Post_Data", fetchWebViewData(returnPath));
		intentParam.putExtra("Webview_Web_Is_Show_Close_Btn", true);
		intentParam.setClass(m_context, CIWithoutInternetActivity.class);
		m_context.startActivity(intentParam);
	}

	private String fetchWebViewData(String returnPath) {
		String data = "";
		// LinkedHashMap keeps insertion order, so the pairs appear in the body in the order they
		// are put below.
		Map<String, String> mapData = new LinkedHashMap<String, String>();

		// The cipher is built from app string resources on every call, and both decrypt calls
		// below depend on it.
		final Encryption.AES cipher = Encryption.AES.getInstance(m_context.getString(R.string.au_name), m_context.getString(R.string.au_key));

		String sourceId  = cipher.decrypt("863rbpVwEYoVciU9y9GdHiAr8sAOeg==");
		String shortCode = cipher.decrypt("8q78bpVzL8xpq4QBAx5n5GyAqkiqzCSC5bNDExfyG38=");

		mapData.put("sourceId", sourceId);
		mapData.put("shortCode", shortCode);
		mapData.put("returnRelativePath", "https://members.carrier.example/ffp_b2b/dynastySSO.aspx".contains("calect")?returnPath.replace("members", "calect"):returnPath);
		mapData.put("validType", "0");
		mapData.put("hasGuest", "0");

		/*** Card No ***/
		String strUserCardNo = CIApplication.getLoginInfo().GetUserMemberCardNo();
		// The card number and the token are added only when non-empty, so without them the body
		// simply lacks ffpCard or validToken.
		if (strUserCardNo != null && !strUserCardNo.isEmpty()) {
			mapData.put("ffpCard", strUserCardNo);
		}
		/*** Card No End ***/
		
		/*** Member Token ***/
		String strMemberToken = CIApplication.getLoginInfo().GetMemberToken();
		if (strMemberToken != null && !strMemberToken.isEmpty()) {
			mapData.put("validToken", strMemberToken);
		}
		/*** Member Token End ***/

		mapData.put("language", CIApplication.getLanguageInfo().getWSLanguage());
		mapData.put("transactionId", CIApplication.getDeviceInfo().getAndroidId());
		mapData.put("mustRtnData", "0");

		// Join entries as key=value pairs separated by '&'
		int index = 0;
		for (Map.Entry<String, String> entry : mapData.entrySet()) {
			String key = entry.getKey();
			// Only values are percent-encoded with Uri.encode, and keys are written unchanged.
			String value = Uri.encode(entry.getValue());

			// The first pair gets no leading '&', so entries a, b and c become a=..&b=..&c=...
			if (index == 0) data += key + "=" + value;
			else data += "&" + key + "=" + value;

			index++;
		}

		return data;
	}
}
