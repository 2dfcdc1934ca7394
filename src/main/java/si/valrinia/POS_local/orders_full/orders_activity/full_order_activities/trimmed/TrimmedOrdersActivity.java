/*
 * Shows two pages in a view pager, a tables grid and then an orders list, with the footer hidden,
 * and handles the grid's table events. Clicking a table stores its index as the current table and
 * moves the checkmark badge to its button. A long click opens the edit dialog, whose result is
 * saved and redrawn. afterInitialize decorates each button with the checkmark, a quantity badge,
 * and the stored name and color. The button showing the checkmark is tracked in previousSelection,
 * and the selected index is kept in GPersistentCurrentTable.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.trimmed;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.function.BiFunction;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.elements_fragment.ElementsGrid;
import si.valrinia.POS_local.common.elements_fragment.pojos.Table;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.orders_full.fragment.OrdersFragment;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.CustomViewPager;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.OrderTabSectionsPagerAdapter;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.TablesFragmentFactory;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.PersistentTableIdxToTableParams;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.TableParams;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.TablesEditing;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class TrimmedOrdersActivity  extends AppCompatActivity implements ElementsGrid.ElementsGridEvents {
    int currentPage = 0;
    CustomViewPager mainViewPager;
    /**
     * The button that currently carries the checkmark, so the next click can remove it.
     */
    TableButton previousSelection;

    boolean first_time_buildGUI = true;
    TablesEditing tablesEditing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_orders);


        // Created before the fragments are set up, because the grid callbacks below use it. The
        // dialog's result is routed to onTableLongClickFinish.
        this.tablesEditing = new TablesEditing(this, (table, tableButton, novoIme, color) -> {
            onTableLongClickFinish(table, tableButton, novoIme, color);
        });
        // Hide the footer
        View footer = findViewById(R.id.footerDock);
        footer.setVisibility(View.GONE);

        renderAllFragments();
    }

    /**
     * Table indexes are numeric strings here. A non-numeric index throws NumberFormatException
     * from parseInt.
     */
    public void onClick(int instanceId, Table table, TableButton tableButton, int tempTableIndex){
        //Remove previous checkbox on previous table
        if (previousSelection != null) {
            View v = previousSelection.getOverlayLayout().findViewById(TablesEditing.CHECKMARK_ID);
            previousSelection.getOverlayLayout().removeView(v);
        }
        GPersistentCurrentTable.Set(Integer.parseInt(table.getIndex()));
        tablesEditing.overlayCheckmarkWithCorrectColor(tableButton, Integer.parseInt(table.getIndex()));
        previousSelection = tableButton;
    }

    public void onDoubleTap(int instanceId, Table table, TableButton tableButton, int tempTableIndex){
        // Stores the table's index, as onClick does.
        GPersistentCurrentTable.Set(Integer.parseInt(table.getIndex()));
    }

    /**
     * A name saved through the edit dialog takes priority over the table's own name as the
     * dialog's starting text.
     */
    public void onLongClick(int instanceId, Table table, TableButton tableButton, int tempTableIndex) {
        String initialTableName = table.getName();
        PersistentTableIdxToTableParams pars  = new PersistentTableIdxToTableParams();
        if(pars.Contains(table.getIndex())){
            initialTableName = pars.Get(table.getIndex()).getName();
        }
        tablesEditing.editTableDialog(table, tableButton, initialTableName);
    }


    /**
     * Runs for each button when the grid is built and again after an edit. If this table is the
     * stored current table, the button gets the checkmark and becomes previousSelection.
     */
    public void afterInitialize(int instanceId, Table table, TableButton tableButton, int tempTableIndex){
        int index = Integer.parseInt(table.getIndex());
        if(GPersistentCurrentTable.Get() == index){
            previousSelection = tableButton;
            tablesEditing.overlayCheckmarkWithCorrectColor(tableButton, index);
        }
        PersistentTableIdxToTableParams map = new PersistentTableIdxToTableParams();
        try {
            // The predicate accepts every row, so the badge shows the table's total quantity. For
            // example, rows with quantities 2 and 3 show "5". Any exception while summing skips
            // the badge, and the rest of the method still runs.
            int kolicina = getCurrentKolicina(Integer.parseInt(table.getIndex()),table, (code, t) -> true);

            if(kolicina > 0) {
                String forecolor = "#000000";
                String backcolor = "#000000";
                // The badge is black on black unless the table has a stored color other than -1,
                // in which case it is white on white.
                if (map.Contains(table.getIndex())) {
                    int col = map.Get(index+"").getDefaultColor();
                    boolean hasColor = false;
                    if (col != -1) {
                        hasColor = true;
                    }
                    if (hasColor) {
                        backcolor = "#ffffff";
                        forecolor = "#ffffff";
                    }

                }

                tablesEditing.overlayKolicinaBottom(tableButton, kolicina+"", backcolor, forecolor);}
        }
        catch (Exception e){

        }

        // A stored name and color replace the button's text and background.
        if(map.Contains(table.getIndex())){
            tableButton.setText(map.Get(table.getIndex()).getName());
            tableButton.setBackgroundColor(map.Get(table.getIndex()).getDefaultColor());
        }
        int col = map.Get(index+"").getDefaultColor();
        // The text is white only when parameters exist for the table and its color is not -1, and
        // black in every other case.
        if(map.Contains(table.getIndex()) && col != -1) {
            tableButton.setTextColorHex("#ffffff");
        }
        else
            tableButton.setTextColorHex("#000000");
    }


    /**
     * Saves the new name and color, then reruns afterInitialize with zeros for instanceId and
     * tempTableIndex to redraw the button.
     */
    private void onTableLongClickFinish(Table table, TableButton tableButton,String novoIme, int color){
        new PersistentTableIdxToTableParams().Set(table.getIndex(), new TableParams(novoIme, color));
        afterInitialize(0,table, tableButton, 0);
    }

    private void renderAllFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();

        Fragment tables = (new TablesFragmentFactory()).prepareTablesFragment();
        fragments.add(tables);
        fragments.add(OrdersFragment.newInstance(true));

        // Create the adapter that will return a fragment for each section.
        OrderTabSectionsPagerAdapter mOrderTabSectionsPagerAdapter = new OrderTabSectionsPagerAdapter(this.getSupportFragmentManager(), fragments);

        // Set up the ViewPager with the sections adapter.
        mainViewPager = findViewById(R.id.OrdersTab_ViewPager);
        mainViewPager.setAdapter(mOrderTabSectionsPagerAdapter);
    }


    /**
     * Builds a cursor for the table and finds the code and quantity columns by their header names.
     * It skips rows whose first column is "SEPARATION" and sums the integer quantities of the rows
     * the predicate accepts. A quantity that is not an integer throws NumberFormatException to the
     * caller.
     */
    private int getCurrentKolicina(int mizaIndex, Table table, BiFunction<String,Table,Boolean> additingCondition  ) throws Exception {
        ITableCursor cursor = GGlobals.tableCursorFactoryCreate(mizaIndex);
        int barkodaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Šifra artikla");
        // A table with no order list counts as zero.
        if(cursor.getOrderList() == null) return 0;

        int sum = 0;
        for (int i =0; i < cursor.getOrderList().size(); i++) {
            Row current = cursor.getOrderList().get(i);
            if(current.columns.get(0).getValue().equals("SEPARATION")) continue;
            String code = current.columns.get(barkodaIndex).getValue().trim();
            if(additingCondition.apply(code ,table)){
                int kolicinaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Količina");
                String kolicina = current.columns.get(kolicinaIndex).getValue();
                sum += Integer.parseInt(kolicina);
            }
        }
        return sum;
    }

}
