/*
 * Empty interface that declares no methods and adds no behaviour.
 */
package si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.newrenderer;

public interface OnKolicinaButtonClicked {
}
