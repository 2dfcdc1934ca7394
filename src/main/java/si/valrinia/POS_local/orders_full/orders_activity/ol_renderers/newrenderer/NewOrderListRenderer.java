/*
 * Renders the order list as a ListView backed by OrderListAdapter and passes the quantity minus
 * and plus callbacks through to the rows. Each render builds a fresh list view and adapter,
 * carries over the previously selected position and restores the scroll position from the given
 * position and offset. Only one order is selected at a time, and indices handed out are 1-based.
 * The selection methods read the adapter field, so they rely on at least one render having
 * happened.
 */
package si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.newrenderer;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.IOrderListRenderer;
import si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.ItemSelectedListener;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class NewOrderListRenderer implements IOrderListRenderer {

    final static String TAG = "OrderListRenderer";

    Context context;
    OrderListAdapter adapter;
    OnKolicinaButtonClicked kolMinusCalback, kolPlusCallback;
    public NewOrderListRenderer(Context ctx, OnKolicinaButtonClicked kolMinusCalback, OnKolicinaButtonClicked kolPlusCallback) {
        if (ctx == null)
            throw new IllegalArgumentException("context must not be null");
        this.context = ctx;
        this.kolMinusCalback = kolMinusCalback;
        this.kolPlusCallback = kolPlusCallback;
    }

    @Override
    public void renderOrderListTable(LinearLayout scannedItems, ITableCursor orderCursor, final ItemSelectedListener listener, int position, int offset) {

        ArrayList<Row> rows = getRowsFromCursor(orderCursor);
        // This is read before the adapter field is replaced below, so the new adapter starts on
        // the row selected in the previous render, or on 0 on the first render.
        int initialSelection = getCurrentSelection();

        ListView lv = createListView();
        scannedItems.addView(lv);

        // The field is assigned in the same step as the adapter is attached, so later selection
        // queries read this adapter.
        lv.setAdapter(adapter = createOrderListAdapter(rows, initialSelection));

        // Restores the first visible row and its pixel distance from the top of the list.
        lv.setSelectionFromTop(position, offset);
    }

    private ArrayList<Row> getRowsFromCursor(ITableCursor orderCursor) {
        ArrayList<Row> rows = null;
        if (orderCursor != null)
            rows = orderCursor.getOrderList();
        return rows;
    }

    private int getCurrentSelection() {
        int initialSelection = 0;
        if (adapter != null)
            initialSelection = adapter.currentSelectedItemIndex;
        return initialSelection;
    }

    private OrderListAdapter createOrderListAdapter(ArrayList<Row> rows, int initialSelection) {
        // Row clicks inside the adapter call back into onOrderListTableRowSelected on this
        // renderer.
        return new OrderListAdapter(rows, context, kolMinusCalback, kolPlusCallback, new ItemSelectedListener() {
            @Override
            public void onItemSelected() {
                onOrderListTableRowSelected();
            }
        }, initialSelection);
    }

    private ListView createListView() {
        ListView lv = new ListView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(20, 5, 20, 5);
        lv.setLayoutParams(params);
        // Rows are drawn with no divider line between them.
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setBackgroundColor(GGlobals.NEARLYWHITE);
        return lv;
    }

    public void onOrderListTableRowSelected() {
    }

    /**
     * Example: adapter row 4 selected gives order index 5.
     */
    public int getSelectedOrderIndex() {
        //no need to care about order indices
        return adapter.currentSelectedItemIndex + 1; //because java counts rows from 0 rather than 1
    }

    @Override
    public void selectRowZeroTable() {
        // Only the index changes. Rows already on screen are repainted only when the adapter
        // builds their views again.
        adapter.currentSelectedItemIndex = 0;
    }

    /**
     * Always returns a one-element array and leaves the selection as it is, unlike
     * OrderListRenderer, which can return several indices or none and resets its set.
     */
    public Integer[] getOrderIndicesArray() {
        //no selection of coupled orders here
        return new Integer[]{adapter.currentSelectedItemIndex + 1}; //because java counts rows from 0 rather than 1
    }
}
