/*
 * Wraps the platform's default X509 trust manager and forwards all three checks to it unchanged.
 * The constructor initialises a TrustManagerFactory of the default algorithm with a null KeyStore,
 * which makes it use the system's default trusted certificates, and then keeps the first
 * X509TrustManager the factory offers. If none is offered, construction throws, so a built
 * instance always has a delegate.
 */
package jp.co.zallalin.startlib2.util;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks the service's certificate chain against the platform's trusted certificates.
 */
public class NSSX509TrustManager implements X509TrustManager {

    private X509TrustManager platformTrustManager;

    public NSSX509TrustManager() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                platformTrustManager = (X509TrustManager) tm;
                return;
            }
        }
        throw new Exception("No X509TrustManager");
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }
}
