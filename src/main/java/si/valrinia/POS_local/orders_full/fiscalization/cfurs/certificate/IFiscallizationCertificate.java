/*
 * Contract for a certificate that signs an element of an XML document, signs raw bytes into a
 * string, and supplies a client-certificate SSL socket factory.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate;

import javax.net.ssl.SSLSocketFactory;

import org.w3c.dom.Document;

public interface IFiscallizationCertificate {
    void signXml(Document xmlRequest, String xmlElementToSignTagName, String referenceTagName) throws Exception;
    String sign(byte[] rawData) throws Exception;
    SSLSocketFactory getSSLFactoryWithClientCertificate() throws Exception;
}
