/*
 * Gathers the fields of one invoice and writes them into one "fu"-prefixed XML element. Those
 * fields are the tax numbers, issue time, numbering structure, identifier, amounts, per-seller tax
 * blocks, and references to other invoices or sales-book entries. Callers fill it through the full
 * constructor or the setters and list helpers, then call toXml. toXml walks the fields in a fixed
 * order and hands nested parts to the toXml of SFurs_InvoiceIdentifier, SFurs_TaxesPerSeller,
 * SFurs_ReferenceInvoice and SFurs_ReferenceSalesBook, passing the same Document and namespace
 * manager. Optional elements are skipped when their value is empty, zero or false.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_Invoice implements IFurs_Base
{
	public SFurs_Invoice()
	{
	}

	/**
	 * Stores every argument as given, lists included, so the invoice shares those list objects
	 * with the caller. A null taxes_per_seller cannot be iterated by toXml, while null reference
	 * lists are tolerated there.
	 */
	public SFurs_Invoice(String tax_number,
						 Date issue_date_time,
						 String numbering_structure,
						 SFurs_InvoiceIdentifier invoice_identifier,
						 String customer_vat_number,
						 double invoice_amount,
						 double returns_amount,
						 double payment_amount,
						 List<SFurs_TaxesPerSeller> taxes_per_seller,
						 String operator_tax_number,
						 boolean foreign_operator,
						 String protected_id,
						 boolean subsequent_submit,
						 List<SFurs_ReferenceInvoice> reference_invoice,
						 List<SFurs_ReferenceSalesBook> reference_sales_book,
						 String special_notes)
	{
		this.tax_number = tax_number;
		this.issue_date_time = issue_date_time;
		this.numbering_structure = numbering_structure;
		this.invoice_identifier = invoice_identifier;
		this.customer_vat_number = customer_vat_number;
		this.invoice_amount = invoice_amount;
		this.returns_amount = returns_amount;
		this.payment_amount = payment_amount;
		this.taxes_per_seller = taxes_per_seller;
		this.operator_tax_number = operator_tax_number;
		this.foreign_operator = foreign_operator;
		this.protected_id = protected_id;
		this.subsequent_submit = subsequent_submit;
		this.reference_invoice = reference_invoice;
		this.reference_sales_book = reference_sales_book;
		this.special_notes = special_notes;
	}

	private String tax_number = "";

	public String getTax_number()
	{
		return this.tax_number;
	}

	public void setTax_number(String tax_number)
	{
		this.tax_number = tax_number;
	}


	/**
	 * Defaults to the epoch instant rather than null, so toXml can format an instance whose issue
	 * time was never set.
	 */
	private Date issue_date_time = new Date(0);

	public Date getIssue_date_time()
	{
		return this.issue_date_time;
	}

	public void setIssue_date_time(Date issue_date_time)
	{
		this.issue_date_time = issue_date_time;
	}

	private String numbering_structure = "";

	public String getNumbering_structure()
	{
		return this.numbering_structure;
	}

	public void setNumbering_structure(String numbering_structure)
	{
		this.numbering_structure = numbering_structure;
	}

	/**
	 * Null until set; toXml dereferences it without a check, so it must be assigned before
	 * serializing.
	 */
	private SFurs_InvoiceIdentifier invoice_identifier = null;

	public SFurs_InvoiceIdentifier getInvoice_identifier()
	{
		return this.invoice_identifier;
	}

	public void setInvoice_identifier(SFurs_InvoiceIdentifier invoice_identifier)
	{
		this.invoice_identifier = invoice_identifier;
	}

	private String customer_vat_number = "";

	public String getCustomer_vat_number()
	{
		return this.customer_vat_number;
	}

	public void setCustomer_vat_number(String customer_vat_number)
	{
		this.customer_vat_number = customer_vat_number;
	}

	private double invoice_amount = 0;

	public double getInvoice_amount()
	{
		return this.invoice_amount;
	}

	public void setInvoice_amount(double invoice_amount)
	{
		this.invoice_amount = invoice_amount;
	}

	private double returns_amount = 0;

	public double getReturns_amount()
	{
		return this.returns_amount;
	}

	public void setReturns_amount(double returns_amount)
	{
		this.returns_amount = returns_amount;
	}

	private double payment_amount = 0;

	public double getPayment_amount()
	{
		return this.payment_amount;
	}

	public void setPayment_amount(double payment_amount)
	{
		this.payment_amount = payment_amount;
	}

	/**
	 * Starts as an empty, mutable ArrayList so the add and clear helpers work on a fresh instance.
	 */
	private List<SFurs_TaxesPerSeller> taxes_per_seller = new ArrayList<>();

	public List<SFurs_TaxesPerSeller> getTaxes_per_seller()
	{
		return this.taxes_per_seller;
	}

	/**
	 * Keeps the caller's list object itself, so later changes on either side are visible to both.
	 * If an unmodifiable or fixed-size list is passed, taxesPerSellerAdd and taxesPerSellerClear
	 * will throw.
	 */
	public void setTaxes_per_seller(List<SFurs_TaxesPerSeller> taxes_per_seller)
	{
		this.taxes_per_seller = taxes_per_seller;
	}

	/**
	 * Returns a new array snapshot: toArray with a zero-length array allocates one sized to the
	 * list.
	 */
	public SFurs_TaxesPerSeller[] getTaxes_per_seller_array()
	{
		return taxes_per_seller.toArray(new SFurs_TaxesPerSeller[0]);
	}

	/**
	 * Arrays.asList alone is fixed-size and backed by the array. Copying it into a new ArrayList
	 * keeps add and clear usable and detaches the list from the caller's array.
	 */
	public void setTaxes_per_seller_array(SFurs_TaxesPerSeller[] taxes_per_seller_array)
	{
		this.taxes_per_seller = new ArrayList<>(Arrays.asList(taxes_per_seller_array));
	}

	private String operator_tax_number = "";

	public String getOperator_tax_number()
	{
		return operator_tax_number;
	}

	public void setOperator_tax_number(String operator_tax_number)
	{
		this.operator_tax_number = operator_tax_number;
	}

	private boolean foreign_operator = false;

	public boolean isForeign_operator()
	{
		return this.foreign_operator;
	}

	public void setForeign_operator(boolean foreign_operator)
	{
		this.foreign_operator = foreign_operator;
	}

	private String protected_id = "";

	public String getProtected_id()
	{
		return this.protected_id;
	}

	public void setProtected_id(String protected_id)
	{
		this.protected_id = protected_id;
	}

	private boolean subsequent_submit = false;

	public boolean isSubsequent_submit()
	{
		return this.subsequent_submit;
	}

	public void setSubsequent_submit(boolean subsequent_submit)
	{
		this.subsequent_submit = subsequent_submit;
	}

	private List<SFurs_ReferenceInvoice> reference_invoice = new ArrayList<>();

	public List<SFurs_ReferenceInvoice> getReference_invoice()
	{
		return this.reference_invoice;
	}

	public void setReference_invoice(List<SFurs_ReferenceInvoice> reference_invoice)
	{
		this.reference_invoice = reference_invoice;
	}

	public SFurs_ReferenceInvoice[] getReference_invoice_array()
	{
		return reference_invoice.toArray(new SFurs_ReferenceInvoice[0]);
	}

	public void setReference_invoice_array(SFurs_ReferenceInvoice[] reference_invoice_array)
	{
		this.reference_invoice = new ArrayList<>(Arrays.asList(reference_invoice_array));
	}

	private List<SFurs_ReferenceSalesBook> reference_sales_book = new ArrayList<>();

	public List<SFurs_ReferenceSalesBook> getReference_sales_book()
	{
		return this.reference_sales_book;
	}

	public void setReference_sales_book(List<SFurs_ReferenceSalesBook> reference_sales_book)
	{
		this.reference_sales_book = reference_sales_book;
	}

	public SFurs_ReferenceSalesBook[] getReference_sales_book_array()
	{
		return reference_sales_book.toArray(new SFurs_ReferenceSalesBook[0]);
	}

	void setReference_sales_book_array(SFurs_ReferenceSalesBook[] reference_sales_book_array)
	{
		this.reference_sales_book = new ArrayList<>(Arrays.asList(reference_sales_book_array));
	}

	private String special_notes = "";

	public String getSpecial_notes()
	{
		return this.special_notes;
	}

	public void setSpecial_notes(String special_notes)
	{
		this.special_notes = special_notes;
	}


	public int taxesPerSellerCount()
	{
		return taxes_per_seller.size();
	}

	/**
	 * Empties the list in place, so anyone holding the list from getTaxes_per_seller sees it
	 * emptied; always returns true.
	 */
	public boolean taxesPerSellerClear()
	{
		taxes_per_seller.clear();
		return true;
	}

	public boolean taxesPerSellerAdd(SFurs_TaxesPerSeller data)
	{
		taxes_per_seller.add(data);
		return true;
	}

	/**
	 * Indexes from zero; an index outside 0 to count minus one throws IndexOutOfBoundsException
	 * from List.get.
	 */
	public SFurs_TaxesPerSeller taxesPerSellerGet(int id)
	{
		return taxes_per_seller.get(id);
	}

	public int referenceInvoiceCount()
	{
		return reference_invoice.size();
	}

	public boolean referenceInvoiceClear()
	{
		reference_invoice.clear();
		return true;
	}

	/**
	 * Appends at the end, so items are written in insertion order. Duplicates and null are not
	 * filtered here, and the method always returns true.
	 */
	public boolean referenceInvoiceAdd(SFurs_ReferenceInvoice data)
	{
		reference_invoice.add(data);
		return true;
	}

	public SFurs_ReferenceInvoice referenceInvoiceGet(int id)
	{
		return reference_invoice.get(id);
	}

	public int referenceSalesBookCount()
	{
		return reference_sales_book.size();
	}

	public boolean referenceSalesBookClear()
	{
		reference_sales_book.clear();
		return true;
	}

	public boolean referenceSalesBookAdd(SFurs_ReferenceSalesBook data)
	{
		reference_sales_book.add(data);
		return true;
	}

	public SFurs_ReferenceSalesBook referenceSalesBookGet(int id)
	{
		return reference_sales_book.get(id);
	}


	@Override
	public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace)
	{
		 return toXml(xmlDocument, xmlNamespace, "Invoice");
	}

	/**
	 * Builds the element under rootName with the namespace manager and appends the children in a
	 * fixed order; reordering these blocks changes the element order in the output XML.
	 */
	@Override
	public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace, String rootName)
	{
		Element xmlInvoice = xmlNamespace.createElement("fu", rootName);

		Element xmlTaxNumber = xmlNamespace.createElement("fu", "TaxNumber");
		xmlTaxNumber.setTextContent(this.tax_number);
		xmlInvoice.appendChild(xmlTaxNumber);

		Element xmlIssueDateTime = xmlNamespace.createElement("fu", "IssueDateTime");
		// The pattern has no zone field and the formatter uses the device's default time zone. The
		// text is therefore local wall-clock time to the second, with milliseconds dropped.
		xmlIssueDateTime.setTextContent(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(this.issue_date_time));
		xmlInvoice.appendChild(xmlIssueDateTime);

		Element xmlNumberingStructure = xmlNamespace.createElement("fu", "NumberingStructure");
		xmlNumberingStructure.setTextContent(this.numbering_structure);
		xmlInvoice.appendChild(xmlNumberingStructure);

		// The nested element is built by the identifier itself under its default root name; a null
		// identifier fails here.
		Element xmlInvoiceIdentifier = this.invoice_identifier.toXml(xmlDocument, xmlNamespace);
		xmlInvoice.appendChild(xmlInvoiceIdentifier);

		// TextUtils.isEmpty is true for null and for an empty string, so CustomerVATNumber is
		// written only when a value is present.
		if (!TextUtils.isEmpty(this.customer_vat_number))
		{
			Element xmlCustomerVatNumber = xmlNamespace.createElement("fu", "CustomerVATNumber");
			xmlCustomerVatNumber.setTextContent(this.customer_vat_number);
			xmlInvoice.appendChild(xmlCustomerVatNumber);
		}

		Element xmlInvoiceAmount = xmlNamespace.createElement("fu", "InvoiceAmount");
		// Locale.US with two decimals yields a dot separator and no grouping: 3.5 becomes "3.50"
		// and -12 becomes "-12.00".
		xmlInvoiceAmount.setTextContent((String.format(Locale.US, "%.2f", this.invoice_amount)).replace(',', '.')); 
		xmlInvoice.appendChild(xmlInvoiceAmount);


		// ReturnsAmount appears only when the amount is non-zero. A value of -0.0 compares equal
		// to 0 and is omitted too, while a tiny value such as 0.001 is still written, as "0.00".
		if (this.returns_amount != 0)
		{
			Element xmlReturnsAmount = xmlNamespace.createElement("fu", "ReturnsAmount");
			xmlReturnsAmount.setTextContent((String.format(Locale.US, "%.2f", this.returns_amount)).replace(',', '.')); 
			xmlInvoice.appendChild(xmlReturnsAmount);
		}

		Element xmlPaymentAmount = xmlNamespace.createElement("fu", "PaymentAmount");
		xmlPaymentAmount.setTextContent((String.format(Locale.US, "%.2f", this.payment_amount)).replace(',', '.')); 
		xmlInvoice.appendChild(xmlPaymentAmount);

		// Writes one element per seller entry, in list order. An empty list writes none, and the
		// list must not be null.
		for (SFurs_TaxesPerSeller taxesPerSellerItem: this.taxes_per_seller)
		{
			Element xmlTaxesPerSellerItem = taxesPerSellerItem.toXml(xmlDocument, xmlNamespace);
			xmlInvoice.appendChild(xmlTaxesPerSellerItem);
		}

		Element xmlOperatorTaxNumber = xmlNamespace.createElement("fu", "OperatorTaxNumber");
		xmlOperatorTaxNumber.setTextContent(this.operator_tax_number);
		xmlInvoice.appendChild(xmlOperatorTaxNumber);

		// Boolean flags are written only when true, with the text "1"; false leaves the element
		// out entirely rather than writing "0".
		if (this.foreign_operator)
		{
			Element xmlForeignOperator = xmlNamespace.createElement("fu", "ForeignOperator");
			xmlForeignOperator.setTextContent("1");
			xmlInvoice.appendChild(xmlForeignOperator);
		}

		Element xmlProtectedId = xmlNamespace.createElement("fu", "ProtectedID");
		xmlProtectedId.setTextContent(this.protected_id);
		xmlInvoice.appendChild(xmlProtectedId);

		if (this.subsequent_submit)
		{
			Element xmlSubsequentSubmit = xmlNamespace.createElement("fu", "SubsequentSubmit");
			xmlSubsequentSubmit.setTextContent("1");
			xmlInvoice.appendChild(xmlSubsequentSubmit);
		}

		// Reference lists may be null or empty; in either case nothing is written for them.
		if (this.reference_invoice != null)
		{
			for (SFurs_ReferenceInvoice referenceInvoiceItem: this.reference_invoice)
			{
				Element xmlReferenceInvoiceItem = referenceInvoiceItem.toXml(xmlDocument, xmlNamespace);
				xmlInvoice.appendChild(xmlReferenceInvoiceItem);
			}
		}

		if (this.reference_sales_book != null)
		{
			for (SFurs_ReferenceSalesBook referenceSalesBookItem: this.reference_sales_book)
			{
				Element xmlReferenceSalesBookItem = referenceSalesBookItem.toXml(xmlDocument, xmlNamespace);
				xmlInvoice.appendChild(xmlReferenceSalesBookItem);
			}
		}

		// Same presence rule as CustomerVATNumber: null or empty notes are left out.
		if (!TextUtils.isEmpty(this.special_notes))
		{
			Element xmlSpecialNotes = xmlNamespace.createElement("fu", "SpecialNotes");
			xmlSpecialNotes.setTextContent(this.special_notes);
			xmlInvoice.appendChild(xmlSpecialNotes);
		}

		return xmlInvoice;
	}

}
