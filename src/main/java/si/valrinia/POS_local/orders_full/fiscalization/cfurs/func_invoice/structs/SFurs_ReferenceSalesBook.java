/*
 * Serializes a reference to a sales-book entry as an element holding that entry's identifier and
 * its issue date. It implements IFurs_Base, so a caller can use the default root name or supply
 * its own. The identifier object builds the first child, and the date is formatted here as the
 * second.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_ReferenceSalesBook implements IFurs_Base {
	/**
	 * Both fields start null, so an object made with the no-argument constructor must have both
	 * setters called before toXml.
	 */
	private SFurs_ReferenceSalesBookIdentifier _reference_sales_book_identifier = null;
	private Date _reference_sales_book_issue_date = null;
	
	public SFurs_ReferenceSalesBook() {

	}
	
	public SFurs_ReferenceSalesBook(SFurs_ReferenceSalesBookIdentifier reference_sales_book_identifier, Date reference_sales_book_issue_date) {
		_reference_sales_book_identifier = reference_sales_book_identifier;
		_reference_sales_book_issue_date = reference_sales_book_issue_date;
	}

	public SFurs_ReferenceSalesBookIdentifier getReference_sales_book_identifier() {
		return _reference_sales_book_identifier;
	}

	public void setReference_sales_book_identifier(SFurs_ReferenceSalesBookIdentifier _reference_sales_book_identifier) {
		this._reference_sales_book_identifier = _reference_sales_book_identifier;
	}

	public Date getReference_sales_book_issue_date() {
		return _reference_sales_book_issue_date;
	}

	public void setReference_sales_book_issue_date(Date _reference_sales_book_issue_date) {
		this._reference_sales_book_issue_date = _reference_sales_book_issue_date;
	}
	
	@Override
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xmlNamespace) {
		return toXml(xml_document, xmlNamespace, "ReferenceSalesBook");
	}

	/**
	 * Appends the identifier first, then the date. A null identifier or date fails here rather
	 * than producing an element with missing parts.
	 */
	@Override
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xmlNamespace, String root_name) {
		Element xml_reference_sales_book = xmlNamespace.createElement("fu", root_name);
		
		// ReferenceSalesBookIdentifier
		Element xml_reference_sales_book_identifier = _reference_sales_book_identifier.toXml(xml_document, xmlNamespace);
		xml_reference_sales_book.appendChild(xml_reference_sales_book_identifier);
		
		// ReferenceSalesBookIssueDate
		Element xml_reference_sales_book_issue_date = xmlNamespace.createElement("fu", "ReferenceSalesBookIssueDate");
		// The pattern has date fields only, so the time of day is dropped. The date is taken in
		// the JVM default time zone, so an instant near midnight can land on a different day in
		// another zone. Locale.US keeps the digits and separators fixed whatever the platform
		// locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		xml_reference_sales_book_issue_date.setTextContent(sdf.format(_reference_sales_book_issue_date));
		xml_reference_sales_book.appendChild(xml_reference_sales_book_issue_date);
		
		return xml_reference_sales_book;
	}
}
