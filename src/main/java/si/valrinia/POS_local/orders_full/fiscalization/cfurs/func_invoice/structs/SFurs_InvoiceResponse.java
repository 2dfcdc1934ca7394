/*
 * Holds the reply to an invoice request: an Id, a header, a unique invoice ID and an error. It can
 * be filled from a reply element through fromXml, or built from an id and header and written back
 * with toXml. toXml writes only the Id attribute and the header, so the unique invoice ID and
 * error travel one way, from the XML into the object.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Header;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.SFurs_Error;

public class SFurs_InvoiceResponse {
	private String _id = "";
	private SFurs_Header _header = null;
	private String _unique_invoice_id = "";
	private SFurs_Error _error = null;
	
	public SFurs_InvoiceResponse() {
		
	}
	
	public SFurs_InvoiceResponse(String id, SFurs_Header header)
	{
		_id = id;
		_header = header;
	}
	
	/**
	 * Equivalent to the default constructor followed by fromXml on the given element.
	 */
	public SFurs_InvoiceResponse(Element xml_element, CustomXmlNamespaceManager xml_namespace)
	{
		fromXml(xml_element, xml_namespace);
	}

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public SFurs_Header getHeader() {
		return _header;
	}

	public void setHeader(SFurs_Header header) {
		this._header = header;

	}

	public String getUniqueInvoiceId() {
		return _unique_invoice_id;
	}

	public void setUniqueInvoiceId(String unique_invoice_id) {
		this._unique_invoice_id = unique_invoice_id;
	}

	public SFurs_Error getError() {
		return _error;
	}

	public void setError(SFurs_Error error) {
		this._error = error;
	}
	
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace)
	{
		return toXml(xml_document, xml_namespace, "InvoiceResponse");
	}
	
	/**
	 * The header must be set first, because it is serialized without a null check. Fields other
	 * than Id and header are not emitted.
	 */
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace, String root_name)
	{
		Element xml_root = xml_namespace.createElement("fu", root_name);
		
		// An empty _id still produces an Id attribute, with an empty value.
		Attr xml_id = xml_document.createAttribute("Id");
		xml_id.setValue(_id);
		xml_root.setAttributeNode(xml_id);
		
		xml_root.appendChild(_header.toXml(xml_document, xml_namespace));
		
		return xml_root;
	}
	
	/**
	 * xml_element must carry an Id attribute, since the attribute node is read without a null
	 * check. The child lookups below go through the namespace manager rather than xml_element, and
	 * each takes only the first match. Any element that is absent leaves its field at its previous
	 * value. The method returns true in every path that completes.
	 */
	public boolean fromXml(Element xml_element, CustomXmlNamespaceManager xml_namespace)
	{
		Attr xml_id = xml_element.getAttributeNode("Id");
		_id = xml_id.getValue();
		
		NodeList xml_nodes = xml_namespace.getElementsByTagNameNS("fu", "Header");
		if(xml_nodes.getLength() > 0)
		{
			_header = new SFurs_Header((Element)xml_nodes.item(0), xml_namespace);
		}
		
		xml_nodes = xml_namespace.getElementsByTagNameNS("fu", "UniqueInvoiceID");
		if(xml_nodes.getLength() > 0)
		{
			// Plain text content is taken, so nested markup inside UniqueInvoiceID would be
			// flattened into one string.
			_unique_invoice_id = xml_nodes.item(0).getTextContent();
		}
		
		xml_nodes = xml_namespace.getElementsByTagNameNS("fu", "Error");
		if(xml_nodes.getLength() > 0)
		{
			_error = new SFurs_Error((Element)xml_nodes.item(0), xml_namespace);
		}
		
		return true;
	}
}
