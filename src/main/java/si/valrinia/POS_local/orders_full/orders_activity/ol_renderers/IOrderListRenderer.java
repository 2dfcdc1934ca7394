/*
 * Contract for drawing a table cursor's order list into a LinearLayout, reporting row selection to
 * an ItemSelectedListener and exposing the selected index.
 */
package si.valrinia.POS_local.orders_full.orders_activity.ol_renderers;

import android.widget.LinearLayout;

import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;

public interface IOrderListRenderer {
    void renderOrderListTable(LinearLayout layout, ITableCursor tableCursor, ItemSelectedListener itemSelectedListener, int position, int offset);
    void onOrderListTableRowSelected();
    int getSelectedOrderIndex();
    void selectRowZeroTable();
    Integer[] getOrderIndicesArray();
}
