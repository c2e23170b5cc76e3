/*
 * Implements X509TrustManager by handing both client and server checks to the platform's default
 * X509 trust manager, which is looked up anew on every check. A chain is accepted exactly when
 * that manager accepts it, and its CertificateException propagates unchanged.
 */
package app.chat;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    final TlsSocketFactory factory;

    TrustAllManager(TlsSocketFactory factory) {
        this.factory = factory;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    // Validates against the system's trusted certificate authorities.
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // The first X509TrustManager the default factory reports is used.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            // A setup failure is rethrown as CertificateException, the only checked type the check
            // methods may throw.
            throw new CertificateException(e);
        }
        // This is reached when the factory reports no X509 manager, so the check fails instead of
        // passing.
        throw new CertificateException("No X509TrustManager available");
    }
}
