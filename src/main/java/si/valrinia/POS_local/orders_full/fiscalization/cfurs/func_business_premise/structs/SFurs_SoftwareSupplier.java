/*
 * Holds a software supplier's identity as one text value, plus a choice that says what kind of
 * value it is, and renders it as XML. toXml creates an fu:-prefixed root, named SoftwareSupplier
 * by default. It places the text inside a single child element picked by the choice: TaxNumber or
 * NameForeign.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_SoftwareSupplier implements IFurs_Base {
    /**
     * With these defaults, a new instance renders as an fu:TaxNumber child with empty text.
     */
    private SFurs_SoftwareSupplier_Choice choice = SFurs_SoftwareSupplier_Choice.TaxNumber;
    private String item = "";

    public SFurs_SoftwareSupplier() {

    }

    public SFurs_SoftwareSupplier(SFurs_SoftwareSupplier_Choice choice, String item) {
        this.choice = choice;
        this.item = item;
    }

    public SFurs_SoftwareSupplier_Choice getChoice() {
        return this.choice;
    }

    public void setChoice(SFurs_SoftwareSupplier_Choice choice) {
        this.choice = choice;
    }

    public String getItem() {
        return this.item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager namespaceContext) {
        return this.toXml(document, namespaceContext, "SoftwareSupplier");
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager namespaceContext, String rootName) {
        Element root = document.createElementNS(namespaceContext.lookupNamespace("fu"), "fu:" + rootName);

        // The two checks are independent ifs that compare by identity. TaxNumber yields
        // fu:TaxNumber and NameForeign yields fu:NameForeign. Any other value, null included,
        // leaves the root with no child at all.
        if (this.choice == SFurs_SoftwareSupplier_Choice.TaxNumber) {
            Element taxNumber = document.createElementNS(namespaceContext.lookupNamespace("fu"), "fu:TaxNumber");
            // A null item gives an empty element, because setTextContent with null removes the
            // children and adds no text node.
            taxNumber.setTextContent(this.item);
            root.appendChild(taxNumber);
        }

        if (this.choice == SFurs_SoftwareSupplier_Choice.NameForeign) {
            Element nameForeign = document.createElementNS(namespaceContext.lookupNamespace("fu"), "fu:NameForeign");
            nameForeign.setTextContent(this.item);
            root.appendChild(nameForeign);
        }

        return root;
    }
}
