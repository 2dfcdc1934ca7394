/*
 * Two alternatives for identifying the software supplier: TaxNumber or NameForeign.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

public enum SFurs_SoftwareSupplier_Choice {
    TaxNumber,
    NameForeign
}
