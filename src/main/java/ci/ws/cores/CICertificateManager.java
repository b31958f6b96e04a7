package ci.ws.cores;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the TLS context of the web-service connections. Server certificates are checked against
 * the platform trust store (on a JVM the one named by the standard javax.net.ssl.trustStore
 * setting, which is how a local stand-in server's certificate is trusted).
 */
public class CICertificateManager
{
	private static SSLContext s_sslContext = null;

	public static synchronized SSLContext getSSLContext() throws NoSuchAlgorithmException, KeyManagementException
	{
		if (null == s_sslContext)
		{
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			try
			{
				tmf.init((KeyStore) null);
			}
			catch (KeyStoreException e)
			{
				throw new KeyManagementException(e);
			}
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, tmf.getTrustManagers(), null);
			s_sslContext = context;
		}
		return s_sslContext;
	}
}
