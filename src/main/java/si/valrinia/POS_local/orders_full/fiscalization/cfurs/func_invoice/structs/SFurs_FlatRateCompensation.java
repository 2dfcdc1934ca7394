/*
 * Holds three numbers (a rate, a taxable amount and an amount) and writes them as one
 * "fu"-prefixed XML element with three child elements. Values come from the constructor or the
 * setters, and toXml reads them when called. The two-argument toXml only supplies the default root
 * name. The class offers the same toXml pair as the IFurs_Base types but does not declare that
 * interface.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;

public class SFurs_FlatRateCompensation
{
	public SFurs_FlatRateCompensation()
	{
	}

	public SFurs_FlatRateCompensation(double flat_rate_rate, double flat_rate_taxable_amount, double flat_rate_amount)
	{
		this._flat_rate_rate = flat_rate_rate;
		this._flat_rate_taxable_amount = flat_rate_taxable_amount;
		this._flat_rate_amount = flat_rate_amount;
	}

	/**
	 * Defaults to 0, so an instance made with the no-argument constructor writes each child as
	 * "0.00".
	 */
	private double _flat_rate_rate = 0;

	public double getFlat_rate_rate()
	{
		return this._flat_rate_rate;
	}

	public void setFlat_rate_rate(double flat_rate_rate)
	{
		this._flat_rate_rate = flat_rate_rate;
	}

	private double _flat_rate_taxable_amount = 0;

	public double getFlat_rate_taxable_amount()
	{
		return this._flat_rate_taxable_amount;
	}

	public void setFlat_rate_taxable_amount(double flat_rate_taxable_amount)
	{
		this._flat_rate_taxable_amount = flat_rate_taxable_amount;
	}

	private double _flat_rate_amount = 0;

	public double getFlat_rate_amount()
	{
		return this._flat_rate_amount;
	}

	public void setFlat_rate_amount(double flat_rate_amount)
	{
		this._flat_rate_amount = flat_rate_amount;
	}


	public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace)
	{
		 return toXml(xml_document, xml_namespace, "FlatRateCompensation");
	}

	/**
	 * Elements come from the namespace manager, not the Document, which is accepted only to match
	 * the shared signature. Each value is formatted with Locale.US and two decimals, so the
	 * separator is a dot and there is no grouping: 1234.5 gives "1234.50" and -2 gives "-2.00".
	 * All three children are always emitted, in rate, taxable amount, amount order.
	 */
	public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace, String root_name)
	{
		Element xml_flat_rate_compensation = xml_namespace.createElement("fu", root_name);

		Element xml_flat_rate_rate = xml_namespace.createElement("fu", "FlatRateRate");
		xml_flat_rate_rate.setTextContent(String.format(Locale.US, "%.2f", this._flat_rate_rate));
		xml_flat_rate_compensation.appendChild(xml_flat_rate_rate);

		Element xml_flat_rate_taxable_amount = xml_namespace.createElement("fu", "FlatRateTaxableAmount");
		xml_flat_rate_taxable_amount.setTextContent(String.format(Locale.US, "%.2f", this._flat_rate_taxable_amount));
		xml_flat_rate_compensation.appendChild(xml_flat_rate_taxable_amount);

		Element xml_flat_rate_amount = xml_namespace.createElement("fu", "FlatRateAmount");
		xml_flat_rate_amount.setTextContent(String.format(Locale.US, "%.2f", this._flat_rate_amount));
		xml_flat_rate_compensation.appendChild(xml_flat_rate_amount);

		return xml_flat_rate_compensation;
	}

}
