/*
 * Helpers for FURS XML messages. One builds a namespace manager over a DOM Document with the fu
 * and soapenv prefixes registered; the other writes a Document to a string with a default JAXP
 * Transformer.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;

public class CFurs_Helper {

    /**
     * The prefixes of FURS messages; the document itself is left as it is.
     */
    public static CustomXmlNamespaceManager xmlNamespaceManager(Document document) {
        CustomXmlNamespaceManager xmlNamespace = new CustomXmlNamespaceManager(document);
        xmlNamespace.addNamespace("fu", "http://www.fu.gov.si/");
        xmlNamespace.addNamespace("soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
        return xmlNamespace;
    }

    public static String serializeXmlToString(Document document) throws Exception {
        // A Transformer made without a stylesheet copies the DOM as it is into the writer; any
        // transform failure propagates to the caller as an exception.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }
}
