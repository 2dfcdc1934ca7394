package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

/**
  * Helper structure: Contains general information about the message.
  */
public class SFurs_Header implements IFurs_Base {

    /**
     * Field initializers run before any constructor body, so each instance starts with a fresh
     * random UUID and the creation time. The XML constructor overwrites these only when parsing
     * succeeds.
     */
    private String _message_id = UUID.randomUUID().toString().toLowerCase();
    private Date _date_time = new Date();

    /**
     * Constructor
     */
    public SFurs_Header() {}

    /**
     * Constructor
     * @param message_id Message ID
     * @param date_time Date & Time
     */
    public SFurs_Header(String message_id, Date date_time) {
        setMessageId(message_id);
        setDateTime(date_time);
    }

    /**
     * Constructor
     * @param xml_element XML Element
     * @param xml_namespace XML namespace manager
     */
    public SFurs_Header(Element xml_element, CustomXmlNamespaceManager xml_namespace) {
        fromXml(xml_element, xml_namespace);
    }

    /**
     * Get message ID
     * @return Message ID
     */
    public String getMessageId() {
        return _message_id;
    }

    /**
     * Set message ID
     * @param message_id Message ID
     */
    public void setMessageId(String message_id) {
        _message_id = message_id;
    }

    /**
     * Get Date & Time
     * @return Date & Time
     */
    public Date getDateTime() {
        return _date_time;
    }

    /**
     * Set Date & Time
     * @param date_time Date & Time
     */
    public void setDateTime(Date date_time) {
        _date_time = date_time;
    }

    /**
     * XML serialize object
     * @param xml_document XML document
     * @param xml_namespace XML namespace manager
     * @return Serialized object
     */
    @Override
    public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace) {
        return this.toXml(xml_document, xml_namespace, "Header");
    }

    /**
     * XML serialize object
     * @param xml_document XML document
     * @param xml_namespace XML namespace manager
     * @param root_name Root name
     * @return Serialized object
     */
    @Override
    public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace, String root_name) {
        Element xml_header = xml_document.createElementNS(xml_namespace.lookupNamespace("fu"), "fu:" + root_name);
        Element xml_message_id = xml_document.createElementNS(xml_namespace.lookupNamespace("fu"), "fu:MessageID");
        xml_message_id.setTextContent( getMessageId() );
        xml_header.appendChild( xml_message_id );
        Element xml_date_time = xml_document.createElementNS(xml_namespace.lookupNamespace("fu"), "fu:DateTime");
        // Seconds precision in the default time zone with no offset suffix; milliseconds are
        // dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        xml_date_time.setTextContent( sdf.format( getDateTime() ) );
        xml_header.appendChild( xml_date_time );
        return xml_header;
    }

    /**
     * Fill object from XML
     * @param xml_element XML element
     * @param xml_namespace XML namespace manager
     * @return Operation status
     */
    public boolean fromXml(Element xml_element, CustomXmlNamespaceManager xml_namespace) {
        // MessageID is required. item(0) returns null when it is missing, and getTextContent then
        // throws.
        setMessageId(
                xml_element.getElementsByTagNameNS(xml_namespace.lookupNamespace("fu"), "MessageID")
                        .item(0).getTextContent()
        );
        NodeList xml_date_time = xml_element.getElementsByTagNameNS(xml_namespace.lookupNamespace("fu"), "DateTime");
        // A malformed DateTime is printed and reported as failure, and _date_time keeps its previous
        // value, which for the XML constructor is the creation time.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // A missing DateTime element throws NullPointerException, which this catch does not
            // handle. parse reads from the start and ignores trailing text, so fractional seconds
            // or a zone suffix are skipped and the value is read in the local zone.
            setDateTime( sdf.parse( xml_date_time.item(0).getTextContent() ) );
        } catch (ParseException e) { e.printStackTrace(); return false; }
        return true;
    }

}
