package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

/**
 * An invoice from the paper sales book; an invoice request may carry one instead of an Invoice.
 */
public class SFurs_SalesBookInvoice {
}
