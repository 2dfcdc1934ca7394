/*
 * Builds the order list as a scrollable table through CodeListResultsDisplayer and tracks which
 * order the user picked, mapping 0-based table rows to 1-based order indices. renderOrderListTable
 * must run first, because every later lookup walks down from the stored horizontalScrollView to
 * reach the data table. Picking the order that is already remembered unselects it, and picking
 * another one replaces it. getOrderIndicesArray hands out the remembered indices in descending
 * order and starts an empty set.
 */
package si.valrinia.POS_local.orders_full.orders_activity.ol_renderers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;

import si.valrinia.POS_local.EntryActivity;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.sifranti.CodeListResultsDisplayer;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.DllTable;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class OrderListRenderer implements IOrderListRenderer{

    ITableCursor orderCursor;
    CodeListResultsDisplayer dynamicResultsDisplayer;
    HorizontalScrollView horizontalScrollView;
    /**
     * Holds the 1-based order indices currently remembered as selected. Every add is preceded by a
     * clear, so it holds at most one entry. getOrderIndicesArray replaces the set after reading
     * it.
     */
    HashSet<Integer> selectedOrderIndices;
    final static String TAG = "OrderListRenderer";
    Context context;
    
    public OrderListRenderer(Context ctx){
        if(ctx == null)
            throw new IllegalArgumentException("context must not be null");
        this.context = ctx;
        selectedOrderIndices = new HashSet<Integer>();
    }
    
    @Override
    public void renderOrderListTable(LinearLayout scannedItems, ITableCursor orderCursor, final ItemSelectedListener listener, int position, int offset) {
        // Each render creates a new displayer whose row callback forwards to the caller's
        // listener. The callable always returns 0.
        dynamicResultsDisplayer = new CodeListResultsDisplayer(true, context, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                listener.onItemSelected();
                return 0;
            }
        });

        // A null cursor leaves rows null, and it is passed to fillTable as is.
        ArrayList<Row> rows = null;
        if(orderCursor!=null)
            rows = orderCursor.getOrderList();

        // The returned view is kept in the field because getRenderedOrdersTable navigates into it
        // on every later selection query.
        horizontalScrollView = dynamicResultsDisplayer.fillTable(rows, GGlobals.sifrantArtiklovHeaderRow, EntryActivity.sifrantArtiklov.columnWidths);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(20,20,20,20);
        horizontalScrollView.setLayoutParams(params);
        horizontalScrollView.setBackgroundColor(Color.parseColor("#f4f4f7"));
        // setBackground replaces the plain colour set just above with this rounded drawable of the
        // same colour.
        final GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(10f);
        shape.setColor(Color.parseColor("#f4f4f7"));
        horizontalScrollView.setBackground(shape);
        scannedItems.addView(horizontalScrollView);
    }

    public void onOrderListTableRowSelected(){
        // Example: table row 2 selected gives orderidx 3. If 3 is already remembered, row 2 is
        // unselected and 3 is dropped; otherwise the set becomes {3}.
        int orderidx = getSelectedOrderIndex();
        if (selectedOrderIndices.contains(orderidx)) {
            DllTable table = getRenderedOrdersTable(); //get underlying table to unselect selected row
            table.unselectRow(orderidx - 1); //table rows count from 0, order indices from 1
            selectedOrderIndices.remove(orderidx); //remove item index from list
            Log.d(TAG, "Unselected order " + orderidx);
        } else{
            // An index of 0 (no row selected) or -1 (table unreachable) is only logged and not
            // stored, so the earlier selection is kept.
            if(orderidx > 0) {
                selectedOrderIndices.clear();
                selectedOrderIndices.add(orderidx);
            }
            Log.d(TAG, "Selected order " + orderidx);
        }
        String selectedItems = "";
        for(Integer i : selectedOrderIndices){
            selectedItems += i + " ";
        }
        Log.d(TAG, "Selected items: " + selectedItems);
    }

    /**
     * Returns the selected table row plus one, or -1 if reaching the table throws, for example
     * before the first render while horizontalScrollView is still null.
     */
    public int getSelectedOrderIndex() {
        int selectedRowIndex;
        try {
            DllTable tableData = getRenderedOrdersTable();
             selectedRowIndex = tableData.getSelectedRowIndex();
        }catch(Exception e){
            return -1;
        }

        return selectedRowIndex + 1; //table rows count from 0, order indices from 1

    }

    @Override
    public void selectRowZeroTable() {
        // Throws if it is called before renderOrderListTable, since the table lookup needs the
        // stored scroll view.
        getRenderedOrdersTable().selectRow(0);
    }

    private DllTable getRenderedOrdersTable() {
        // Depends on the layout built by fillTable: the first child is a DllTable whose second
        // child is a ScrollView wrapping the data table. A different layout makes these casts
        // fail.
        ScrollView scrollView = (ScrollView) ((DllTable) horizontalScrollView.getChildAt(0)).getChildAt(1);
        return (DllTable) scrollView.getChildAt(0);
    }

    public Integer[] getOrderIndicesArray(){
        // The set is replaced before returning, so a second call with no new selection returns an
        // empty array. Several indices would come out highest first.
        Integer[] orderIndices = selectedOrderIndices.toArray(new Integer[selectedOrderIndices.size()]);
        selectedOrderIndices = new HashSet<Integer>(); //create new list for remembering selected items
        Arrays.sort(orderIndices, Collections.reverseOrder()); //sort in descending order
        return orderIndices;
    }

}
