/*
 * Saves the open order as a new entry in the persistent order store and, when the "autoexport"
 * setting is "DA", exports that entry straight after. An empty order is refused. Otherwise the
 * button either saves at once with the comment "a" or opens a text dialog whose stripped answer
 * becomes the comment. executeSave hands the work to one shared single-thread executor, where
 * saveOrder builds and appends the entry and autoexport exports the last entry. Toasts, clearing
 * the list and re-enabling the button are posted back to the UI thread.
 */
package si.valrinia.POS_local.data.command_buttons.buttons;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.MySimplePositiveDialog;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.command_buttons.CommandButton;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.data.persistent.OrderStore;
import si.valrinia.POS_local.export.OrderExporter;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.Partner;
import si.valrinia.POS_local.orders_full.orders_activity.print_text.Serialization;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class SaveButton extends CommandButton implements MySimplePositiveDialog.OnPositiveButtonClickListener {

    /**
     * Kept for the dialog callback onClick(String), which gets no activity parameter of its own.
     */
    OrdersActivity aOrdersTab;
    // Saves of every screen run one after another, so each save and its autoexport work on the
    // store without another save in between.
    private static final ExecutorService SAVES = Executors.newSingleThreadExecutor();

    public SaveButton(Context context, OrdersActivity aOrdersTab) throws Exception {
        super(context);
        this.setText("SHRANI");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_orange_dark));

        this.setOnClickListener(saveClickListener(aOrdersTab));

        this.aOrdersTab = aOrdersTab;
    }

    private View.OnClickListener saveClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A missing cursor and a cursor with zero rows both count as empty, and either
                // case only shows a toast.
                if (aOrdersTab.orderCursor == null || (aOrdersTab.orderCursor != null && aOrdersTab.orderCursor.getOrderList().size() == 0)) {
                    Toast.makeText(aOrdersTab, "Praznega narocila ne morete shraniti.", Toast.LENGTH_SHORT).show();
                } else {
                    // With autoexport on, no comment is asked for and the fixed comment "a" is
                    // saved.
                    if (GPersistentString.Get("autoexport").equals("DA")) {
                        executeSave("a", aOrdersTab);
                    } else {
                        openKomentarDialog(aOrdersTab);
                    }

                }
            }
        };
    }

    private void saveOrder(OrdersActivity aOrdersTab, String comment) throws Exception {

        OrderStore store = OrderStore.getStore();
        OrderViewModel order = new OrderViewModel();
        // The partner is optional: without one the buyer is stored as an empty string and the
        // serializer gets a null partner row.
        Partner kupec = aOrdersTab.orderCursor.getPartner();

        if (kupec != null) {
            order.setBuyer(kupec.getSifra());
        } else {
            order.setBuyer("");
        }
        order.setComment(comment);
        // Formatted in the default locale, so a sum of 12.5 becomes "12.50 EUR" or "12,50 EUR"
        // depending on its decimal separator.
        order.setTotal(String.format("%.2f EUR", aOrdersTab.orderCursor.getSumOfArticlesOnOrderList()));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        // Local time at the moment of saving, to the second.
        order.setDate(formatter.format(date));
        Row kupecRow = null;
        if (kupec != null)
            kupecRow = kupec.getRow();

        // The current table is stored as a "[[[table]]]" prefix of the serialized content
        String currentOrderSerialized = Serialization.simpleSerializeOrderList(aOrdersTab.orderCursor.getCurrentOrderList(), kupecRow);
        // For example, table "7" gives content that starts with "[[[7]]]" followed by the
        // serialized rows.
        currentOrderSerialized = "[[[" + GPersistentCurrentTable.Get() + "]]]" + currentOrderSerialized;
        order.setContent(currentOrderSerialized);
        // Starts unexported, and only autoexport sets the flag after a successful export.
        order.setExported(false);

        // Runs before the entry is added, so the stored order carries its own row and partner
        // copies, which the later clearing of the live list cannot change.
        preserveOriginalList(aOrdersTab, order);

        store.getList().add(order);

        // Writing the store back persists the new entry. This runs on SAVES, not on the UI thread.
        OrderStore.setStore(store);
    }

    // Stores deep copies of the current rows, header row and partner on the order
    private void preserveOriginalList(OrdersActivity aOrdersTab, OrderViewModel order) {
        OrderList currOrderList = aOrdersTab.orderCursor.getCurrentOrderList();
        ArrayList<Row> originalList = currOrderList.getOrderList();

        ArrayList<Row> copyList = new ArrayList<>(originalList.size());
        for (Row r : originalList) {
            copyList.add(r.deepCopy());
        }

        order.setOriginalOrderList(copyList);
        // The header row is set as it is, without a copy.
        order.setOriginalHeaderRow(currOrderList.getHeaderRow());

        Partner partner = null;
        if (aOrdersTab.orderCursor.getPartner() != null) {
            partner = aOrdersTab.orderCursor.getPartner().deepCopy();
        }
        order.setOriginalPartner(partner);
    }

    private void openKomentarDialog(OrdersActivity aOrdersTab) {
        MySimplePositiveDialog dial = new MySimplePositiveDialog(this.getContext(), "Vpišite komentar", InputType.TYPE_CLASS_TEXT, this);
        dial.show();
    }

    @Override
    public void onClick(String komentar) {
        // An empty answer saves nothing and leaves the button enabled.
        if (!komentar.equals("")) {
            // Replace local diacritics and keep only ASCII letters and digits
            String mapped = komentar.replace(',', ' ').replace('\n', ' ').replace('ć', 'c').replace('Ć', 'C').replace('Š', 'S').replace('š', 's').replace('Ž', 'Z').replace('ž', 'z').replace('Đ', 'D').replace('đ', 'd');
            // NFD splits letters such as č into a base letter and a mark, and the filter then
            // drops the mark along with spaces and punctuation, so "Miza 5, Žan" becomes
            // "Miza5Zan".
            String result = Normalizer.normalize(mapped, Normalizer.Form.NFD).replaceAll("[^A-Za-z0-9]", "");
            executeSave(result, aOrdersTab);
        }
    }

    /**
     * Saving runs off the UI thread; every toast and the list clearing are posted back with
     * runOnUiThread. The button stays disabled until the save, its export and the clearing are
     * done, so a second tap meanwhile saves nothing.
     */
    private void executeSave(String result, final OrdersActivity aOrdersTab) {
        // Refuses a tap while an earlier save from this button is still pending.
        if (!isEnabled()) return;
        // Disabled on the UI thread before the task is queued, so a quick second tap already finds
        // it off.
        setEnabled(false);
        SAVES.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If this throws, the outer catch runs, the list is not cleared and nothing is
                    // exported.
                    saveOrder(aOrdersTab, result);
                    aOrdersTab.runOnUiThread(new Runnable() {
                        public void run() {
                            // Posted only after the entry is stored, so a failed save keeps the
                            // order on screen.
                            aOrdersTab.onClearOrderList();
                        }
                    });

                    // The setting is read again here, so the branch follows its value at the time
                    // the task runs.
                    if (!GPersistentString.Get("autoexport").equals("DA")) {
                        aOrdersTab.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(aOrdersTab, "Seznam je bil shranjen", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Export failures are caught on their own: the order stays saved with
                        // exported still false, and only the export error is shown.
                        try {
                            autoexport();
                            aOrdersTab.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(aOrdersTab, "Seznam je bil izvožen", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            aOrdersTab.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(aOrdersTab, "Izvaženje seznama neuspešno", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (final Exception ex) {
                    aOrdersTab.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(aOrdersTab, "Shranjevanje seznama neuspešno!" + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // Posted after the clearing, so the UI thread clears the list before the
                    // button can be tapped again. This runs after success and failure alike.
                    aOrdersTab.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the store again and exports its last entry.
     */
    private void autoexport() throws Exception {
        OrderStore store = OrderStore.getStore();
        int sz = store.getList().size();
        OrderExporter exporter = new OrderExporter(DataAccessorSingleton.getInstance());
        // The last entry is the order saveOrder has just appended, since saves run one at a time
        // on SAVES.
        exporter.exportOrder(store.getList().get(sz - 1));
        // The flag is set and written back only after exportOrder returns. If exportOrder throws,
        // the flag and the stored copy stay unchanged.
        store.getList().get(sz - 1).setExported(true);
        OrderStore.setStore(store);
    }
}
