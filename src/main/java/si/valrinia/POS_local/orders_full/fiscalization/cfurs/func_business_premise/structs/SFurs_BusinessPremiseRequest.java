package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

/**
  * Structure for first level communication - Business premise request
  */
public class SFurs_BusinessPremiseRequest implements IFurs_Base {

    /**
     * toXml always writes Id as the literal "data", so changing this field does not change the
     * serialized attribute.
     */
    private String _id = "data";
    private SFurs_Header _header = null;
    private SFurs_BusinessPremise _business_premise = null;

    /**
     * Constructor
     */
    public SFurs_BusinessPremiseRequest() {}

    /**
     * Constructor
     * @param header Header
     * @param business_premise Business premise
     */
    public SFurs_BusinessPremiseRequest(SFurs_Header header, SFurs_BusinessPremise business_premise) {
        // Both parts go through the setters. Both must be non-null before toXml is called.
        setHeader(header);
        setBusinessPremise(business_premise);
    }

    /**
     * Get FURS XML document ID
     * @return FURS XML document ID
     */
    public String getId() {
        return _id;
    }

    /**
     * Set FURS XML document ID
     * @param id FURS XML document ID
     */
    public void setId(String id) {
        _id = id;
    }

    /**
     * Get FURS special data
     * @return FURS special data
     */
    public SFurs_Header getHeader() {
        return _header;
    }

    /**
     * Set FURS special data
     * @param header FURS special data
     */
    public void setHeader(SFurs_Header header) {
        _header = header;
    }

    /**
     * Get business premise
     * @return Business premise
     */
    public SFurs_BusinessPremise getBusinessPremise() {
        return _business_premise;
    }

    /**
     * Set business premise
     * @param business_premise Business premise
     */
    public void setBusinessPremise(SFurs_BusinessPremise business_premise) {
        _business_premise = business_premise;
    }

    /**
     * XML serialize object
     * @param xmlDocument XML document
     * @param xmlNamespace XML namespace manager
     * @return Serialized object
     */
    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace) {
        return this.toXml(xmlDocument, xmlNamespace, "BusinessPremiseRequest");
    }

    /**
     * XML serialize object; the root name, namespace and Id attribute are fixed
     * @param xmlDocument XML document
     * @param xmlNamespace XML namespace manager
     * @param rootName Root name
     * @return Serialized object
     */
    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace, String rootName) {
        xmlNamespace.lookupNamespace("fu");
        Element xmlBusinessPremiseRequest = xmlDocument.createElementNS("http://www.fu.gov.si/", "fu:BusinessPremiseRequest");
        xmlBusinessPremiseRequest.setAttribute("Id", "data");
        // Declares the fu prefix on the root element, so nested fu elements can rely on this
        // single declaration.
        xmlBusinessPremiseRequest.setAttribute("xmlns:fu", "http://www.fu.gov.si/");
        // Header is appended before BusinessPremise; the order of these two lines sets the order
        // of the children.
        xmlBusinessPremiseRequest.appendChild( this.getHeader().toXml(xmlDocument, xmlNamespace) );
        xmlBusinessPremiseRequest.appendChild( this.getBusinessPremise().toXml(xmlDocument, xmlNamespace) );
        return xmlBusinessPremiseRequest;
    }

}
