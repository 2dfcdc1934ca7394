/*
 * Two alternatives for an invoice request's content: Invoice or SalesBookInvoice.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

public enum SFurs_InvoiceRequest_Choice {
    Invoice,
    SalesBookInvoice
}
