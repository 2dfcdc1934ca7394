/*
 * Collects the tax data for one seller: lists of VAT and flat-rate compensation entries, an
 * optional seller tax number, and five monetary amounts. Callers fill it through the list helpers
 * or the setters, then call toXml. toXml writes the seller tax number, each VAT item, each
 * compensation item, and then each nonzero amount, always in that order. Empty strings and amounts
 * of exactly zero are left out of the output.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_TaxesPerSeller implements IFurs_Base {
	/**
	 * Both lists start empty rather than null, so the count, add and toXml paths work on a freshly
	 * constructed object.
	 */
	private List<SFurs_VAT> _vat_list = new ArrayList<SFurs_VAT>();
	private List<SFurs_FlatRateCompensation> _flat_rate_compensation_list = new ArrayList<SFurs_FlatRateCompensation>();
	private String _seller_tax_number = "";
	private double _other_taxes_amount = 0;
	private double _exempt_vat_taxable_amount = 0;
	private double _reverse_vat_taxable_amount = 0;
	private double _nontaxable_amount = 0;
	private double _special_tax_rules_amount = 0;
	
	public SFurs_TaxesPerSeller()
	{
		
	}
	
	/**
	 * The given list is stored by reference, so later changes the caller makes to it show up in
	 * this object's output.
	 */
	public SFurs_TaxesPerSeller(List<SFurs_VAT> vat_list)
	{
		_vat_list = vat_list;
	}

	/**
	 * Returns the live list; callers that modify it change what toXml writes.
	 */
	public List<SFurs_VAT> getVat_list() {
		return _vat_list;
	}

	public void setVat_list(List<SFurs_VAT> vat_list) {
		this._vat_list = vat_list;
	}
	
	/**
	 * Returns a new array snapshot. Changing the array does not affect the stored list.
	 */
	public SFurs_VAT[] getVat_list_array() {
		return _vat_list.toArray(new SFurs_VAT[0]);
	}
	
	public void setVat_list_array(SFurs_VAT[] vat_list) {
		// Arrays.asList returns a fixed-size view, so it is copied into an ArrayList so that
		// vatAdd can still grow it afterwards.
		_vat_list = new ArrayList<>(Arrays.asList(vat_list));
	}

	public List<SFurs_FlatRateCompensation> getFlat_rate_compensation_list() {
		return _flat_rate_compensation_list;
	}

	public void setFlat_rate_compensation_list(List<SFurs_FlatRateCompensation> flat_rate_compensation_list) {
		this._flat_rate_compensation_list = flat_rate_compensation_list;
	}
	
	public SFurs_FlatRateCompensation[] getFlat_rate_compensation_list_array() {
		return _flat_rate_compensation_list.toArray(new SFurs_FlatRateCompensation[0]);
	}
	
	public void setFlat_rate_compensation_list_array(SFurs_FlatRateCompensation[] flat_rate_compensation_list) {
		// Copied into a resizable ArrayList for the same reason as the VAT array setter, so
		// flatRateCompensationAdd keeps working.
		_flat_rate_compensation_list = new ArrayList<>(Arrays.asList(flat_rate_compensation_list));
	}

	public String getSeller_tax_number() {
		return _seller_tax_number;
	}

	public void setSeller_tax_number(String seller_tax_number) {
		this._seller_tax_number = seller_tax_number;
	}

	public double getOther_taxes_amount() {
		return _other_taxes_amount;
	}

	public void setOther_taxes_amount(double other_taxes_amount) {
		this._other_taxes_amount = other_taxes_amount;
	}

	public double getExempt_vat_taxable_amount() {
		return _exempt_vat_taxable_amount;
	}

	public void setExempt_vat_taxable_amount(double exempt_vat_taxable_amount) {
		this._exempt_vat_taxable_amount = exempt_vat_taxable_amount;
	}

	public double getReverse_vat_taxable_amount() {
		return _reverse_vat_taxable_amount;
	}

	public void setReverse_vat_taxable_amount(double reverse_vat_taxable_amount) {
		this._reverse_vat_taxable_amount = reverse_vat_taxable_amount;
	}

	public double getNontaxable_amount() {
		return _nontaxable_amount;
	}

	public void setNontaxable_amount(double nontaxable_amount) {
		this._nontaxable_amount = nontaxable_amount;
	}

	public double getSpecial_tax_rules_amount() {
		return _special_tax_rules_amount;
	}

	public void setSpecial_tax_rules_amount(double special_tax_rules_amount) {
		this._special_tax_rules_amount = special_tax_rules_amount;
	}
	
	public int vatCount() {
		return _vat_list.size();
	}
	
	/**
	 * Returns true every time. The boolean carries no failure information.
	 */
	public boolean vatClear() {
		_vat_list.clear();
		
		return true;
	}
	
	/**
	 * Duplicates and nulls are not filtered out. A null entry would fail later, when toXml calls
	 * its toXml.
	 */
	public boolean vatAdd(SFurs_VAT data) {
		_vat_list.add(data);
		
		return true;
	}
	
	/**
	 * id is a zero-based list index, not an identifier. An index outside 0..vatCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public SFurs_VAT vatGet(int id) {
		return _vat_list.get(id);
	}
	
	public int flatRateCompensationCount() {
		return _flat_rate_compensation_list.size();
	}
	
	public boolean flatRateCompensationClear() {
		_flat_rate_compensation_list.clear();
		
		return true;
	}
	
	public boolean flatRateCompensationAdd(SFurs_FlatRateCompensation data) {
		_flat_rate_compensation_list.add(data);
		
		return true;
	}
	
	/**
	 * Index-based like vatGet, with the same bounds rule against flatRateCompensationCount().
	 */
	public SFurs_FlatRateCompensation flatRateCompensationGet(int id) {
		return _flat_rate_compensation_list.get(id);
	}
	
	@Override
	public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace) {
		return toXml(xmlDocument, xmlNamespace, "TaxesPerSeller");
	}

	/**
	 * Each VAT and compensation item serializes itself with its default root name. Items appear in
	 * list order, so insertion order decides the output order.
	 */
	@Override
	public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace, String rootName) {
		Element xml_taxes_per_seller = xmlNamespace.createElement("fu", rootName);
		
		// The seller tax number must not be null, because isEmpty is called on it directly. An
		// empty value suppresses the element.
		if(!_seller_tax_number.isEmpty())
		{
			//<SellerTaxNumber>...</SellerTaxNumber>
			Element xml_seller_tax_number = xmlNamespace.createElement("fu", "SellerTaxNumber");
			xml_seller_tax_number.setTextContent(_seller_tax_number);
			xml_taxes_per_seller.appendChild(xml_seller_tax_number);
		}
		
		// <VAT>...</VAT> (n elements)
		for(SFurs_VAT vat_item : _vat_list)
		{
			Element xml_vat = vat_item.toXml(xmlDocument, xmlNamespace);
			xml_taxes_per_seller.appendChild(xml_vat);
		}
		
		// <FlatRateCompensation>...</FlatRateCompensation> (n elements)
		for(SFurs_FlatRateCompensation flat_rate_compensation_item : _flat_rate_compensation_list)
		{
			Element xml_flat_rate_compensation = flat_rate_compensation_item.toXml(xmlDocument, xmlNamespace);
			xml_taxes_per_seller.appendChild(xml_flat_rate_compensation);
		}
		
		// Only an exact zero suppresses the element. For example, 0.004 is still emitted and
		// prints as "0.00", and negative values are emitted too.
		if(_other_taxes_amount != 0)
		{
			// <OtherTaxesAmount>...</OtherTaxesAmount>
			Element xml_other_taxes_amount = xmlNamespace.createElement("fu", "OtherTaxesAmount");
			// Two decimals with Locale.US always give a dot separator. For example, 3.5 is written
			// as "3.50" whatever the platform locale.
			xml_other_taxes_amount.setTextContent(String.format(Locale.US, "%.2f", _other_taxes_amount));
			xml_taxes_per_seller.appendChild(xml_other_taxes_amount);
		}
		
		// Same rule as the other amounts: the element is written only when the amount is not
		// exactly zero, formatted to two decimals.
		if(_exempt_vat_taxable_amount != 0)
		{
			// <ExemptVATTaxableAmount>...</ExemptVATTaxableAmount>
			Element xml_exempt_vat_taxable_amount = xmlNamespace.createElement("fu", "ExemptVATTaxableAmount");
			xml_exempt_vat_taxable_amount.setTextContent(String.format(Locale.US, "%.2f", _exempt_vat_taxable_amount));
			xml_taxes_per_seller.appendChild(xml_exempt_vat_taxable_amount);
		}
		
		if(_reverse_vat_taxable_amount != 0)
		{
			// <ReverseVATTaxableAmount>...</ReverseVATTaxableAmount>
			Element xml_reverse_vat_taxable_amount = xmlNamespace.createElement("fu", "ReverseVATTaxableAmount");
			xml_reverse_vat_taxable_amount.setTextContent(String.format(Locale.US, "%.2f", _reverse_vat_taxable_amount));
			xml_taxes_per_seller.appendChild(xml_reverse_vat_taxable_amount);
		}
		
		if(_nontaxable_amount != 0)
		{
			// <NontaxableAmount>...</NontaxableAmount>
			Element xml_nontaxable_amount = xmlNamespace.createElement("fu", "NontaxableAmount");
			xml_nontaxable_amount.setTextContent(String.format(Locale.US, "%.2f", _nontaxable_amount));
			xml_taxes_per_seller.appendChild(xml_nontaxable_amount);
		}
		
		// The last optional amount. Moving any of these blocks changes the sequence of children in
		// the emitted element.
		if(_special_tax_rules_amount != 0)
		{
			// <SpecialTaxRulesAmount>...</SpecialTaxRulesAmount>
			Element xml_special_tax_rules_amount = xmlNamespace.createElement("fu", "SpecialTaxRulesAmount");
			xml_special_tax_rules_amount.setTextContent(String.format(Locale.US, "%.2f", _special_tax_rules_amount));
			xml_taxes_per_seller.appendChild(xml_special_tax_rules_amount);
		}
		
		return xml_taxes_per_seller;
	}
}
