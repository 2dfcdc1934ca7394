/*
 * Builds the client-side TLS setup from a PKCS#12 key store, read either from a content URI or
 * from a file in the app's private storage. The constructor does all the work: loadSocketFactory
 * fills clientKeystore and creates a socket factory that presents the client key and trusts only
 * the CA from FursCACertificateProvider. loadX509Certificate then picks the store's first X.509
 * certificate and its alias. Any failure along the way surfaces as an exception from the
 * constructor.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

class AndroidStoragePCKS12Certificate {

    private String clientCertificateFilepath = null;
    Context context;

    /**
     * Leaves clientCertificateFilepath null, which makes getKeyManagerFactory read the store
     * through the content resolver.
     */
    public AndroidStoragePCKS12Certificate(Context context, Uri clientCertificateUri, String clientCertificatePassword) throws Exception {
        this.context = context;
        this.clientCertificateUri = clientCertificateUri;
        this.password = clientCertificatePassword;
        load();
    }

    public AndroidStoragePCKS12Certificate(Context context, String clientCertificateFilepath, String clientCertificatePassword) throws Exception {
        this.context = context;
        this.clientCertificateFilepath = clientCertificateFilepath;
        this.password = clientCertificatePassword;
        load();
    }

    SSLSocketFactory socketFactory = null;
    KeyStore clientKeystore = null;
    X509Certificate certificate = null;
    String alias = null;
    private Uri clientCertificateUri;
    public String password;

    /**
     * Returns the factory built once during construction, so every call gets the same object.
     */
    public SSLSocketFactory getSSLFactoryWithClientCertificate() throws Exception {
        return socketFactory;
    }

    public X509Certificate getCertificate() throws Exception {
        return certificate;
    }

    /**
     * The order is required, because loadX509Certificate reads clientKeystore, which only
     * getKeyManagerFactory, called inside loadSocketFactory, assigns.
     */
    private void load() throws Exception {
        loadSocketFactory();
        loadX509Certificate();
    }

    private void loadSocketFactory() throws Exception {
        KeyManagerFactory kmf = getKeyManagerFactory();
        TrustManagerFactory tmf = getTrustManagerFactory();
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the SSL context pick its default random source.
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        socketFactory = sslContext.getSocketFactory();
    }


    private TrustManagerFactory getTrustManagerFactory() throws Exception {
        InputStream caInput;
        String caInputCert = new FursCACertificateProvider().get();
        caInput = new ByteArrayInputStream(caInputCert.getBytes(StandardCharsets.UTF_8));
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate caCertificate = (X509Certificate) cf.generateCertificate(caInput);
        caInput.close();
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store, and a key store must be loaded before
        // setCertificateEntry accepts an entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", caCertificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust store holds only that single CA, so only server chains that end at it are
        // accepted.
        tmf.init(keyStore);
        return tmf;
    }

    private KeyManagerFactory getKeyManagerFactory() throws Exception {

        InputStream clientCertificateInputStream;
        if (clientCertificateFilepath == null) {
            clientCertificateInputStream = context.getContentResolver().openInputStream(clientCertificateUri);
        } else {
            // openFileInput resolves a plain file name inside the app's private files directory.
            clientCertificateInputStream = context.openFileInput(clientCertificateFilepath);
        }
        char[] clientCertificatePassword = password.toCharArray();

        clientKeystore = KeyStore.getInstance("PKCS12");
        clientKeystore.load(clientCertificateInputStream, clientCertificatePassword);

        KeyManagerFactory kmf = KeyManagerFactory
                .getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password unlocks both the key store and the private keys inside it.
        kmf.init(clientKeystore, password.toCharArray());
        return kmf;
    }

    private void loadX509Certificate() throws Exception {
        // The first alias whose entry is an X.509 certificate wins. Alias order depends on the key
        // store, and the chosen alias is stored together with the certificate.
        for (String a : Collections.list(clientKeystore.aliases())) {
            Certificate c = clientKeystore.getCertificate(a);
            if (c instanceof X509Certificate) {
                certificate = (X509Certificate) c;
                alias = a;
                return;
            }
        }
        throw new Exception("Certificate not found!");
    }
}
