package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

/**
  * Helper structure: Contains information about the business premise.
  */
public class SFurs_BusinessPremise implements IFurs_Base {

    private String      _tax_number                 = "";
    private String      _business_premise_id        = "";
    /**
     * Null by default. toXml calls toXml on it, so it must be set before serializing.
     */
    private SFurs_BPIdentifier _bp_identifier       = null;
    /**
     * The default is the epoch. Formatted as yyyy-MM-dd in the default time zone, it becomes
     * 1970-01-01 at or east of UTC and 1969-12-31 west of it.
     */
    private Date        _validity_date              = new Date(0);
    private String      _closing_tag                = "";
    private List<SFurs_SoftwareSupplier> _software_supplier    = new ArrayList<>();
    private String      _special_notes              = "";

    /**
     * Constructor
     */
    public SFurs_BusinessPremise() {
    }

    /**
     * Constructor
     * @param tax_number Tax Number
     * @param business_premise_id Business premise ID
     * @param bp_identifier Business premise type identifier
     * @param validity_date Validity date
     * @param closing_tag Closing tag
     * @param software_supplier Software supplier
     * @param special_notes Special notes
     */
    public SFurs_BusinessPremise(
                String tax_number,
                String business_premise_id,
                SFurs_BPIdentifier bp_identifier,
                Date validity_date,
                String closing_tag,
                List<SFurs_SoftwareSupplier> software_supplier,
                String special_notes
    ) {
        // Goes through the setters, so lists are kept by reference and later changes the caller
        // makes to the list appear in the output.
        setTaxNumber(tax_number);
        setBusinessPremiseId(business_premise_id);
        setBpIdentifier(bp_identifier);
        setValidityDate(validity_date);
        setClosingTag(closing_tag);
        setSoftwareSupplier(software_supplier);
        setSpecialNotes(special_notes);
    }

    /**
     * Get tax number
     * @return Tax Number
     */
    public String getTaxNumber() {
        return _tax_number;
    }

    /**
     * Set tax number
     * @param tax_number Tax Number
     */
    public void setTaxNumber(String tax_number) {
        _tax_number = tax_number;
    }

    /**
     * Get business premise ID
     * @return Business premise ID
     */
    public String getBusinessPremiseId() {
        return _business_premise_id;
    }

    /**
     * Set business premise ID
     * @param business_premise_id Business premise ID
     */
    public void setBusinessPremiseId(String business_premise_id) {
        _business_premise_id = business_premise_id;
    }

    /**
     * Get business premise type identifier
     * @return Business premise type identifier
     */
    public SFurs_BPIdentifier getBpIdentifier() {
        return _bp_identifier;
    }

    /**
     * Set business premise type identifier
     * @param bp_identifier Business premise type identifier
     */
    public void setBpIdentifier(SFurs_BPIdentifier bp_identifier) {
        _bp_identifier = bp_identifier;
    }

    /**
     * Get validity date
     * @return Validity date
     */
    public Date getValidityDate() {
        return _validity_date;
    }

    /**
     * Set validity date
     * @param validity_date Validity date
     */
    public void setValidityDate(Date validity_date) {
        _validity_date = validity_date;
    }

    /**
     * Get closing tag
     * @return Closing tag
     */
    public String getClosingTag() {
        return _closing_tag;
    }

    /**
     * Set closing tag
     * @param closing_tag Closing tag
     */
    public void setClosingTag(String closing_tag) {
        _closing_tag = closing_tag;
    }

    /**
     * Get software suppliers
     * @return Software suppliers
     */
    public List<SFurs_SoftwareSupplier> getSoftwareSupplier() {
        // Returns the live list, so changes made through it affect what toXml writes.
        return _software_supplier;
    }

    /**
     * Set software suppliers
     * @param software_supplier Software suppliers
     */
    public void setSoftwareSupplier(List<SFurs_SoftwareSupplier> software_supplier) {
        _software_supplier = software_supplier;
    }


    /**
     * Get software suppliers
     * @return Software suppliers
     */
    public SFurs_SoftwareSupplier[] getSoftwareSupplierArray() {
        // Returns a new array; changing the array does not change the stored list.
        return _software_supplier.toArray(new SFurs_SoftwareSupplier[0]);
    }

    /**
     * Set software suppliers
     * @param software_supplier Software suppliers
     */
    public void setSoftwareSupplierArray(SFurs_SoftwareSupplier[] software_supplier) {
        // Wrapping in a new ArrayList keeps add and clear working, since Arrays.asList alone is
        // fixed-size. A null array throws here.
        _software_supplier = new ArrayList<>( Arrays.asList(software_supplier) );
    }

    /**
     * Get special notes
     * @return Special notes
     */
    public String getSpecialNotes() {
        return _special_notes;
    }

    /**
     * Set special notes
     * @param special_notes Special notes
     */
    public void setSpecialNotes(String special_notes) {
        _special_notes = special_notes;
    }

    /**
     * Get software suppliers count
     * @return Software suppliers count
     */
    public int softwareSupplierCount() {
        return _software_supplier.size();
    }

    /**
     * Clear software suppliers
     * @return Operation status
     */
    public boolean softwareSupplierClear() {
        // Always returns true; there is no failure case.
        _software_supplier.clear();
        return true;
    }

    /**
     * Add software supplier
     * @param data Software supplier
     * @return Operation status
     */
    public boolean softwareSupplierAdd(SFurs_SoftwareSupplier  data) {
        _software_supplier.add(data);
        return true;
    }

    /**
     * Get software supplier
     * @param id Software supplier ID
     * @return Software supplier
     */
    public SFurs_SoftwareSupplier softwareSupplierGet(int id) {
        // id is a zero-based list position, not a supplier identifier. An out-of-range value
        // throws IndexOutOfBoundsException.
        return _software_supplier.get(id);
    }

    /**
     * XML serialize object
     * @param xml_document XML document
     * @param xml_namespace XML namespace manager
     * @return Serialized object
     */
    @Override
    public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace) {
        return this.toXml(xml_document, xml_namespace, "BusinessPremise");
    }

    /**
     * XML serialize object with custom root element name
     * @param xml_document XML document
     * @param xml_namespace XML namespace manager
     * @param root_name Root name
     * @return Serialized object
     */
    @Override
    public Element toXml(Document xml_document, CustomXmlNamespaceManager xml_namespace, String root_name) {
        // Children are written in this order: TaxNumber, BusinessPremiseID, BPIdentifier,
        // ValidityDate, optional ClosingTag, one element per software supplier, optional
        // SpecialNotes.
        Element xml_business_premise = xml_document.createElementNS(xml_namespace.lookupNamespace("fu"), "fu:" + root_name);
        Element xml_tax_number = xml_document.createElementNS(xml_namespace.lookupNamespace("fu"), "fu:TaxNumber");
        xml_tax_number.setTextContent( getTaxNumber() );
        xml_business_premise.appendChild(xml_tax_number);
        Element xml_business_premise_id = xml_document.createElementNS(xml_namespace.lookupNamespace("fu"), "fu:BusinessPremiseID");
        xml_business_premise_id.setTextContent( getBusinessPremiseId() );
        xml_business_premise.appendChild(xml_business_premise_id);
        xml_business_premise.appendChild( getBpIdentifier().toXml(xml_document, xml_namespace) );
        Element xml_validity_date = xml_document.createElementNS(xml_namespace.lookupNamespace("fu"), "fu:ValidityDate");
        // Only the date part is written, in the default time zone; the time of day is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        xml_validity_date.setTextContent( sdf.format( getValidityDate() ) );
        xml_business_premise.appendChild(xml_validity_date);
        // An empty closing tag leaves the element out; a null one throws.
        if ( !getClosingTag().isEmpty() ) {
            Element xml_closing_tag = xml_document.createElementNS(xml_namespace.lookupNamespace("fu"), "fu:ClosingTag");
            xml_closing_tag.setTextContent( getClosingTag() );
            xml_business_premise.appendChild(xml_closing_tag);
        }
        // An empty list writes no supplier element at all.
        for (SFurs_SoftwareSupplier software_supplier_item : getSoftwareSupplier()) {
            xml_business_premise.appendChild( software_supplier_item.toXml(xml_document, xml_namespace) );
        }
        if ( !getSpecialNotes().isEmpty() ) {
            Element xml_special_notes = xml_document.createElementNS(xml_namespace.lookupNamespace("fu"), "fu:SpecialNotes");
            xml_special_notes.setTextContent( getSpecialNotes() );
            xml_business_premise.appendChild(xml_special_notes);
        }
        return xml_business_premise;
    }

}
