package si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate;

import android.content.Context;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocketFactory;

import org.w3c.dom.Document;

import si.valrinia.POS_local.data.persistent.GPersistentString;

/**
 * Note: if certificate cannot load the fiscallization certificate, the certificate
 * must be manually reloaded by selecting it via a file picker.
 */
public class PersistedFiscallizationCertificate implements IFiscallizationCertificate {
    public static final String CERT_INTERNAL_APP_PATH = "fiscallization_certificate.crt";
    public static final String SHARED_PREFS_PASSWORD_KEY = "CERTIFICATE_PASSWORD";

    private static final AtomicReference<IFiscallizationCertificate> INSTANCE = new AtomicReference<>();
    private static final CountDownLatch initLatch = new CountDownLatch(1);


    /**
     * Initializes the certificate's password and stores the certificate to local storage
     */
    public PersistedFiscallizationCertificate(Context context, Uri clientCertificateUri, String password) throws Exception {
        // The password is stored before the file is copied so the context-only constructor can
        // reopen the same keystore later; if copying or loading fails afterwards, the new password
        // stays stored anyway.
        GPersistentString.Set(SHARED_PREFS_PASSWORD_KEY, password);

        storeCertificateFile(context, clientCertificateUri, CERT_INTERNAL_APP_PATH);

        // Loads from the internal copy rather than the picked Uri, so the same path still works
        // after an app restart.
        certificate = new AndroidStoragePCKS12Certificate(context, CERT_INTERNAL_APP_PATH, password);
    }

    public static void initialize(Context context) throws Exception {
        if (null == INSTANCE.get()) { // Check to avoid unnecessary compareAndSet operation
            // compareAndSet keeps whichever instance was stored first. If the constructor throws,
            // the latch is not counted down and isInitialized stays false.
            INSTANCE.compareAndSet(null, new PersistedFiscallizationCertificate(context));
            initLatch.countDown();
        }
    }

    public static IFiscallizationCertificate getInstance() {
        IFiscallizationCertificate instance = INSTANCE.get();
        if (instance == null) {
            throw new IllegalStateException("MySingleton not initialized");
        }
        return instance;
    }

    public static boolean isInitialized() {
        // This is true only after initialize has succeeded. storeCertificate sets INSTANCE without
        // touching the latch.
        return initLatch.getCount() == 0;
    }

    /**
     * Stores the selected certificate and installs it to internal application storage area.
     * @param context application context
     * @param clientCertificateUri certificate uri from user's file picker
     * @throws Exception throws exception if it could not load or find the certificate
     */
    public static void storeCertificate(Context context, Uri clientCertificateUri, String password) throws Exception {
        PersistedFiscallizationCertificate cert = new PersistedFiscallizationCertificate(
                context, clientCertificateUri, password);
        // Uses set rather than compareAndSet, so a newly picked certificate replaces any earlier
        // instance.
        INSTANCE.set(cert);
    }

    AndroidStoragePCKS12Certificate certificate;

    /**
     * Note: if certificate cannot load the fiscallization certificate, the certificate
     * must be manually reloaded by selecting it via a file picker.
     */
    private PersistedFiscallizationCertificate(Context context) throws Exception {
        // Reads back the password saved by the public constructor. An empty value means no
        // certificate was ever stored.
        String pass = GPersistentString.Get(SHARED_PREFS_PASSWORD_KEY);
        if (pass.equals("")) {
            throw new Exception("Cannot initialize Fiscallization certificate - it was never initialized before!");
        }

        certificate = new AndroidStoragePCKS12Certificate(context, CERT_INTERNAL_APP_PATH, pass);
    }

    Context context;

    @Override
    public synchronized void signXml(Document xml_request, String xmlElementToSignTagName, String referenceTagName) throws Exception {
        XmlSigner signer = new XmlSigner(certificate, context);
        signer.signXml(xml_request, xmlElementToSignTagName, referenceTagName);
    }

    @Override
    public String sign(byte[] rawData) throws Exception {
        XmlSigner signer = new XmlSigner(certificate, context);
        return signer.sign(rawData);
    }

    @Override
    public SSLSocketFactory getSSLFactoryWithClientCertificate() throws Exception {
        return certificate.getSSLFactoryWithClientCertificate();
    }

    /*
    Utility functions
     */
    private void storeCertificateFile(Context context, Uri clientCertificateUri, String fileName) throws Exception {

        InputStream certificateInput = context.getContentResolver().openInputStream(clientCertificateUri);
        // MODE_PRIVATE overwrites any earlier file with this name.
        FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);

        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        // read returns -1 only at end of stream. A short read writes only the bytesRead bytes.
        while ((bytesRead = certificateInput.read(buffer)) != -1) {
            fos.write(buffer, 0, bytesRead); // write
        }

        fos.close();
        certificateInput.close();
    }
}
