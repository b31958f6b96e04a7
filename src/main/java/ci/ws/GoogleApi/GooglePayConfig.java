/*
 * Reads a service-account JSON asset once and keeps, as one shared instance, the account email,
 * its RSA private key, the wallet issuer scope and a fixed origins list used when signing tokens.
 * The first getInstance call decides which constructor runs. With a Context, the asset is loaded
 * and parsed. Without one, only the origins are set. Later calls return that same instance
 * whatever Context they pass.
 */
package ci.ws.GoogleApi;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.api.client.util.PemReader;
import com.google.api.client.util.PemReader.Section;
import com.google.api.client.util.SecurityUtils;
import com.google.gson.JsonArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONObject;

public class GooglePayConfig {
	private static GooglePayConfig GooglePayConfig = null;
	private String SERVICE_ACCOUNT_EMAIL_ADDRESS = null;
	private RSAPrivateKey SERVICE_ACCOUNT_PRIVATE_KEY = null;
	private ArrayList<String> SCOPES = null;
	private JsonArray ORIGINS = null;
	
	/**
	 * Any failure while reading or parsing the asset is only printed, so the email and key may
	 * stay null while the scopes and origins are still set.
	 */
	private GooglePayConfig(Context pContext) {
		String strJsonFile = String.format("json/%s", "GooglePayApiKey.json");
        ORIGINS = new JsonArray();
        ORIGINS.add("http://localhost:8080");
		SCOPES = new ArrayList<String>() {
    		private static final long serialVersionUID = 1L;
    		{
    			add("https://www.googleapis.com/auth/wallet_object.issuer");    			
    		}
    	};
    	try {
			JSONObject jsonObjRead = new JSONObject(getJson(strJsonFile, pContext));
	        SERVICE_ACCOUNT_EMAIL_ADDRESS = (String)jsonObjRead.get("client_email");
	        String strExtracted = (String)jsonObjRead.get("private_key");
	        Reader reader = new StringReader(strExtracted);
			// Only the first PRIVATE KEY block of the PEM text is taken and Base64-decoded, so the
			// bytes given to the PKCS#8 spec hold the key body without the header and footer
			// lines.
			Section pemObject = PemReader.readFirstSectionAndClose(reader, "PRIVATE KEY");
			byte[] content = pemObject.getBase64DecodedBytes();
			PKCS8EncodedKeySpec privKeySpec = new PKCS8EncodedKeySpec(content);
			KeyFactory keyFactory = SecurityUtils.getRsaKeyFactory();
			// Get the service account private key from the JSON file.
			PrivateKey privKey = keyFactory.generatePrivate(privKeySpec);
			SERVICE_ACCOUNT_PRIVATE_KEY = (RSAPrivateKey) privKey;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used when no Context is available, so the scopes, email and key all remain null.
	 */
	private GooglePayConfig() {
		ORIGINS = new JsonArray();
        ORIGINS.add("http://localhost:8080");
	}
	
	public static GooglePayConfig getInstance(Context pContext) {
		if (GooglePayConfig==null) {
			if (pContext==null) {
				GooglePayConfig = new GooglePayConfig();
			} else {
				GooglePayConfig = new GooglePayConfig(pContext);
			}
		}
		return GooglePayConfig;
	}
	
	public String getServiceAccountEmailAddress() {
		return SERVICE_ACCOUNT_EMAIL_ADDRESS;
	}
	
	public RSAPrivateKey getServiceAccountPrivateKey() {
		return SERVICE_ACCOUNT_PRIVATE_KEY;
	}
	
	public ArrayList<String> getScopes() {
		return SCOPES;
	}
	
	public JsonArray getOrigins() {
		return ORIGINS;
	}
	
	/**
	 * Lines are joined with no separators between them. An IOException returns whatever was read
	 * so far, possibly an empty string. pContext must be non-null because its assets are opened
	 * outside the catch.
	 */
	public static String getJson(String fileName, Context pContext) {
		StringBuilder sb = new StringBuilder();
		try {
			AssetManager am = pContext.getAssets();
			try (BufferedReader bReader = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
				String temp;
				while ((temp = bReader.readLine()) != null) sb.append(temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
