/*
 * Converts a business premise's real-estate data into a namespaced DOM element for an XML request.
 * The two-argument toXml supplies the default element name RealEstateBP and hands off to the
 * three-argument form. That form creates the element under the namespace bound to the "fu" prefix
 * and nests the elements that the property ID and the address produce through their own toXml.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_RealEstateBP implements IFurs_Base {
    /**
     * Both fields start as null and must be set, through the two-argument constructor or the
     * setters, before toXml runs, because it calls toXml on each of them without a null check.
     */
    private SFurs_PropertyID propertyId = null;
    private SFurs_Address address = null;

    public SFurs_RealEstateBP() {

    }

    public SFurs_RealEstateBP(SFurs_PropertyID propertyId, SFurs_Address address) {
        this.propertyId = propertyId;
        this.address = address;
    }

    public SFurs_PropertyID getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(SFurs_PropertyID propertyId) {
        this.propertyId = propertyId;
    }

    public SFurs_Address getAddress() {
        return address;
    }

    public void setAddress(SFurs_Address address) {
        this.address = address;
    }

    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace) {
        return this.toXml(xmlDocument, xmlNamespace, "RealEstateBP");
    }

    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace, String rootName) {
        String fuNamespace = xmlNamespace.lookupNamespace("fu");
        Element xmlRealEstateBP = xmlDocument.createElementNS(fuNamespace, "fu:" + rootName);

        // The property ID is appended before the address, so the child order in the output follows
        // these two lines.
        xmlRealEstateBP.appendChild(this.propertyId.toXml(xmlDocument, xmlNamespace));
        xmlRealEstateBP.appendChild(this.address.toXml(xmlDocument, xmlNamespace));

        return xmlRealEstateBP;
    }
}
