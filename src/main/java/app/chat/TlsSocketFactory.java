/*
 * Subclasses Apache HttpClient's SSLSocketFactory so that every socket it hands out comes from its
 * own sslContext rather than the superclass's. The layered createSocket wraps an already connected
 * socket and runs the inherited hostname verifier on it before returning it. The no-argument
 * createSocket returns an unconnected socket for the caller to connect.
 */
package app.chat;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Sockets come from this class's own TLS context, whose trust checks use the given truststore
 * (or the platform default trust store when it is null).
 */
public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Created when field initializers run, right after super(truststore) returns. getInstance can
     * throw NoSuchAlgorithmException, which is why every constructor must declare it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        // Null key managers mean no client certificate is offered, and a null SecureRandom lets
        // the platform choose one.
        this.sslContext.init(null, tmf.getTrustManagers(), null);
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // On a host name mismatch, verify throws, so the socket is never returned to the caller.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    public Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }
}
