/*
 * Hosts the ordering screen: a pager with tables (0), item categories (1), items (2), an empty
 * spacer (3) and the order list (4), plus a footer of four buttons. Grid events arrive with an
 * instance id naming their page and are routed to per-page handlers. The selected table lives in
 * GPersistentCurrentTable and the last category position lives in the "ITEMTYPE" string. Item
 * quantities are summed from a table's order cursor and drawn as badges. Table names and colours
 * are edited through TablesEditing and stored in PersistentTableIdxToTableParams.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.function.BiFunction;

import si.valrinia.POS_local.BiroboxAlertDialogPrompt;
import si.valrinia.POS_local.EntryActivity;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.elements_fragment.DataFactory;
import si.valrinia.POS_local.common.elements_fragment.ElementsGrid;
import si.valrinia.POS_local.common.elements_fragment.TablesFragment;
import si.valrinia.POS_local.common.elements_fragment.pojos.Table;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.fragment.OrdersFragment;
import si.valrinia.POS_local.orders_full.layouts.EmptyFragment;
import si.valrinia.POS_local.orders_full.layouts.FourButtonsLayout;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.CustomViewPager;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.FragmentTransitionHandler;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.OrderTabSectionsPagerAdapter;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.TablesFragmentFactory;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class FullOrdersActivity extends AppCompatActivity implements ElementsGrid.ElementsGridEvents, FourButtonsLayout.OnFourButtonsClickListener {

    static final int TABLES_FRAGMENT_IDX = 0;
    static final int ITEM_TYPES_FRAGMENT_IDX = 1;
    static final int ITEMS_FRAGMENT_IDX = 2;
    /**
     * Fixed view ids let the checkmark overlay and the quantity badge be found and removed later.
     */
    static int CHECKMARK_ID = 98327173;
    static int KOLICINA_BADGE_ID = 378109343;


    /**
     * Compared in onPageSelected to tell whether page 3 was reached from a lower page.
     */
    int currentPage = 0;

    CustomViewPager mainViewPager;
    /**
     * This is the table button that currently carries the checkmark. It stays null until
     * tableAfterInitialize meets the button of the stored table, and onTableClick dereferences it.
     */
    TableButton previousSelection;
    boolean first_time_buildGUI = true;
    TablesEditing tablesEditing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_orders);


        // The edit dialog's result comes back through this callback, which saves it and redraws
        // the button.
        tablesEditing = new TablesEditing(this, (table, tableButton, novoIme, color) -> onTableLongClickFinish(table, tableButton, novoIme, color));

        // This call must come first because it assigns mainViewPager, which the transition handler
        // uses.
        renderAllFragments();


        new FragmentTransitionHandler(this, mainViewPager).onCreate_handlePossibleTransitionToOrdersActivity();

        // The footer starts on the page the transition will end on, or on 0 for a normal start.
        rerenderFooterButtons(getCurrentFragment());




    }

    private void renderAllFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The order of the adds fixes the page indices. Pages 0–2 must match the *_IDX constants,
        // and pages 3 and 4 are used by number in onPageSelected and onTableDoubleTap.
        final Fragment tables = new TablesFragmentFactory().prepareTablesFragment();
        fragments.add(tables);

        ArrayList<Table> itemTypes = DataFactory.getItemTypes();
        fragments.add(prepareItemTypesFragment(itemTypes));

        fragments.add(prapareItemsFragment(itemTypes));


        EmptyFragment emptyFragment = new EmptyFragment();
        fragments.add(emptyFragment);

        OrdersFragment ordersFragment = new OrdersFragment();

        fragments.add(ordersFragment);
        // Create the adapter that will return a fragment for each page.
        OrderTabSectionsPagerAdapter mOrderTabSectionsPagerAdapter = new OrderTabSectionsPagerAdapter(

                getSupportFragmentManager(),
                fragments);




        // Set up the ViewPager with the sections adapter.
        mainViewPager = findViewById(R.id.OrdersTab_ViewPager);
        mainViewPager.setAdapter(mOrderTabSectionsPagerAdapter);


    }

    /**
     * Precondition: the stored category position must be a valid index into itemTypes, or get
     * throws.
     */
    private TablesFragment prapareItemsFragment(ArrayList<Table> itemTypes) {

        // The stored index is a position in itemTypes; the shown group's tag (its nCol) keys its items.
        int selected = lastSelectedItemTypeIndex();
        return TablesFragment.newInstance(DataFactory.getItems(itemTypes.get(selected).getTag()),
                FullOrdersActivity.ITEMS_FRAGMENT_IDX,
                itemTypes.get(selected).getName(),
                new HashMap<>(),
                0, true, 15, true, "Ločitev");
    }

    private TablesFragment prepareItemTypesFragment(ArrayList<Table> itemTypes) {


        // The stored position is also the preselected category, so the categories page and the
        // items page show the same group.
        return TablesFragment.newInstance(itemTypes, FullOrdersActivity.ITEM_TYPES_FRAGMENT_IDX, "Kategorije", new HashMap<>(), lastSelectedItemTypeIndex(), false, 15, false, "");

    }

    /**
     * An empty store means category 0. Stored "4" gives 4, and non-numeric text makes parseInt
     * throw.
     */
    private int lastSelectedItemTypeIndex() {
        String cat = GPersistentString.Get("ITEMTYPE");
        if (cat.isEmpty()) {
            cat = "0";
        }
        return Integer.parseInt(cat);
    }

    private void storeLastSelectedItemTypeIndex(int index) {
        GPersistentString.Set("ITEMTYPE", "" + index);
    }

    /**
     * The old footer is dropped and rebuilt with the given button selected. If construction fails,
     * the activity shows a fatal dialog and ends with finishAffinity.
     */
    private void rerenderFooterButtons(int footerInitialSelection) {
        LinearLayoutCompat ll = findViewById(R.id.footerDock);
        ll.removeAllViews();
        try {
            ll.addView(new FourButtonsLayout(this, this, footerInitialSelection));
        } catch (Exception ex) {
            new AlertDialog.Builder(this)
                    .setTitle("Fatal exception")
                    .setMessage("During attempt to create command buttons: " + ex.getMessage())

                    .setPositiveButton("OK", (dialog, which) -> {
                        finishAffinity();
                    }).show();
        }

    }

    /**
     * Handlers are chosen by instance id. Instance ids 3 and 4 match no branch and are ignored.
     */
    @Override
    public void onClick(int instanceId, Table table, TableButton tableButton, int tempTableIndex) {

        if (instanceId == FullOrdersActivity.TABLES_FRAGMENT_IDX)
            onTableClick(table, tableButton);

        if (instanceId == FullOrdersActivity.ITEM_TYPES_FRAGMENT_IDX)
            onItemTypeClick(instanceId, table, tableButton, tempTableIndex);

        if (instanceId == FullOrdersActivity.ITEMS_FRAGMENT_IDX)
            onItemClick(instanceId, table, tableButton, tempTableIndex);
    }

    @Override
    public void onDoubleTap(int instanceId, Table table, TableButton tableButton, int tempTableIndex) {

        if (instanceId == FullOrdersActivity.TABLES_FRAGMENT_IDX)
            onTableDoubleTap(table);

    }

    @Override
    public void onLongClick(int instanceId, Table table, TableButton tableButton, int tempTableIndex) {

        if (instanceId == FullOrdersActivity.TABLES_FRAGMENT_IDX)
            onTableLongClick(table, tableButton);
    }

    @Override
    public void afterInitialize(int instanceId, Table table, TableButton tableButton, int tempTableIndex) {

        if (instanceId == FullOrdersActivity.ITEMS_FRAGMENT_IDX)
            itemAfterInitialize(table, tableButton);
        if (instanceId == FullOrdersActivity.TABLES_FRAGMENT_IDX)
            tableAfterInitialize(table, tableButton);
    }

    /**
     * Decorates one table button as the grid builds it. Marks it if it is the current table, adds
     * a bottom badge with the table's total quantity, and applies any saved name and colour. It
     * runs again after an edit.
     */
    private void tableAfterInitialize(Table table, TableButton tableButton) {
        int index = Integer.parseInt(table.getIndex());

        if (GPersistentCurrentTable.Get() == index) {
            previousSelection = tableButton;
            tablesEditing.overlayCheckmarkWithCorrectColor(tableButton, index);
        }

        PersistentTableIdxToTableParams map = new PersistentTableIdxToTableParams();


        try {
            // The predicate accepts every row, so all articles on that table's order are counted.
            int kolicina = getCurrentKolicina(Integer.parseInt(table.getIndex()), table, (code, t) -> true);
            if (kolicina > 0) {
                // The badge is black by default and turns white when the table has a saved colour
                // other than -1.
                String backcolor = "#000000";
                String forecolor = "#000000";

                if (map.Contains(table.getIndex())) {

                    int col = map.Get(""+index).getDefaultColor();

                    boolean hasColor = col != -1;
                    if (hasColor) {
                        backcolor = "#ffffff";
                        forecolor = "#ffffff";
                    }
                }
                tablesEditing.overlayKolicinaBottom(tableButton, "" + kolicina, backcolor, forecolor);
            }


        } catch (Exception ignored) {
        }


        if(map.Contains(table.getIndex())) {
            tableButton.setText(map.Get(table.getIndex()).getName());
            tableButton.setBackgroundColor(map.Get(table.getIndex()).getDefaultColor());
        }


        // Get returns a default with colour -1 for a missing key, so this line works even for
        // tables with no saved entry.
        int col = map.Get(""+index).getDefaultColor();
        boolean hasColor = (map.Contains(table.getIndex()) && col != -1);
        if (hasColor) {
            tableButton.setTextColorHex("#ffffff");
        } else {
            tableButton.setTextColorHex("#000000");
        }
    }

    /**
     * The checkmark moves from the old button to the new one, and the choice is saved before the
     * new overlay is drawn.
     */
    void onTableClick(Table table, TableButton tableButton) {

        View v = previousSelection.getOverlayLayout().findViewById(CHECKMARK_ID);
        previousSelection.getOverlayLayout().removeView(v);
        GPersistentCurrentTable.Set(Integer.parseInt(table.getIndex()));

        tablesEditing.overlayCheckmarkWithCorrectColor(tableButton, Integer.parseInt(table.getIndex()));
        previousSelection = tableButton;
    }

    /**
     * The dialog is prefilled with the saved name when one exists, otherwise with the table's own
     * name.
     */
    void onTableLongClick(Table table, TableButton tableButton) {
        String initialTableName = table.getName();

        PersistentTableIdxToTableParams pars = new PersistentTableIdxToTableParams();
        if(pars.Contains(table.getIndex())) {
            initialTableName = pars.Get(table.getIndex()).getName();
        }

        tablesEditing.editTableDialog(table, tableButton, initialTableName);

    }

    /**
     * The new name and colour are saved before tableAfterInitialize reads them back to redraw the
     * button.
     */
    private void onTableLongClickFinish(Table table, TableButton tableButton, String novoIme, int color) {
        PersistentTableIdxToTableParams pars = new PersistentTableIdxToTableParams();
        pars.Set(table.getIndex(), new TableParams(novoIme, color));

        tableAfterInitialize(table, tableButton);

    }

    /**
     * A double tap both selects the table and opens the order list on page 4.
     */
    void onTableDoubleTap(Table table) {
        GPersistentCurrentTable.Set(Integer.parseInt(table.getIndex()));
        mainViewPager.setCurrentItem(4);
    }

    void onItemTypeClick(int instanceId, Table table, TableButton tableButton, int tempTableIndex) {
        // This names the pager page at position instanceId + 1, i.e. 2, the items page.
        String tag = "android:switcher:" + R.id.OrdersTab_ViewPager + ":" + (instanceId + 1);
        // The grid position is what prapareItemsFragment later reads back as an index into
        // itemTypes.
        storeLastSelectedItemTypeIndex(tempTableIndex);

        TablesFragment itemsFragment
                = (TablesFragment) getSupportFragmentManager().findFragmentByTag(tag);

        itemsFragment.setNewData(DataFactory.getItems(table.getTag()), table.getName());
        mainViewPager.setCurrentItem(ITEMS_FRAGMENT_IDX);
    }

    private void itemAfterInitialize(Table table, TableButton tableButton) {
        // LAST_BUTTON is the separation entry. It only gets the purple background and never a
        // quantity badge.
        if (table.getTag().equals("LAST_BUTTON")) {
            // background color

            tableButton.setBackgroundColor(GGlobals.PURPLEBADGE);

            return;
        }

        try {
            // Only rows whose code equals this item's trimmed tag are counted.
            int kolicina = getCurrentKolicina(GPersistentCurrentTable.Get(), table, (code, tabl) -> {
                return code.equals(tabl.getTag().trim());
            });




            // A zero total draws no badge, and any exception leaves the button plain.
            if (kolicina != 0) {
                overlayKolicina(tableButton, "" + kolicina);
            }

        } catch (Exception e) {
        }
    }


    /**
     * Walks the table's order list and adds up the "Količina" column of each row that passes the
     * predicate, skipping separation rows. For rows A×2, SEPARATION, A×3 and item A, the result is
     * 5. A quantity that is not an integer throws to the caller.
     */
    private int getCurrentKolicina(int mizaIndex, Table table, BiFunction<String, Table, Boolean> additingCondition) throws Exception {
        ITableCursor cursor = GGlobals.tableCursorFactoryCreate(mizaIndex);


        // Column positions come from the article register header by name, not from fixed indexes.
        int barkodaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Šifra artikla");

        // A table with no list counts as 0.
        if (cursor.getOrderList() == null)
            return 0;

        int sum = 0;
        for (int i = 0; i < cursor.getOrderList().size(); i++) {
            Row current = cursor.getOrderList().get(i);

            if (current.columns.get(0).getValue().equals("SEPARATION"))
                continue;

            // Column 0 was checked above, but the code is read from the "Šifra artikla" column.
            String code = current.columns.get(barkodaIndex).getValue().trim();

            if (!additingCondition.apply(code, table))
                continue;

            int kolicinaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Količina");
            String kolicina = current.columns.get(kolicinaIndex).getValue();
            sum += Integer.parseInt(kolicina);
        }

        return sum;

    }

    private void overlayKolicina(TableButton tableButton, String kolicina) {
        FrameLayout layout = tableButton.getOverlayLayout();
        // One badge per button: an earlier one is replaced.
        View previous = layout.findViewById(KOLICINA_BADGE_ID);
        if (previous != null)
            layout.removeView(previous);


        TextView overlay = new TextView(tableButton.getContext());


        // The badge is 70×70 pixels in the top end corner with 10-pixel margins.
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(70, 70, Gravity.END | Gravity.TOP);
        overlayParams.setMargins(10, 10, 10, 10);

        overlay.setLayoutParams(overlayParams);
        overlay.setText("" + kolicina);

        overlay.setGravity(Gravity.CENTER);


        GradientDrawable shape = new GradientDrawable();
        // A radius larger than half the 70-pixel side makes the badge round.
        shape.setCornerRadius(100);
        shape.setColor(Color.parseColor("#E8EBFC"));


        overlay.setBackground(shape);

        overlay.setTextColor(Color.parseColor("#10279E"));
        overlay.setId(KOLICINA_BADGE_ID);
        layout.addView(overlay);
    }


    /**
     * The separation button appends a separation row and returns. Any other item appends the row
     * built from its tag as a barcode, then redraws its badge with the new total for the current
     * table.
     */
    void onItemClick(int instanceId, Table table, TableButton tableButton, int tempTableIndex) {
        if (table.getTag().equals("LAST_BUTTON")) {
            try {
                ITableCursor cursor = GGlobals.tableCursorFactoryCreate();
                GGlobals.addOnOrderList(cursor, Row.createSeparation());
                return;

            } catch (Exception ex) {
                Toast.makeText(this, "Ločitve ni bilo mogoče narediti!", Toast.LENGTH_SHORT).show();
            }

        }

        try {
            ITableCursor cursor = GGlobals.tableCursorFactoryCreate();

            GGlobals.addOnOrderList(cursor, GGlobals.barkodaToRow(table.getTag()));

            int kol = getCurrentKolicina(GPersistentCurrentTable.Get(), table, (code, tabl) -> {
                return code.equals(tabl.getTag().trim());
            });
            overlayKolicina(tableButton, "" + kol);
        } catch (Exception ex) {
            Toast.makeText(this, "Artikla ni bilo mogoče dodati!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reaching the empty page 3 from a lower page jumps on to 4, so page 3 only acts as a gap. For
     * example, moving from 2 to 3 with currentPage 2 calls setCurrentItem(4). Page 4 keeps
     * whatever footer was last built, because only pages below 4 rebuild it.
     */
    public void onPageSelected(int position) {
        if (position == 3 && currentPage < 3) {
            mainViewPager.setCurrentItem(4);
        }
        currentPage = position;
        if (position < 4) {
            rerenderFooterButtons(position);
        }

    }


    /**
     * The footer's button id is used directly as the page index.
     */
    @Override
    public void onFooterButtonClick(int buttonId) {
        mainViewPager.setCurrentItem(buttonId, true);
    }

    /**
     * Back asks for confirmation, then starts EntryActivity in a new task and clears the current
     * one.
     */
    @Override
    public void onBackPressed() {

        new BiroboxAlertDialogPrompt().show(this, "Ali se želite vrniti na vpisno okno?", "",
                "", "", new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        Intent intent = new Intent(FullOrdersActivity.this, EntryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        return null;
                    }
                });
    }

    /**
     * The same intent check as FragmentTransitionHandler, so the footer matches the page the
     * transition targets.
     */
    private int getCurrentFragment() {
        if (gotHereFromOrdersActivity()) {
            return getIntent().getIntExtra("destinationFragment", 2);
        }
        return 0;
    }

    private boolean gotHereFromOrdersActivity() {
        return getIntent().getBooleanExtra("fromorders", false);
    }



}
