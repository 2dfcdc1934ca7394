/*
 * Screen that lists saved orders and lets the user export, delete or reopen them. The selection
 * lives in the adapter as positions, and every action maps those positions onto a freshly loaded
 * OrderStore list. They line up because the shown list comes from the same store and is reloaded,
 * with the selection cleared, after each change. Export first makes sure a data accessor exists,
 * creating one that reports back through onDataAccessorInstantiationCompleted if needed. It then
 * sends each selected order on a background thread and saves the exported flags. A double tap
 * hands an order back to the order-entry screen through unsaveOrder.
 */
package si.valrinia.POS_local.export;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cz.msebera.android.httpclient.conn.HttpHostConnectException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.BiroboxDataAccessor;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.IDataAccessorCaller;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentTouchscreen;
import si.valrinia.POS_local.data.persistent.OrderStore;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class ExportActivity extends AppCompatActivity implements IDataAccessorCaller, UnsaveTheOrder {

    ExportListViewAdapter adapter;
    Button btnExport;
    ListView lvOrders;
    Button btnDelete;
    /**
     * The same list object the adapter displays, so refreshListView can refill it in place.
     */
    List<OrderViewModel> items;

    TextView orderCounter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);
        items = OrderStore.getStore().getList();

        lvOrders = findViewById(R.id.listViewOrders);
        // The activity is passed twice: as the context and as the UnsaveTheOrder callback for
        // double taps.
        adapter = new ExportListViewAdapter(this.items, this,this);
        lvOrders.setAdapter(adapter);

        btnExport = findViewById(R.id.btnExport);
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExportButtonClick();
            }
        });
        btnDelete = findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteButtonClick();
            }
        });

        orderCounter = findViewById(R.id.orderCounter);
        // The counter falls back to 0 when the stored list is null.
        int size =  items!=null ? items.size() : 0;
        orderCounter.setText(String.valueOf(size));
        findViewById(R.id.exportBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Does nothing without a selection and refuses a selection that contains any exported order.
     * Otherwise it starts the export with the shared data accessor, creating that accessor first
     * if none exists.
     */
    public void onExportButtonClick(){

        if(adapter.selectedItemIndices.size() == 0) return;

        // Checked against the saved flags, so a selected order that was already sent is not sent
        // again.
        if(aliSoIzbranaZeIzvozena()){
            ApplicationStatusDisplayer.displayError(this,"Ne morem izvoziti že izvoženih naročil. Izberite zgolj neizvožena!");
            return;
        }

        // The accessor lookup and any creation run off the UI thread; the export itself is started
        // back on the UI thread.
        final Thread exportThread = new Thread(new Runnable() {
            @Override
            public void run() {

                    try{
                        IDataAccessor dataAccessor = DataAccessorSingleton.getInstance();

                        if (dataAccessor == null) {
                            // the export continues in onDataAccessorInstantiationCompleted
                            new BiroboxDataAccessor(GPersistentApiKey.Get(), ExportActivity.this);
                        }
                        else{
                            // exportOrders is started on the UI thread, where the adapter's
                            // selection is otherwise changed; it opens its own worker thread for
                            // the sending.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // On completion the list is reloaded, so the exported
                                    // checkmarks appear and the selection is cleared.
                                    exportOrders(new Callable() {
                                        @Override
                                        public Object call() throws Exception {
                                            refreshListView();
                                            return 0;
                                        }
                                    });
                                }
                            });

                        }
                    }
                    catch (Exception ex){
                        // Covers failures in getting or creating the accessor; failures during the
                        // export are reported inside exportOrders, which runs on its own thread.
                        ApplicationStatusDisplayer.displayError(ExportActivity.this,"Izvoz neuspesen!"+ex.getMessage());
                    }

            }
        });
        exportThread.start();

    }

    /**
     * Looks up each selected position in a fresh copy of the store and stops at the first exported
     * order. For example, selection [3, 0] with order 3 exported returns true before order 0 is
     * checked.
     */
    private boolean aliSoIzbranaZeIzvozena(){
        OrderStore store = OrderStore.getStore();
        ArrayList<OrderViewModel> list = store.getList();
        for(int i:adapter.selectedItemIndices){
            OrderViewModel mdl = list.get(i);
            if(mdl.getExported()){
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the adapter on a double tap. It refuses while the current table cursor still holds
     * rows, so a restored order is not mixed into one in progress. Otherwise it copies the order's
     * original rows and partner into the cursor and opens OrdersActivity. The saved order itself
     * stays in the store.
     */
    @Override
    public void unsaveOrder(OrderViewModel model, int position) {
        try {
            ITableCursor orderCursor = GGlobals.tableCursorFactoryCreate();
            if (orderCursor.getOrderList() != null && (!orderCursor.getOrderList().isEmpty())) {
                Toast msg = Toast.makeText(this, "Seznam v obravnavi mora biti prazen če želite obnoviti izbrani shranjen seznam.", Toast.LENGTH_LONG);
                msg.show();
                return;
            }
            ArrayList<Row> rows = model.getOriginalOrderList();
            for (Row row : rows) {
                GGlobals.addOnOrderList(orderCursor, row);
            }

            orderCursor.setPartner(model.getOriginalPartner());

            Intent intent = new Intent(this, OrdersActivity.class);
            // The flag is true when no touchscreen setting has been stored.
            intent.putExtra("istrimmed", GPersistentTouchscreen.Get().isEmpty());
            startActivity(intent);

        } catch (Exception ex) {
            Toast msg = Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG);
            msg.show();

        }
    }

    /**
     * Asks for confirmation first, and only the DA button deletes. Deletion changes only the local
     * store.
     */
    public void onDeleteButtonClick(){

        if(adapter.selectedItemIndices.size() == 0) return;

        final Callable delete = new Callable() {
                    @Override
                    public Object call() throws Exception {
                        List<Integer> selectedIndices = adapter.selectedItemIndices;
                        OrderStore store = OrderStore.getStore();
                        List<OrderViewModel> storeList = store.getList();
                        List<OrderViewModel> toRemove = new ArrayList<>();
                        // Orders are collected before any removal because removing by index would
                        // shift later positions. With A, B, C, D and selection [1, 3], removing
                        // index 1 first leaves three items, and index 3 would then be out of
                        // range. Collecting B and D first avoids that.
                        for(int i :selectedIndices){
                            toRemove.add(storeList.get(i));
                        }
                        for(OrderViewModel mdl: toRemove){
                            // remove(Object) drops the first element equal to the collected one.
                            storeList.remove(mdl);
                        }

                        // The store must be saved before refreshListView, because the refresh
                        // reloads the list from the store.
                        OrderStore.setStore(store);
                        refreshListView();
                        return 0;
                    }
                };
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("Ste prepričani, da želite izbrisati naročila? (Izvožena naročila se v oblaku ne bodo izbrisala)");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "DA", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // Runs on the UI thread from the dialog; an exception is only printed, and the
                    // dialog still closes.
                    delete.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Callback from the BiroboxDataAccessor created in onExportButtonClick. Saving the instance
     * lets later exports skip creation. The export then continues exactly as in the
     * existing-accessor branch.
     */
    @Override
    public void onDataAccessorInstantiationCompleted(IDataAccessor dataAccessor) {
        DataAccessorSingleton.setInstance(dataAccessor);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                exportOrders(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        refreshListView();
                        return 0;
                    }
                });
            }
        });
    }

    /**
     * Exports the selected orders on a worker thread and shows a progress dialog meanwhile.
     * onSuccess is called after the store has been saved, even when some orders failed. It is
     * skipped when the server is unreachable or another error escapes the loop.
     */
    private void exportOrders(final Callable onSuccess)  {

        // Captures the list object now. restart replaces the adapter's field with a new list, so a
        // refresh during the export leaves this one untouched.
        final List<Integer> selectedIndices = adapter.selectedItemIndices;

        Thread exportOrdersThread = new Thread(new Runnable() {
            @Override
            public void run() {
                    ApplicationStatusDisplayer.progressOpenOnUiThread(ExportActivity.this,"Prosimo počakajte...","Izvažam dokumente");
                    // A fresh copy of the store; the selected positions index into it, matching
                    // the displayed list.
                    OrderStore store = OrderStore.getStore();
                    List<OrderViewModel> storeList = store.getList();

                    try {
                        String nonExportable="";
                        // Each order is exported on its own. A failure records its index, for
                        // example "2, 5, ", and the loop continues, so one bad order never blocks
                        // the rest. An unreachable server stops the export; the orders exported
                        // before it are saved as exported and the connection error is shown.
                        for(int i: selectedIndices) {
                            try {
                                // A new OrderExporter is built for each order, using whatever
                                // accessor the singleton holds at that moment.
                                new OrderExporter(DataAccessorSingleton.getInstance()).exportOrder(storeList.get(i));
                                // The flag is set only after exportOrder returns without throwing.
                                storeList.get(i).setExported(true);
                            } catch (HttpHostConnectException ex){
                                OrderStore.setStore(store);
                                throw ex;
                            } catch (Exception ex){
                                nonExportable = nonExportable + (i + ", ");
                            }
                        }

                        // The toast is posted to the UI thread, since this code runs on the
                        // worker.
                        if(nonExportable.length() > 0){
                            final String failedOrders = nonExportable;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(ExportActivity.this,"Cannot export orders "+failedOrders, Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            });
                        }

                        // Saved even when some orders failed, so the successful ones stay marked
                        // as exported. Success is told only when no order failed.
                        OrderStore.setStore(store);
                        ApplicationStatusDisplayer.progressCloseOnUiThread(ExportActivity.this);
                        if(nonExportable.length() == 0){
                            ApplicationStatusDisplayer.displayError(ExportActivity.this,"Izvoz uspešen! ");
                        }
                        // Runs after the save, so the reload shows the new exported flags.
                        onSuccess.call();
                    }
                    catch (HttpHostConnectException ex){
                        ApplicationStatusDisplayer.progressCloseOnUiThread(ExportActivity.this);
                        ApplicationStatusDisplayer.displayError(ExportActivity.this,"Strežnik ni dostopen! Ali ste povezani na internet? "+ex.getMessage());
                    }
                    catch (Exception ex)
                    {
                        ApplicationStatusDisplayer.progressCloseOnUiThread(ExportActivity.this);
                        ApplicationStatusDisplayer.displayError(ExportActivity.this,"Izvoz ni uspel! "+ex.getMessage());
                    }
            }
        });
        exportOrdersThread.start();
    }

    /**
     * Posts to the UI thread so it can be called from worker threads. Clearing the selection first
     * stops old positions from pointing at different orders after the reload. items is refilled in
     * place because the adapter holds that same list object.
     */
    void refreshListView(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.restart();
                items.clear();
                items.addAll(OrderStore.getStore().getList());
                adapter.notifyDataSetChanged();
                lvOrders.invalidateViews();
                lvOrders.refreshDrawableState();
            }
        });

    }

}
