/*
 * Serializes a reference to an earlier invoice as an element holding the referenced invoice's
 * identifier and issue time. The identifier's own toXml builds the first child. The timestamp is
 * formatted locally as the second.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;

public class SFurs_ReferenceInvoice {
	private SFurs_ReferenceInvoiceIdentifier _reference_invoice_identifier = null;
	/**
	 * Defaults to the earliest instant a Date can hold. If it is never replaced, toXml formats
	 * that instant as is.
	 */
	private Date _reference_invoice_issue_date_time = new Date(Long.MIN_VALUE);
	
	public SFurs_ReferenceInvoice() {
		
	}
	
	public SFurs_ReferenceInvoice(SFurs_ReferenceInvoiceIdentifier reference_invoice_identifier, Date reference_invoice_issue_date_time) {
		_reference_invoice_identifier = reference_invoice_identifier;
		_reference_invoice_issue_date_time = reference_invoice_issue_date_time;
	}

	public SFurs_ReferenceInvoiceIdentifier getReference_invoice_identifier() {
		return _reference_invoice_identifier;
	}

	public void setReference_invoice_identifier(SFurs_ReferenceInvoiceIdentifier _reference_invoice_identifier) {
		this._reference_invoice_identifier = _reference_invoice_identifier;
	}

	public Date getReference_invoice_issue_date_time() {
		return _reference_invoice_issue_date_time;
	}

	public void setReference_invoice_issue_date_time(Date _reference_invoice_issue_date_time) {
		this._reference_invoice_issue_date_time = _reference_invoice_issue_date_time;
	}
	
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace)
	{
		return toXml(xml_document, xml_namespace, "ReferenceInvoice");
	}
	
	/**
	 * Requires a non-null identifier. Children are appended in a fixed order: identifier first,
	 * then the issue date-time.
	 */
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace, String root_name)
	{
		Element xml_reference_invoice = xml_namespace.createElement("fu", root_name);
		
		// ReferenceInvoiceIdentifier
		Element xml_reference_invoice_identifier = _reference_invoice_identifier.toXml(xml_document, xml_namespace);
		xml_reference_invoice.appendChild(xml_reference_invoice_identifier);
		
		// ReferenceInvoiceIssueDateTime
		Element xml_reference_invoice_issue_date_time = xml_namespace.createElement("fu", "ReferenceInvoiceIssueDateTime");
		// A new SimpleDateFormat is made on each call, so no formatter instance is shared between
		// calls. It uses the JVM default time zone and writes no offset, so the text depends on
		// the zone the process runs in.
		xml_reference_invoice_issue_date_time.setTextContent(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(_reference_invoice_issue_date_time));
		xml_reference_invoice.appendChild(xml_reference_invoice_issue_date_time);
		
		return xml_reference_invoice;
	}
}
