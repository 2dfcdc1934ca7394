/*
 * Sends a SOAP request to the fiscal service and parses its reply. fursExecute serializes the DOM
 * request to UTF-8 bytes with normalized line breaks. httpExecute then posts those bytes over
 * HTTPS, using the TLS factory from the injected certificate object, and retries once when the TLS
 * channel cannot be set up. stringToXml turns the reply text back into a DOM. Signing is handed to
 * the same certificate object, and the text of the last transport failure is kept in _lastError,
 * which each attempt resets.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.IFiscallizationCertificate;

public class CFurs {

    /**
     * Directory placed in front of log file names, used only when it is non-empty.
     */
    public String filePath;
    IFiscallizationCertificate certificate;

    String _logMark = "MARK";
    /**
     * Holds the exception text from the last failed HTTP attempt, and is empty after a successful
     * one.
     */
    String _lastError = "";
    boolean _fursLogToDisk = false;

    public CFurs(IFiscallizationCertificate certificate) {
        this.certificate = certificate;
    }

    public void signXml(Context context, Document document, String id, String document_to_sign) throws Exception {
        certificate.signXml(document, id, document_to_sign);
    }

    public String sign(byte[] message) throws Exception {
        return certificate.sign(message);
    }

    /**
     * Returns null when the body is empty or the transport failed. In the failure case httpExecute
     * returns an empty string and records the exception text in _lastError instead of throwing. A
     * reply that is not well-formed XML makes the parse exception propagate to the caller.
     */
    public Document fursExecute(String action, Document documentRequest) throws Exception {
        _lastError = "";
        if (_fursLogToDisk) {
            // Each name is a prefix, the mark and a timestamp to the second, joined by
            // underscores.
            String logFileName = "req_" + _logMark + "_" + getTimeStamp("yyyy-MM-dd-HH-mm-ss");
            if (!TextUtils.isEmpty(filePath))
                logFileName = new File(filePath, logFileName).getPath();
        }
        InputStream requestStream = xmlToStream(documentRequest);

        String documentResponseStr = httpExecute(action, requestStream);

        Document document = null;
        if (_fursLogToDisk) {
            String logFileName = "res_raw_" + _logMark + "_" + getTimeStamp("yyyy-MM-dd-HH-mm-ss");
            if (!TextUtils.isEmpty(filePath))
                logFileName = new File(filePath, logFileName).getPath();

            StringBuilder res = new StringBuilder();
            res.append(documentResponseStr).append("\n\n");
            res.append(_lastError);

        }
        if (TextUtils.isEmpty(documentResponseStr))
            return document;

        try {
            document = stringToXml(documentResponseStr);
        } catch (Exception exc) {
            String logFileName = "req_exc_" + _logMark + "_" + getTimeStamp("yyyy-MM-dd-HH-mm-ss");
            if (!TextUtils.isEmpty(filePath))
                logFileName = new File(filePath, logFileName).getPath();
            throw exc;
        }
        if (_fursLogToDisk) {
            String logFileName = "res_" + _logMark + "_" + getTimeStamp("yyyy-MM-dd-HH-mm-ss");
            if (!TextUtils.isEmpty(filePath))
                logFileName = new File(filePath, logFileName).getPath();
        }
        return document;
    }

    /**
     * The field initializer reads the furs.url system property once per instance and falls back to
     * the built-in URL. Setting the property after construction therefore has no effect on this
     * object.
     */
    String furs_url = System.getProperty("furs.url", "https://blagajne-test.fu.gov.si:9002/v1/cash_registers");

    private String getTimeStamp(String format) {
        // SimpleDateFormat uses the device's default locale and time zone.
        return new SimpleDateFormat(format).format(new Date());
    }

    private Document stringToXml(String documentResponseStr) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Refuse DOCTYPE declarations where the parser supports it
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser
        }
        // Entity references stay as nodes instead of being replaced by their text.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputStream is = new ByteArrayInputStream(documentResponseStr.getBytes(StandardCharsets.UTF_8));
        return builder.parse(is);
    }

    private InputStream xmlToStream(Document documentRequest) throws TransformerException {
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        DOMSource source = new DOMSource(documentRequest);
        transformer.transform(source, result);
        String documentRequestStr = writer.toString();
        // Order matters here. Replacing "\r\n" first turns "a\r\nb" into "a\nb". Replacing lone
        // "\r" first would give "a\n\nb".
        documentRequestStr = documentRequestStr.replace("\r\n", "\n");
        documentRequestStr = documentRequestStr.replace("\r", "\n");

        byte[] bytes = documentRequestStr.getBytes(StandardCharsets.UTF_8);
        return new ByteArrayInputStream(bytes);
    }

    private String httpExecute(String action, InputStream requestStream) {
        String documentResponseStr = "";

        // Retry once only when the TLS channel could not be set up
        for (int i = 2; i > 0; i--) {
            try {
                _lastError = "";
                documentResponseStr = httpExecute2(action, requestStream);
                // Setting i to 0 makes the next decrement end the loop, so a successful call is
                // never repeated.
                i = 0;
            } catch (Exception ex) {
                _lastError = ex.toString();
                // i is still 2 or 1 at this point, so only the message text decides. A TLS setup
                // failure goes on to the second attempt, and after that attempt the decrement to 0
                // ends the loop with an empty result and this error kept.
                if (i > 0 && ex.getMessage().contains("Could not create SSL/TLS"))
                    continue;
                _lastError = ex.toString();
                // Any other failure stops the loop at once, so the method returns an empty string
                // while the error text stays in _lastError.
                i = 0;
            }
        }
        return documentResponseStr;
    }


    private String httpExecute2(String action, InputStream requestStream) throws Exception {
        _lastError = "";
        URL url = new URL(furs_url);
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        urlConnection.setRequestProperty("SOAPAction", action);
        // The certificate's factory both presents the client key and decides which server
        // certificates are accepted.
        urlConnection.setSSLSocketFactory(certificate.getSSLFactoryWithClientCertificate());
        urlConnection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");

        urlConnection.setRequestProperty("Accept", "text/xml");

        urlConnection.setRequestMethod("POST");
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);

        // Copies the request in 4096-byte chunks until read returns -1. Try-with-resources closes
        // the output stream, which finishes the body before the response is read.
        try (OutputStream os = urlConnection.getOutputStream()) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = requestStream.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        }
        StringBuilder responseBuilder = new StringBuilder();
        // HttpURLConnection.getInputStream throws an IOException for error status codes, so a
        // server error reaches httpExecute as a failed attempt.
        try (InputStream is = urlConnection.getInputStream();
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line endings and nothing is added back, so "<a>\n<b/>" becomes
                // "<a><b/>". The reader decodes with the platform default charset.
                responseBuilder.append(line);
            }
        }
        return responseBuilder.toString();
    }



}
