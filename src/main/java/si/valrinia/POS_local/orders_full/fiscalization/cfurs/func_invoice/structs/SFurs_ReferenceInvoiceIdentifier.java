/*
 * Identifies a referenced invoice by business premise, electronic device and invoice number.
 * Through IFurs_Base it serializes these three strings as fixed child elements under a root
 * element, whose name is chosen by the caller. SFurs_ReferenceInvoice embeds it using the default
 * root name.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_ReferenceInvoiceIdentifier implements IFurs_Base{
	/**
	 * All three fields start as empty strings. toXml writes every field even when empty, so an
	 * unset value yields an empty element rather than a missing one.
	 */
	private String _business_premise_id = "";
	private String _electronic_device_id = "";
	private String _invoice_number = "";
	
	public SFurs_ReferenceInvoiceIdentifier() {
		
	}
	
	public SFurs_ReferenceInvoiceIdentifier(String business_premise_id, String electronic_device_id, String invoice_number) {
		_business_premise_id = business_premise_id;
		_electronic_device_id = electronic_device_id;
		_invoice_number = invoice_number;
	}

	public String getBusiness_premise_id() {
		return _business_premise_id;
	}

	public void setBusiness_premise_id(String _business_premise_id) {
		this._business_premise_id = _business_premise_id;
	}

	public String getElectronic_device_id() {
		return _electronic_device_id;
	}

	public void setElectronic_device_id(String _electronic_device_id) {
		this._electronic_device_id = _electronic_device_id;
	}

	public String getInvoice_number() {
		return _invoice_number;
	}

	public void setInvoice_number(String _invoice_number) {
		this._invoice_number = _invoice_number;
	}

	@Override
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xmlNamespace) {
		return toXml(xml_document, xmlNamespace, "ReferenceInvoiceIdentifier");
	}

	/**
	 * Writes the children in the fixed order premise, device, invoice number. Reordering these
	 * calls changes the emitted sequence.
	 */
	@Override
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xmlNamespace, String root_name) {
		Element xml_reference_invoice_identifier = xmlNamespace.createElement("fu", root_name);
		
		// BusinessPremiseID
		Element xml_business_premise_id = xmlNamespace.createElement("fu", "BusinessPremiseID");
		// The value is written verbatim, with no trimming or validation of format or length.
		xml_business_premise_id.setTextContent(_business_premise_id);
		xml_reference_invoice_identifier.appendChild(xml_business_premise_id);
		
		// ElectronicDeviceID
		Element xml_electronic_device_id = xmlNamespace.createElement("fu", "ElectronicDeviceID");
		xml_electronic_device_id.setTextContent(_electronic_device_id);
		xml_reference_invoice_identifier.appendChild(xml_electronic_device_id);
		
		// InvoiceNumber
		Element xml_invoice_number = xmlNamespace.createElement("fu", "InvoiceNumber");
		xml_invoice_number.setTextContent(_invoice_number);
		xml_reference_invoice_identifier.appendChild(xml_invoice_number);
		
		return xml_reference_invoice_identifier;
	}
}
