/*
 * A single-method callback for the result of a table edit, carrying the table, its button, the new
 * name and the chosen colour; FullOrdersActivity passes one to TablesEditing.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity;

import si.valrinia.POS_local.common.elements_fragment.pojos.Table;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;

@FunctionalInterface
public interface OnTableLongClickFinishAction {
    void invoke(Table table, TableButton tableButton, String novoIme, int color);
}
