package si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor;

import si.valrinia.POS_local.orders_full.orders_activity.order_state.IOrderList;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;

/**
 * The order list of one table, with the table's index and its partner.
 */
public interface ITableCursor extends IOrderList {
    void clearOrderList();
    OrderList getCurrentOrderList();
    int getTableIndex();
    void setPartner(Partner partner);
    Partner getPartner();
}
