/*
 * Holds the text returned by an echo call. It is filled from a response element at construction or
 * through fromXml, and serialized back as a single fu-namespaced element, "EchoResponse" by
 * default. The no-argument constructor starts with an empty string.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.echo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_EchoResponse implements IFurs_Base {
    private String echoResponse;

    public SFurs_EchoResponse() {
        echoResponse = "";
    }

    /**
     * Parses at construction, so a null element throws a NullPointerException from fromXml.
     */
    public SFurs_EchoResponse(Element xmlElement, CustomXmlNamespaceManager xmlNamespace) {
        fromXml(xmlElement, xmlNamespace);
    }

    public String getEchoResponse() {
        return echoResponse;
    }

    public void setEchoResponse(String echoResponse) {
        this.echoResponse = echoResponse;
    }

    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace) {
        return toXml(xmlDocument, xmlNamespace, "EchoResponse");
    }

    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace, String rootName) {
        Element xmlRoot = xmlDocument.createElementNS(xmlNamespace.lookupNamespace("fu"), "fu:" + rootName);
        xmlRoot.setTextContent(echoResponse);
        return xmlRoot;
    }

    public boolean fromXml(Element xmlElement, CustomXmlNamespaceManager xmlNamespace) {
        // getTextContent joins the text of all descendant nodes, so nested markup is flattened
        // into one string. The method returns true in every case that does not throw.
        echoResponse = xmlElement.getTextContent();
        return true;
    }
}
