package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the invoice fields that toString joins, with no separators, in this order: tax number,
 * date, invoice number, business premise id, electronic device id, amount. Any change to a value
 * or its format changes the resulting string.
 */
public class SFurs_ZOI {

    /* Variable declarations */
    private String _tax_number;
    /**
     * toString writes this as dd.MM.yyyy HH:mm:ss in the default time zone, so the same Date can
     * give different text on devices set to different zones.
     */
    private Date _invoice_date;
    private String _invoice_number;
    private String _business_premise_id;
    private String _electronic_device_id;
    /**
     * toString writes this with two decimals and a dot, e.g. 12.5 becomes "12.50".
     */
    private double _invoice_amount;


    /* Constructors */

    /**
     * Default constructor.
     */
    public SFurs_ZOI() {
        // Empty strings rather than null, because string concatenation would otherwise put the
        // text "null" into toString.
        _tax_number             = "";
        // The epoch rather than null, so toString can format a default-built object.
        _invoice_date           = new Date(0);
        _invoice_number         = "";
        _business_premise_id    = "";
        _electronic_device_id   = "";
        _invoice_amount         = 0;
    }

    /**
     * Parametric constructor
     *
     * @param tax_number The taxpayer number
     * @param invoice_date The invoice date
     * @param invoice_number The full invoice number
     * @param business_premise_id The business premise identifier
     * @param electronic_device_id The electronic device identifier
     * @param invoice_amount The invoice amount
     */
    public SFurs_ZOI(String tax_number, Date invoice_date, String invoice_number,
                     String business_premise_id, String electronic_device_id, double invoice_amount) {
        _tax_number             = tax_number;
        // The Date reference is kept, not copied, so later changes to the caller's Date object
        // show up in toString.
        _invoice_date           = invoice_date;
        _invoice_number         = invoice_number;
        _business_premise_id    = business_premise_id;
        _electronic_device_id   = electronic_device_id;
        _invoice_amount         = invoice_amount;
    }


    /* Getters and Setters*/

    /**
     * Gets the tax number.
     *
     * @return The tax number.
     */
    public String getTax_number() { return _tax_number; }

    /**
     * Sets the tax number.
     *
     * @param tax_number The new tax number.
     */
    public void setTax_number(String tax_number) { _tax_number = tax_number; }

    /**
     * Gets the invoice date.
     *
     * @return The invoice date.
     */
    public Date getInvoice_date() { return _invoice_date; }

    /**
     * Sets the invoice date.
     *
     * @param invoice_date The new invoice date.
     */
    public void setInvoice_date(Date invoice_date) { _invoice_date = invoice_date; }

    /**
     * Gets the invoice number.
     *
     * @return The invoice number.
     */
    public String getInvoice_number() { return _invoice_number; }

    /**
     * Sets the invoice number.
     *
     * @param invoice_number The new invoice number.
     */
    public void setInvoice_number(String invoice_number) { _invoice_number = invoice_number; }

    /**
     * Gets the business premise identifier.
     *
     * @return The business premise identifier.
     */
    public String getBusiness_premise_id() { return _business_premise_id; }

    /**
     * Sets the business premise identifier.
     *
     * @param business_premise_id The new business premise identifier
     */
    public void setBusiness_premise_id(String business_premise_id) { _business_premise_id = business_premise_id; }

    /**
     * Gets the electronic device identifier.
     *
     * @return The electronic device identifier.
     */
    public String getElectronic_device_id() { return _electronic_device_id; }

    /**
     * Sets the electronic device identifier.
     *
     * @param electronic_device_id The new electronic device identifier.
     */
    public void setElectronic_device_id(String electronic_device_id) { _electronic_device_id = electronic_device_id; }

    /**
     * Gets the invoice amount.
     *
     * @return The invoice amount.
     */
    public double getInvoice_amount() { return _invoice_amount; }

    /**
     * Sets the invoice amount.
     *
     * @param invoice_amount The new invoice amount.
     */
    public void setInvoice_amount(double invoice_amount) { _invoice_amount = invoice_amount; }


    /* Public methods */

    /**
     * Overrides the behaviour of the toString() method and formats the object as the
     * concatenation of its fields.
     *
     * @return The formatted string representation of the object.
     */
    @Override
    public String toString() {
        // Default value
        String finalString;

        // Get tax number
        String tax_number = getTax_number();

        // Format the date time
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);

        // Create string
        finalString = tax_number + dateFormat.format(getInvoice_date()) + getInvoice_number() +
                getBusiness_premise_id() + getElectronic_device_id() +
                String.format(Locale.US, "%.2f", getInvoice_amount()).replace(',', '.');

        // Return the formatted invoice
        return finalString;

    }

}
