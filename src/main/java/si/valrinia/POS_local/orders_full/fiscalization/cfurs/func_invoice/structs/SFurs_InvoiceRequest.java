/*
 * Wraps a header plus either an invoice or a sales-book invoice, tracked by a choice field. It
 * writes them as a "fu"-prefixed request element carrying an Id attribute. The constructors and
 * both invoice setters set the choice, so whichever was called last decides it, and the other
 * payload field is left as it was. toXml writes the Id, then the header, then the invoice body
 * when the choice is Invoice.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Header;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_InvoiceRequest implements IFurs_Base
{
	public SFurs_InvoiceRequest()
	{
	}

	public SFurs_InvoiceRequest(SFurs_Header header, SFurs_Invoice invoice)
	{
		this._header = header;
		this._invoice = invoice;
		this._choice = SFurs_InvoiceRequest_Choice.Invoice;
	}

	public SFurs_InvoiceRequest(SFurs_Header header, SFurs_SalesBookInvoice sales_book_invoice)
	{
		this._header = header;
		this._sales_book_invoice = sales_book_invoice;
		this._choice = SFurs_InvoiceRequest_Choice.SalesBookInvoice;
	}

	/**
	 * Defaults to Invoice, so a request built with the no-argument constructor and only setHeader
	 * still takes the Invoice branch in toXml.
	 */
	private SFurs_InvoiceRequest_Choice _choice = SFurs_InvoiceRequest_Choice.Invoice;

	public SFurs_InvoiceRequest_Choice getChoice()
	{
		return this._choice;
	}

	public void setChoice(SFurs_InvoiceRequest_Choice choice)
	{
		this._choice = choice;
	}

	/**
	 * Written as-is into the Id attribute; defaults to "data".
	 */
	private String _id = "data";

	public String getId()
	{
		return this._id;
	}

	public void setId(String id)
	{
		this._id = id;
	}

	private SFurs_Header _header = null;

	public SFurs_Header getHeader()
	{
		return this._header;
	}

	public void setHeader(SFurs_Header header)
	{
		this._header = header;
	}

	private SFurs_Invoice _invoice = null;

	public SFurs_Invoice getInvoice()
	{
		return this._invoice;
	}

	public void setInvoice(SFurs_Invoice invoice)
	{
		this._invoice = invoice;
		this._choice = SFurs_InvoiceRequest_Choice.Invoice;
	}

	private SFurs_SalesBookInvoice _sales_book_invoice = null;

	public SFurs_SalesBookInvoice getSalesBookInvoice()
	{
		return this._sales_book_invoice;
	}

	public void setSalesBookInvoice(SFurs_SalesBookInvoice sales_book_invoice)
	{
		this._sales_book_invoice = sales_book_invoice;
		this._choice = SFurs_InvoiceRequest_Choice.SalesBookInvoice;
	}


	@Override
	public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace)
	{
		 return toXml(xmlDocument, xmlNamespace, "InvoiceRequest");
	}

	/**
	 * The Id attribute is made by the Document without a namespace, unlike the elements made by
	 * the namespace manager. The header must be set, and so must the invoice when the choice is
	 * Invoice, because both are dereferenced without checks.
	 */
	@Override
	public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace, String rootName)
	{
		Element xml_invoice_request = xmlNamespace.createElement("fu", rootName);

		Attr xml_id = xmlDocument.createAttribute("Id");
		xml_id.setValue(this._id);
		xml_invoice_request.getAttributes().setNamedItem(xml_id);

		xml_invoice_request.appendChild(this._header.toXml(xmlDocument, xmlNamespace));

		if (this._choice == SFurs_InvoiceRequest_Choice.Invoice)
		{
			xml_invoice_request.appendChild(this._invoice.toXml(xmlDocument, xmlNamespace));
		}

		return xml_invoice_request;
	}

}
