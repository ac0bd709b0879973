/*
 * Provides the TLS pieces for HTTPS connections, using the platform's default certificate and
 * hostname checks. A hostname verifier delegates to HttpsURLConnection's default verifier, and the
 * factory method builds a TLS SSLContext with the default key and trust managers.
 */
package com.calmeto.mops.net;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * ssl配置
 * 
 */
public final class SslUtil
{

	public static final HostnameVerifier hostnameVerifier = new HostnameVerifier()
	{

		@Override
		public boolean verify(String hostname, SSLSession session)
		{
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	/**
	 * 创建SSLContext，使用系统默认的证书校验
	 */
	public static SSLContext createSslContext()
	{

		SSLContext sslContext = null;
		try
		{
			sslContext = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context fall back to the platform defaults.
			sslContext.init(null, null, new SecureRandom());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returns null if the context could not be created or initialised.
		return sslContext;
	}

}
