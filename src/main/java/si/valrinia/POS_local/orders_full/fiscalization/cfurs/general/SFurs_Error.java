package si.valrinia.POS_local.orders_full.fiscalization.cfurs.general;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Carries an error code and message and converts them to and from fu:ErrorCode and fu:ErrorMessage
 * child elements.
 */
public class SFurs_Error implements IFurs_Base {

    /* Variable declarations */
    private String error_code = "";
    /**
     * Both start empty, so fields missing from parsed XML stay "" instead of null.
     */
    private String error_message = "";


    /* Constructors */

    /**
     * Default constructor
     */
    public SFurs_Error() { }

    /**
     * Parametric constructor.
     *
     * @param error_code The FURS error code.
     * @param error_message The FURS error message.
     */
    public SFurs_Error(String error_code, String error_message) {
        this.error_code     = error_code;
        this.error_message  = error_message;
    }

    /**
     * Parametric constructor.
     *
     * @param xml_element The XML element.
     * @param xml_namespace The XML namespace.
     */
    public SFurs_Error(Element xml_element, CustomXmlNamespaceManager xml_namespace) {
        // Fields whose element is absent keep their initial empty value.
        fromXml(xml_element, xml_namespace);
    }


    /* Getters and setters */

    /**
     * Gets the FURS error code.
     *
     * @return The FURS error code.
     */
    public String getError_code() { return error_code; }

    /**
     * Sets the FURS error code
     *
     * @param error_code The FURS error code.
     */
    public void setError_code(String error_code) { this.error_code = error_code; }

    /**
     * Gets the FURS error message
     *
     * @return The FURS error message
     */
    public String getError_message() { return error_message; }

    /**
     * Sets the FURS error message
     *
     * @param error_message The FURS error message.
     */
    public void setError_message(String error_message) { this.error_message = error_message; }


    /* Public methods */

    /**
     * Generates an XML element with the use of the specified XML document and XML namespace.
     *
     * @param xml_document The XML document to use.
     * @param xml_namespace The XML namespace to use.
     * @return The generated XML element.
     */
    @Override
    public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace) {
        // Uses "Error" as the tag name.
        return toXml(xml_document, xml_namespace, "Error");
    }

    /**
     * Generates an XML element with the use of the specified root node tag name,
     * the specified XML document and XML namespace.
     *
     * @param xmlDocument The XML document to use.
     * @param xmlNamespace The XML namespace to use.
     * @param rootNode The root node tag name.
     * @return The generated XML element.
     */
    @Override
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace, String rootNode) {
        // Variables
        org.w3c.dom.Element xml_header;

        // Error options
        org.w3c.dom.Element xml_error_code;
        org.w3c.dom.Element xml_error_message;

        // Create the header node
        xml_header = xmlDocument.createElementNS(xmlNamespace.lookupNamespace("fu"),"fu:" + rootNode);

        // Create and add the 'ErrorCode' node
        xml_error_code = xmlDocument.createElementNS(xmlNamespace.lookupNamespace("fu"),"fu:ErrorCode");
        xml_error_code.setTextContent(error_code);
        xml_header.appendChild(xml_error_code);

        // Create and add the 'ErrorMessage' node
        xml_error_message = xmlDocument.createElementNS(xmlNamespace.lookupNamespace("fu"),"fu:ErrorMessage");
        xml_error_message.setTextContent(error_message);
        xml_header.appendChild(xml_error_message);

        // Return the generated header
        return xml_header;

    }

    /**
     * Constructs the object from the specified XML node element with use of the specified
     * XML namespace
     *
     * @param xml_element The XML element to use.
     * @param xml_namespace The XML namespace to use.
     * @return Always true.
     */
    public boolean fromXml(Element xml_element, CustomXmlNamespaceManager xml_namespace) {

        // Variables
        NodeList xml_error_code;
        NodeList xml_error_message;

        // Get error code node
        xml_error_code = xml_element.getElementsByTagNameNS(xml_namespace.lookupNamespace("fu"),"ErrorCode");

        // Set error code
        if (xml_error_code.getLength() > 0) {
            // Only overwritten when the element exists, so calling fromXml again on XML without it
            // keeps the earlier value.
            setError_code(xml_error_code.item(0).getTextContent());
        }
        
        // Get error message
        xml_error_message = xml_element.getElementsByTagNameNS(xml_namespace.lookupNamespace("fu"), "ErrorMessage");

        // Set error message
        if (xml_error_message.getLength() > 0) {
            setError_message(xml_error_message.item(0).getTextContent());
        }

        // Return success
        return true;

    }

}
