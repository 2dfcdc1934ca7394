/*
 * Sends an echo request to FURS. The request is wrapped in a SOAP envelope by SFurs_Soap, built
 * into a new DOM document and posted to "/echo" through the shared CFurs instance. The first
 * fu:EchoResponse element in the reply is then turned into an SFurs_EchoResponse. A null reply or
 * any exception along the way yields null, so callers cannot tell failures apart.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.echo;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs_Helper;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.SFurs_Soap;

public class CFursEcho {
    CFurs furs;

    public CFursEcho(CFurs furs) {
        this.furs = furs;
    }

    public SFurs_EchoResponse fursEcho(SFurs_EchoRequest request) {
        SFurs_Soap soap = new SFurs_Soap(request);


        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        docBuilderFactory.setNamespaceAware(true);
        try {
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

            Document xmlRequest = docBuilder.newDocument();
            CustomXmlNamespaceManager xmlNamespace = CFurs_Helper.xmlNamespaceManager(xmlRequest);

            Element xmlRequestNode = soap.toXml(xmlRequest, xmlNamespace);
            xmlRequest.appendChild(xmlRequestNode);

            Document xmlResponse = fursEchoExecute(xmlRequest);
            if (xmlResponse == null)
                return null;

            NodeList nodeList = xmlResponse.getElementsByTagNameNS(xmlNamespace.lookupNamespace("fu"), "EchoResponse");
            // If the reply has no EchoResponse element, item(0) is null and the response
            // constructor throws when it reads the text, which the catch below turns into null.
            return new SFurs_EchoResponse((Element) nodeList.item(0), xmlNamespace);
        } catch (Exception e) {
            // Every failure, whether in building, sending or parsing, is swallowed here and
            // reported only as a null result.
            return null;
        }
    }

    // Actual request method that sends the request = xmlDocument to FURS
    private Document fursEchoExecute(Document xmlDocument) throws Exception {
        return furs.fursExecute("/echo", xmlDocument);
    }
}
