/*
 * Holds the echo text and serializes it as a single fu-namespaced element whose text content is
 * that string. The no-argument constructor starts with an empty string, and the two-argument toXml
 * uses the root name "EchoRequest".
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.echo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_EchoRequest implements IFurs_Base {
    private String echoRequest;

    public SFurs_EchoRequest() {
        echoRequest = "";
    }

    public SFurs_EchoRequest(String echoRequest) {
        this.echoRequest = echoRequest;
    }

    public String getEchoRequest() {
        return echoRequest;
    }

    public void setEchoRequest(String echoRequest) {
        this.echoRequest = echoRequest;
    }

    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace) {
            return toXml(xmlDocument, xmlNamespace, "EchoRequest");
    }

    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace, String rootName) {
        // The "fu:" prefix is fixed here while the URI comes from the namespace manager, so the
        // manager must map "fu" for the element to carry the intended namespace.
        Element xmlEchoRequest = xmlDocument.createElementNS(xmlNamespace.lookupNamespace("fu"), "fu:" + rootName);
        xmlEchoRequest.setTextContent(echoRequest);
        return xmlEchoRequest;
    }
}
