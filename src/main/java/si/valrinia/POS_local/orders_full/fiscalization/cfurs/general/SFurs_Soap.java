package si.valrinia.POS_local.orders_full.fiscalization.cfurs.general;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wraps one content object as soapenv:Envelope > soapenv:Body > content; the "soapenv" prefix must
 * be registered in the namespace manager.
 */
public class SFurs_Soap {

    /* Variable declarations */
    private IFurs_Base content;


    /* Constructors */

    /**
     * Default constructor
     */
    public SFurs_Soap() { }

    /**
     * Parametric constructor
     *
     * @param content The content of the SOAP enveloped object.
     */
    public SFurs_Soap(IFurs_Base content) {
        // toXml dereferences content, so the default constructor must be followed by setContent
        // before serializing.
        this.content = content;
    }


    /* Getters and Setters */

    /**
     * Gets the content of this object.
     *
     * @return The content of this object.
     */
    public IFurs_Base getContent() { return content; }

    /**
     * Sets the content of this object.
     *
     * @param content The new content of this object.
     */
    public void setContent(IFurs_Base content) { this.content = content; }


    /* Public methods */

    /**
     * Generates an XML element with the use of the specified XML document and XML namespace.
     *
     * @param xmlDocument The XML document to use.
     * @param xmlNamespace The XML namespace to use.
     * @return The generated XML element.
     */
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace) {
        // The content is written with its own two-argument toXml, so it always uses that class's
        // default root tag.
        return toXml(xmlDocument, xmlNamespace, "Envelope");
    }

    /**
     * Generates an XML element with the use of the specified root node tag name, the specified
     * XML document and XML namespace.
     *
     * @param xmlDocument The XML document to use.
     * @param xmlNamespace The XML namespace to use.
     * @param rootNode The root node tag name.
     * @return The generated XML element.
     */
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace, String rootNode) {

        /* Variables */
        Element xmlRoot;
        Element xmlBody;

        // Create the root element
        xmlRoot = xmlDocument.createElementNS(xmlNamespace.lookupNamespace("soapenv"),
                "soapenv:" + rootNode);

        // Create the body element
        xmlBody = xmlDocument.createElementNS(xmlNamespace.lookupNamespace("soapenv"),
                "soapenv:Body");

        // Append the content to the body element
        xmlBody.appendChild(content.toXml(xmlDocument, xmlNamespace));

        // Append the body element to the root element
        xmlRoot.appendChild(xmlBody);

        // Return the generated root element
        return xmlRoot;

    }

}
