package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;

/**
 * Holds the three amounts of one VAT entry and writes them as an element in the "fu" namespace,
 * which must already be registered with the namespace manager.
 */
public class SFurs_VAT {

    /* Variable declarations */
    private double _tax_rate = 0;
    private double _taxable_amount = 0;
    private double _tax_amount = 0;


    /* Constructors */

    /**
     * Default constructor
     */
    public SFurs_VAT() { }

    /**
     * Parametric constructor
     *
     * @param tax_rate The tax rate
     * @param taxable_amount The taxable amount
     * @param tax_amount The tax amount
     */
    public SFurs_VAT(double tax_rate, double taxable_amount, double tax_amount) {
        _tax_rate           = tax_rate;
        _taxable_amount     = taxable_amount;
        _tax_amount         = tax_amount;
    }


    /* Getters and Setters */

    /**
     * Gets the tax rate
     *
     * @return The tax rate.
     */
    public double getTaxRate() { return _tax_rate; }

    /**
     * Sets the tax rate.
     *
     * @param tax_rate The tax rate.
     */
    public void setTaxRate(double tax_rate) { _tax_rate = tax_rate; }

    /**
     * Gets the taxable amount.
     *
     * @return The taxable amount.
     */
    public double getTaxableAmount() { return _taxable_amount; }

    /**
     * Sets the taxable amount
     *
     * @param taxable_amount The taxable amount.
     */
    public void setTaxableAmount(double taxable_amount) { _taxable_amount = taxable_amount; }

    /**
     * Gets the tax amount.
     *
     * @return The tax amount.
     */
    public double getTaxAmount() { return _tax_amount; }

    /**
     * Sets the tax amount.
     *
     * @param tax_amount The tax amount.
     */
    public void setTaxAmount(double tax_amount) { _tax_amount = tax_amount; }


    /* Public methods */

    /**
     * Generates an XML element with the use of the specified XML document and XML namespace.
     *
     * @param xmlDocument The XML document to use.
     * @param xmlNamespace The XML namespace to use.
     * @return The generated XML element.
     */
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace) {
        // Uses "VAT" as the tag; the overload below writes the same children under any other tag
        // name.
        return toXml(xmlDocument, xmlNamespace, "VAT");
    }

    /**
     * Generates an XML element with the use of the specified root node tag name, the specified
     * XML document and XML namespace.
     *
     * @param xmlDocument The XML document to use.
     * @param xmlNamespace The XML namespace to use.
     * @param rootName The root node tag name.
     * @return The generated XML element.
     */
    public Element toXml(Document xmlDocument, CustomXmlNamespaceManager xmlNamespace, String rootName) {

        // Variables
        org.w3c.dom.Element xmlVat;
        org.w3c.dom.Element xmlTaxRate;
        org.w3c.dom.Element xmlTaxableAmount;
        org.w3c.dom.Element xmlTaxAmount;

        // Create the root node
        xmlVat = xmlNamespace.createElement("fu", rootName);

        // Create and add the 'TaxRate' node
        xmlTaxRate = xmlNamespace.createElement("fu", "TaxRate");
        // String.format without a locale follows the default locale, which may use a decimal
        // comma; the replace forces a dot, so 22.0 is always written as "22.00".
        xmlTaxRate.setTextContent(String.format("%.2f", _tax_rate).replace(',', '.'));
        // Children are written in the order they are appended: TaxRate, TaxableAmount, TaxAmount.
        xmlVat.appendChild(xmlTaxRate);

        // Create and add the 'TaxableAmount' node
        xmlTaxableAmount = xmlNamespace.createElement("fu", "TaxableAmount");
        // Same two-decimal, dot-separated format as the rate, e.g. 100.456 becomes "100.46".
        xmlTaxableAmount.setTextContent(String.format("%.2f", _taxable_amount).replace(',', '.'));
        xmlVat.appendChild(xmlTaxableAmount);

        // Create and add the 'TaxAmount' node
        xmlTaxAmount = xmlNamespace.createElement("fu", "TaxAmount");
        xmlTaxAmount.setTextContent(String.format("%.2f", _tax_amount).replace(',', '.'));
        xmlVat.appendChild(xmlTaxAmount);

        // Return the generated XML
        return xmlVat;

    }

}
