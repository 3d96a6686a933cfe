/*
 * Delegates every hostname check to the default verifier of HttpsURLConnection, which it looks up
 * on each call, so it accepts exactly what that default accepts at that moment.
 */
package jp.co.zallalin.startlib2.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks that the service's certificate names the host that was asked for.
 */
public class NSSHostnameVerifier implements HostnameVerifier {

    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
