/*
 * Stand-in for the FURS fiscal verification server (furs_url, .../v1/cash_registers), which can't
 * be reached here. HTTPS on this machine with a test CA of its own (ca.pem; server.p12 holds the
 * localhost certificate, password "standin"); it asks for a client certificate chaining to that
 * CA, such as client.p12 (password "furstest"). The SOAPAction header names the operation:
 * "/echo" echoes the text of fu:EchoRequest, "/invoices/register" answers a signed
 * fu:BusinessPremiseRequest and "/invoices" a signed fu:InvoiceRequest with a new EOR. A request
 * with a missing or invalid signature, or an invoice whose ZOI is not 32 lowercase hex digits,
 * gets an Error. Every request body is kept in `received`.
 * Run by hand: java -cp target/classes furs.FursServer [port]
 */
package furs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each request body is recorded before anything else, then the SOAPAction header without its
 * quotes selects the reply, which is built into a new SOAP envelope that declares the fu prefix.
 * For business premises and invoices, answer copies the request's Id, adds a Header with a random
 * MessageID and the local time, and then adds an Error or, for a valid invoice, a random
 * UniqueInvoiceID; a valid business premise gets only the Header. signatureValid takes the
 * signer's certificate from the first Signature's KeyInfo, requires the first reference to be "#"
 * plus the element's Id, and then checks that the certificate verifies against the test CA's key.
 * Any exception while parsing or building a reply, such as a missing fu element or an unknown
 * action, turns into status 400 with the exception's text as plain text.
 */
public class FursServer {
    public static final String DIR = "stubs/furs/";
    public static final String CA_PEM = DIR + "ca.pem";
    public static final String CLIENT_P12 = DIR + "client.p12";
    public static final String CLIENT_PASSWORD = "furstest";
    static final String SERVER_P12 = DIR + "server.p12";
    static final String SERVER_PASSWORD = "standin";
    static final String FU = "http://www.fu.gov.si/";
    static final String SOAPENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The bodies of the requests received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpsServer server;
    private X509Certificate ca;

    public FursServer(int port) throws Exception {
        KeyStore serverStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(SERVER_P12)) {
            serverStore.load(in, SERVER_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(serverStore, SERVER_PASSWORD.toCharArray());
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        try (InputStream in = new FileInputStream(CA_PEM)) {
            ca = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        trust.setCertificateEntry("ca", ca);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = ssl.getDefaultSSLParameters();
                p.setNeedClientAuth(true);
                params.setSSLParameters(p);
            }
        });
        server.createContext("/v1/cash_registers", this::handle);
        server.start();
    }

    public String url() {
        return "https://localhost:" + server.getAddress().getPort() + "/v1/cash_registers";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        received.add(new String(body, StandardCharsets.UTF_8));
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        byte[] reply;
        int status = 200;
        try {
            Document request = parse(body);
            Document response = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element envelope = response.createElementNS(SOAPENV, "soapenv:Envelope");
            envelope.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:fu", FU);
            Element soapBody = response.createElementNS(SOAPENV, "soapenv:Body");
            response.appendChild(envelope).appendChild(soapBody);
            if (action.equals("/echo")) {
                Element echo = response.createElementNS(FU, "fu:EchoResponse");
                echo.setTextContent(first(request, "EchoRequest").getTextContent());
                soapBody.appendChild(echo);
            } else if (action.equals("/invoices/register")) {
                soapBody.appendChild(answer(request, response, "BusinessPremise"));
            } else if (action.equals("/invoices")) {
                soapBody.appendChild(answer(request, response, "Invoice"));
            } else {
                throw new IllegalArgumentException("Unknown SOAPAction " + action);
            }
            reply = serialize(response).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", (status == 200 ? "text/xml" : "text/plain") + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply);
        }
    }

    /** fu:<kind>Response with the request's Id and a new Header, then the EOR or an Error. */
    private Element answer(Document request, Document response, String kind) throws Exception {
        Element req = first(request, kind + "Request");
        Element res = response.createElementNS(FU, "fu:" + kind + "Response");
        res.setAttribute("Id", req.getAttribute("Id"));
        Element header = add(res, "Header", null);
        add(header, "MessageID", UUID.randomUUID().toString());
        add(header, "DateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        String error = null;
        if (!signatureValid(req)) {
            error = "S003 The message signature is not valid";
        } else if (kind.equals("Invoice") && !first(request, "ProtectedID").getTextContent().matches("[0-9a-f]{32}")) {
            error = "S005 The ZOI is not valid";
        } else if (kind.equals("Invoice")) {
            add(res, "UniqueInvoiceID", UUID.randomUUID().toString());
        }
        if (error != null) {
            Element err = add(res, "Error", null);
            add(err, "ErrorCode", error.substring(0, 4));
            add(err, "ErrorMessage", error.substring(5));
        }
        return res;
    }

    /**
     * An enveloped signature of the element (reference "#" + its Id) by the certificate it carries,
     * which the test CA issued.
     */
    boolean signatureValid(Element signed) {
        try {
            NodeList sigs = signed.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
            if (sigs.getLength() == 0) return false;
            signed.setIdAttribute("Id", true);
            X509Certificate[] signer = new X509Certificate[1];
            KeySelector byCertificate = new KeySelector() {
                @Override
                public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
                                                XMLCryptoContext context) throws KeySelectorException {
                    for (Object data : keyInfo.getContent())
                        if (data instanceof X509Data)
                            for (Object o : ((X509Data) data).getContent())
                                if (o instanceof X509Certificate) signer[0] = (X509Certificate) o;
                    if (signer[0] == null) throw new KeySelectorException("No certificate in KeyInfo");
                    return signer[0]::getPublicKey;
                }
            };
            DOMValidateContext context = new DOMValidateContext(byCertificate, sigs.item(0));
            XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
            Reference ref = (Reference) signature.getSignedInfo().getReferences().get(0);
            if (!("#" + signed.getAttribute("Id")).equals(ref.getURI()) || !signature.validate(context)) return false;
            signer[0].verify(ca.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Element first(Document doc, String localName) {
        Element e = (Element) doc.getElementsByTagNameNS(FU, localName).item(0);
        if (e == null) throw new IllegalArgumentException("No fu:" + localName);
        return e;
    }

    private static Element add(Element parent, String localName, String text) {
        Element e = parent.getOwnerDocument().createElementNS(FU, "fu:" + localName);
        if (text != null) e.setTextContent(text);
        return (Element) parent.appendChild(e);
    }

    static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    static String serialize(Document doc) throws Exception {
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    public static void main(String[] args) throws Exception {
        FursServer s = new FursServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("FURS stand-in at " + s.url() + " (run the app with -Dfurs.url=" + s.url()
                + " -Dfurs.ca.pem=" + CA_PEM + ")");
    }
}
