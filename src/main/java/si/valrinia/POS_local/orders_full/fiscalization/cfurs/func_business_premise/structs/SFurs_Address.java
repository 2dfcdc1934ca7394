package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

/**
  * Helper structure: Contains information about the address.
  */
public class SFurs_Address implements IFurs_Base {

    /**
     * All fields start as empty strings, so a default object can be serialized without a null
     * check and every unset field becomes an empty element.
     */
    private String street = "";
    private String houseNumber = "";
    private String houseNumberAdditional = "";
    private String community = "";
    private String city = "";
    private String postalCode = "";

    /**
     * Constructor
     */
    public SFurs_Address() {}

    /**
     * Constructor
     * @param street Street
     * @param houseNumber House number
     * @param houseNumberAdditional Additional house number
     * @param community Community
     * @param city City
     * @param postalCode Postal number
     */
    public SFurs_Address(
                String street,
                String houseNumber,
                String houseNumberAdditional,
                String community,
                String city,
                String postalCode
    ) {
        // Values are stored as given; houseNumberAdditional must not be null because toXml calls
        // isEmpty on it.
        this.street = street;
        this.houseNumber = houseNumber;
        this.houseNumberAdditional = houseNumberAdditional;
        this.community = community;
        this.city = city;
        this.postalCode = postalCode;
    }

    /**
     * Get street
     * @return Street
     */
    public String getStreet() {
        return street;
    }

    /**
     * Set street
     * @param street Street
     */
    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Get house number
     * @return House number
     */
    public String getHouseNumber() {
        return houseNumber;
    }

    /**
     * Set house number
     * @param houseNumber House number
     */
    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    /**
     * Get additional house number information
     * @return Additional house number information
     */
    public String getHouseNumberAdditional() {
        return houseNumberAdditional;
    }

    /**
     * Set additional house number information
     * @param houseNumberAdditional Additional house number information
     */
    public void setHouseNumberAdditional(String houseNumberAdditional) {
        this.houseNumberAdditional = houseNumberAdditional;
    }

    /**
     * Get community
     * @return Community
     */
    public String getCommunity() {
        return community;
    }

    /**
     * Set community
     * @param community Community
     */
    public void setCommunity(String community) {
        this.community = community;
    }

    /**
     * Get city
     * @return City
     */
    public String getCity() {
        return city;
    }

    /**
     * Set city
     * @param city City
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Get postal number
     * @return Postal number
     */
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Set postal number
     * @param postalCode Postal number
     */
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * XML serialize object
     * @param xmlDocument XML document
     * @param xmlNamespace XML namespace manager
     * @return Serialized object
     */
    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace) {
        // Uses "Address" as the element name; the other overload lets a parent embed the same
        // content under a different name.
        return this.toXml(xmlDocument, xmlNamespace, "Address");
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
        // Children are written in a fixed order: Street, HouseNumber, optional
        // HouseNumberAdditional, Community, City, PostalCode. Reordering these statements changes
        // the document layout.
        String fuNamespace = xmlNamespace.lookupNamespace("fu");
        Element xmlRoot = xmlDocument.createElementNS(fuNamespace, "fu:" + rootName);
        Element xmlStreet = xmlDocument.createElementNS(fuNamespace, "fu:Street");
        xmlStreet.setTextContent(street);
        xmlRoot.appendChild(xmlStreet);
        Element xmlHouseNumber = xmlDocument.createElementNS(fuNamespace, "fu:HouseNumber");
        xmlHouseNumber.setTextContent(houseNumber);
        xmlRoot.appendChild(xmlHouseNumber);
        // HouseNumberAdditional is the only optional element. An empty string leaves it out
        // entirely, while the other fields are always written, even when empty.
        if ( !houseNumberAdditional.isEmpty() ) {
            Element xmlHouseNumberAdditional = xmlDocument.createElementNS(fuNamespace, "fu:HouseNumberAdditional");
            xmlHouseNumberAdditional.setTextContent(houseNumberAdditional);
            xmlRoot.appendChild(xmlHouseNumberAdditional);
        }
        Element xmlCommunity = xmlDocument.createElementNS(fuNamespace, "fu:Community");
        xmlCommunity.setTextContent(community);
        xmlRoot.appendChild(xmlCommunity);
        Element xmlCity = xmlDocument.createElementNS(fuNamespace, "fu:City");
        xmlCity.setTextContent(city);
        xmlRoot.appendChild(xmlCity);
        Element xmlPostalCode = xmlDocument.createElementNS(fuNamespace, "fu:PostalCode");
        xmlPostalCode.setTextContent(postalCode);
        xmlRoot.appendChild(xmlPostalCode);
        return xmlRoot;
    }

}
