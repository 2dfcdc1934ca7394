/*
 * Holds the three string parts of an invoice identifier and writes them as a "fu"-prefixed element
 * with three children in a fixed order. SFurs_Invoice calls the two-argument toXml, which supplies
 * the default root name.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_InvoiceIdentifier implements IFurs_Base
{
	public SFurs_InvoiceIdentifier()
	{
	}

	public SFurs_InvoiceIdentifier(String business_premise_id, String electronic_device_id, String invoice_number)
	{
		this._business_premise_id = business_premise_id;
		this._electronic_device_id = electronic_device_id;
		this._invoice_number = invoice_number;
	}

	/**
	 * Fields start as empty strings rather than null, so an unset part is written as an empty
	 * element.
	 */
	private String _business_premise_id = "";

	public String getBusiness_premise_id()
	{
		return this._business_premise_id;
	}

	public void setBusiness_premise_id(String business_premise_id)
	{
		this._business_premise_id = business_premise_id;
	}

	private String _electronic_device_id = "";

	public String getElectronic_device_id()
	{
		return this._electronic_device_id;
	}

	public void setElectronic_device_id(String electronic_device_id)
	{
		this._electronic_device_id = electronic_device_id;
	}

	private String _invoice_number = "";

	public String getInvoice_number()
	{
		return this._invoice_number;
	}

	public void setInvoice_number(String invoice_number)
	{
		this._invoice_number = invoice_number;
	}


	@Override
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace)
	{
		 return toXml(xml_document, xml_namespace, "InvoiceIdentifier");
	}

	/**
	 * Reads values through the getters rather than the fields, so a subclass that overrides a
	 * getter changes the output. Strings go into the text content unchanged, so any trimming or
	 * padding must happen before they are set. Under DOM rules, setTextContent with null leaves
	 * the element with no text.
	 */
	@Override
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace, String root_name)
	{
		Element xml_invoice_identifier = xml_namespace.createElement("fu", root_name);

		Element xml_business_premise_id = xml_namespace.createElement("fu", "BusinessPremiseID");
		xml_business_premise_id.setTextContent(this.getBusiness_premise_id());
		xml_invoice_identifier.appendChild(xml_business_premise_id);

		Element xml_electronic_device_id = xml_namespace.createElement("fu", "ElectronicDeviceID");
		xml_electronic_device_id.setTextContent(this.getElectronic_device_id());
		xml_invoice_identifier.appendChild(xml_electronic_device_id);

		Element xml_invoice_number = xml_namespace.createElement("fu", "InvoiceNumber");
		xml_invoice_number.setTextContent(this.getInvoice_number());
		xml_invoice_identifier.appendChild(xml_invoice_number);

		return xml_invoice_identifier;
	}

}
