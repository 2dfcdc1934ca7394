package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.SFurs_Error;

/**
  * Structure for business premise response
  */
public class SFurs_BusinessPremiseResponse implements IFurs_Base {

    /**
     * Filled from a reply. error stays null unless the reply contains an Error element.
     */
    private String                      id          = "";
    private SFurs_Header                header      = null;
    private SFurs_Error                 error       = null;

    /**
     * Constructor
     */
    public SFurs_BusinessPremiseResponse() {}

    /**
     * Constructor
     * @param id FURS XML document ID
     * @param header FURS special data
     */
    public SFurs_BusinessPremiseResponse(
            String id,
            SFurs_Header header
    ) {
        this.id  = id;
        this.header  = header;
    }

    /**
     * Constructor
     * @param xmlElement XML element
     * @param xmlNamespace XML namespace manager
     */
    public SFurs_BusinessPremiseResponse(Element xmlElement, CustomXmlNamespaceManager xmlNamespace) {
        // Delegates to fromXml; its boolean result is discarded.
        this.fromXml(xmlElement, xmlNamespace);
    }

    /**
     * Get FURS XML document ID
     * @return FURS XML document ID
     */
    public String getId() {
        return id;
    }

    /**
     * Set FURS XML document ID
     * @param id FURS XML document ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Get FURS special data
     * @return FURS special data
     */
    public SFurs_Header getHeader() {
        return header;
    }

    /**
     * Set FURS special data
     * @param header FURS special data
     */
    public void setHeader(SFurs_Header header) {
        this.header = header;
    }

    /**
     * Get FURS error
     * @return FURS error
     */
    public SFurs_Error getError() {
        return error;
    }

    /**
     * Set FURS error
     * @param error FURS error
     */
    public void setError(SFurs_Error error) {
        this.error = error;
    }

    /**
     * XML serialize object
     * @param xmlDocument XML document
     * @param xmlNamespace XML namespace manager
     * @return Serialized object
     */
    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace) {
        return this.toXml(xmlDocument, xmlNamespace, "BusinessPremiseResponse");
    }

    /**
     * XML serialize object
     * @param xmlDocument XML document
     * @param xmlNamespace XML namespace manager
     * @param rootName Root name
     * @return Serialized object
     */
    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace, String rootName) {
        // Writes only the Id attribute and the Header, never the error. header must be non-null.
        Element xmlRoot = xmlDocument.createElementNS( xmlNamespace.lookupNamespace("fu"), "fu:" + rootName);
        Attr xmlId = xmlDocument.createAttribute("Id");
        xmlId.setValue(getId());
        xmlRoot.setAttributeNode(xmlId);
        xmlRoot.appendChild( header.toXml(xmlDocument, xmlNamespace) );
        return xmlRoot;
    }

    /**
     * Fill object from XML
     * @param xmlElement XML element
     * @param xmlNamespace XML namespace manager
     * @return Operation status
     */
    public boolean fromXml(Element xmlElement, CustomXmlNamespaceManager xmlNamespace) {
        NodeList xmlNodes;
        // The Id attribute is required. getAttributeNode returns null when it is absent, and
        // getValue then throws.
        Attr xmlId = xmlElement.getAttributeNode("Id");
        this.id = xmlId.getValue();
        // getElementsByTagNameNS matches by namespace URI and local name across all descendants,
        // so the prefix used in the reply does not matter and the first Header found anywhere
        // below wins.
        xmlNodes = xmlElement.getElementsByTagNameNS(xmlNamespace.lookupNamespace("fu"), "Header");
        if ( xmlNodes.getLength() > 0 )
            this.header = new SFurs_Header((Element) xmlNodes.item(0), xmlNamespace);
        xmlNodes = xmlElement.getElementsByTagNameNS(xmlNamespace.lookupNamespace("fu"), "Error");
        // Header and Error are both optional. A missing one leaves the current field untouched,
        // which is null for a fresh object but an earlier value if the object is reused.
        if ( xmlNodes.getLength() > 0 )
            this.error = new SFurs_Error((Element) xmlNodes.item(0), xmlNamespace);
        // Always returns true; failures surface as exceptions instead.
        return true;
    }

}
