/*
 * Builds the horizontal status bar for the currently selected table. The left side shows the
 * table's saved name, or its number if no name is saved, with a "Seznam" label. The right side
 * shows the order's total and item count, both read from a table cursor.
 */
package si.valrinia.POS_local.orders_full.layouts;

import android.content.Context;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.PersistentTableIdxToTableParams;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.TableParams;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;

public class OrderStatusBar {
    public HorizontalStatusBar create(Context ctx, int weight) throws Exception {
        int currentTable = GPersistentCurrentTable.Get();
        ITableCursor cursor = GGlobals.tableCursorFactoryCreate();
        int size = 0;
        double skupniZnesek = 0;
        // Any failure while reading the cursor is swallowed, so the bar still builds and shows 0.0
        // € and 0 items.
        try {
            size = cursor.getOrderList().size();
            skupniZnesek = cursor.getSumOfArticlesOnOrderList().doubleValue();
        }catch (Exception ignored) {
        }

        // Table 7 with no saved entry shows "7". If an entry is stored under key "7", its name
        // replaces the number.
        String tableName = "" + currentTable;
        PersistentTableIdxToTableParams map = new PersistentTableIdxToTableParams();
        if(map.Contains(""+currentTable)) {
            TableParams pars = map.Get("" + currentTable);
            tableName = pars.getName();
        }
        return new HorizontalStatusBar(ctx, weight).setLeftViewDefault(tableName, "Seznam " + currentTable, false).setRightViewDefault(skupniZnesek + " €", size + " " + "izdelkov").createView();
    };
}
