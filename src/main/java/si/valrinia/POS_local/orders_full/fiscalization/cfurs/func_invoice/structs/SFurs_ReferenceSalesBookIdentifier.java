/*
 * Identifies a referenced sales-book entry by invoice number, set number and serial number. The
 * three strings become fixed child elements under a root element, whose name the caller may
 * override. SFurs_ReferenceSalesBook embeds it using the default root name.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_ReferenceSalesBookIdentifier implements IFurs_Base {
	/**
	 * All three fields start empty. Each field is always emitted, so an unset field gives an empty
	 * element rather than being omitted.
	 */
	private String _invoice_number = "";
	private String _set_number = "";
	private String _serial_number = "";
	
	public SFurs_ReferenceSalesBookIdentifier() {
		
	}
	
	public SFurs_ReferenceSalesBookIdentifier(String invoice_number, String set_number, String serial_number) {
		_invoice_number = invoice_number;
		_set_number = set_number;
		_serial_number = serial_number;
	}

	public String getInvoice_number() {
		return _invoice_number;
	}

	public void setInvoice_number(String _invoice_number) {
		this._invoice_number = _invoice_number;
	}

	public String getSet_number() {
		return _set_number;
	}

	public void setSet_number(String _set_number) {
		this._set_number = _set_number;
	}

	public String getSerial_number() {
		return _serial_number;
	}

	public void setSerial_number(String _serial_number) {
		this._serial_number = _serial_number;
	}
	
	@Override
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xmlNamespace) {
		return toXml(xml_document, xmlNamespace, "ReferenceSalesBookIdentifier");
	}

	/**
	 * Children are written in the fixed order InvoiceNumber, SetNumber, SerialNumber. Callers rely
	 * on this order in the output.
	 */
	@Override
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xmlNamespace, String root_name) {
		Element xml_reference_sales_book_identifier = xmlNamespace.createElement("fu", root_name);
		
		// InvoiceNumber
		Element xml_invoice_number = xmlNamespace.createElement("fu", "InvoiceNumber");
		// Text is copied as given. No padding or numeric check is applied to these number strings.
		xml_invoice_number.setTextContent(_invoice_number);
		xml_reference_sales_book_identifier.appendChild(xml_invoice_number);
		
		// SetNumber
		Element xml_set_number = xmlNamespace.createElement("fu", "SetNumber");
		xml_set_number.setTextContent(_set_number);
		xml_reference_sales_book_identifier.appendChild(xml_set_number);
		
		// SerialNumber
		Element xml_serial_number = xmlNamespace.createElement("fu", "SerialNumber");
		xml_serial_number.setTextContent(_serial_number);
		xml_reference_sales_book_identifier.appendChild(xml_serial_number);
		
		return xml_reference_sales_book_identifier;
	}
}
