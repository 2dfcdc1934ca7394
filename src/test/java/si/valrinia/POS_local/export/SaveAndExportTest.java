/*
 * Drives the trimmed orders screen ("istrimmed") and ExportActivity through Robolectric for saving
 * and exporting order lists. Each test starts the sample server and user with ordersScreen, scans
 * codes with Ui.scan, and presses the command buttons by their text; save fills the comment
 * dialog. The tests share the order store read through orders(), the "autoexport" setting, the
 * toast log and the served user folder, where onServer finds an upload by date and comment. Export
 * runs off the main thread, so results are polled with SampleData.await rather than read at once.
 */
package si.valrinia.POS_local.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.SampleData;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.data.persistent.OrderStore;
import si.valrinia.POS_local.orders_full.Ui;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.sifranti.sifrantpartnerjev.BuyersActivity;

/** SHRANI and IZVOZI on the orders screen of a user with no touchscreen, against the data server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SaveAndExportTest {

    @Test
    public void saveStoresTheTableListWithTheCommentOrAtOnceWithAutoExportAlsoUploadsIt() throws Exception {
        // serve returns the user's folder on the server; its file count and the files onServer
        // reads show what was uploaded.
        File user = SampleData.serve();
        OrdersActivity orders = ordersScreen();
        Ui.scan(orders, "3830001000011");
        click(orders, "Partner");
        // Partner opens BuyersActivity; handing back buyer 1 as its result is what sets the saved
        // order's buyer, asserted as P001 below.
        Intent buyers = Shadows.shadowOf(orders).getNextStartedActivity();
        Shadows.shadowOf(orders).receiveResult(buyers, 1, new Intent().putExtra(BuyersActivity.EXTRA_CHOSEN_BUYER, 1));
        save(orders, "Miza, št. 2");
        OrderViewModel saved = orders().get(0);
        // The assertions expect the typed comment "Miza, št. 2" to be stored as Mizast2, and the
        // saved row to be flagged not exported.
        assertEquals("[[[0]]]Gostilna Lipa d.o.o.|12345678|3830001000011,1.20,1,;", saved.getContent());
        assertEquals("Mizast2", saved.getComment());
        assertEquals("P001", saved.getBuyer());
        assertFalse(saved.getExported());
        assertEquals("Seznam je bil shranjen", ShadowToast.getTextOfLatestToast());
        assertFalse("not exported, not told so", ShadowToast.showedToast("Seznam je bil izvožen"));
        // A save empties the table on screen, so the next scan starts a new list.
        assertEquals(0, orders.orderCursor.getOrderList().size());
        // With autoexport unset the save writes nothing to the user's folder, so its count stays
        // at four.
        assertEquals("nothing uploaded", 4, user.list().length);

        // With "autoexport" at DA a single Shrani click saves without going through the comment
        // dialog that save() fills, and the export then runs on its own; the stored comment is
        // "a".
        GPersistentString.Set("autoexport", "DA");
        Ui.scan(orders, "3830001000028");
        click(orders, "Shrani");
        // The supplier returns null until the second order is flagged exported, so await keeps
        // polling and then hands that order back.
        OrderViewModel exported = SampleData.await("auto export", () -> orders().size() == 2 && orders().get(1).getExported() ? orders().get(1) : null);
        assertEquals("a", exported.getComment());
        assertEquals(exported.getContent(), onServer(user, exported));
    }

    @Test
    public void aQuickSecondTapOnSaveWithAutoExportSavesAndExportsTheListOnce() throws Exception {
        SampleData.serve();
        OrdersActivity orders = ordersScreen();
        GPersistentString.Set("autoexport", "DA");
        Ui.scan(orders, "3830001000011");
        // Two clicks in a row, with no idling between, model the quick second tap.
        click(orders, "Shrani");
        click(orders, "Shrani");
        SampleData.await("auto export", () -> orders().size() > 0 && orders().get(0).getExported());
        // The sleep and the looper idle give a late second save, export or toast time to show
        // before the counts are checked.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, orders().size());
        // Exactly one toast means the second tap neither saved again nor reported a second export.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Seznam je bil izvožen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCheckedRowStaysCheckedBackInViewAndAnUnreachableServerIsToldNotSuccess() throws Exception {
        SampleData.serve();
        OrdersActivity orders = ordersScreen();
        Ui.scan(orders, "3830001000011");
        save(orders, "Miza 1");
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class).setup().get();
        ListView list = export.findViewById(R.id.listViewOrders);
        row(list, 0).findViewById(R.id.cbShouldExport).performClick();
        // getView with a null convertView builds a new row, so the checkbox can only come back
        // checked if the adapter keeps the checked state, not the old view.
        CheckBox again = list.getAdapter().getView(0, null, list).findViewById(R.id.cbShouldExport);
        assertTrue("checked when it comes back into view", again.isChecked());

        // The server is stopped after the list is saved, so only the export itself meets the
        // unreachable server.
        SampleData.stopServer();
        export.findViewById(R.id.btnExport).performClick();
        SampleData.await("server down", () -> ShadowToast.getTextOfLatestToast().startsWith("Strežnik ni dostopen!"));
        assertFalse(ShadowToast.showedToast("Izvoz uspešen! "));
        // A failed export must leave the stored order's exported flag false.
        assertFalse(orders().get(0).getExported());
    }

    @Test
    public void exportUploadsTheSelectedDeletesSelectedLocallyAndADoubleTapRestoresIntoTheTable() throws Exception {
        File user = SampleData.serve();
        OrdersActivity orders = ordersScreen();
        Ui.scan(orders, "3830001000011");
        save(orders, "Miza 1");
        Ui.scan(orders, "3830001000028");
        save(orders, "Miza 2");
        click(orders, "Izvozi");
        Intent next = Shadows.shadowOf(orders).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), next.getComponent().getClassName());
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, next).setup().get();
        ListView list = export.findViewById(R.id.listViewOrders);

        // Only the first row is checked, so only Miza 1 is uploaded; the second row's checkmark
        // stays INVISIBLE.
        row(list, 0).findViewById(R.id.cbShouldExport).performClick();
        export.findViewById(R.id.btnExport).performClick();
        SampleData.await("shown exported", () -> row(list, 0).findViewById(R.id.exportedCheckmark).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.exportedCheckmark).getVisibility());
        assertTrue(orders().get(0).getExported());
        assertFalse(orders().get(1).getExported());
        // onServer finds the uploaded file through the order's date and comment, and its text must
        // equal the stored content.
        assertEquals(orders().get(0).getContent(), onServer(user, orders().get(0)));

        // Clicking the first row's box once more before Delete marks it, and after the dialog is
        // confirmed only Miza2 is left in the store.
        row(list, 0).findViewById(R.id.cbShouldExport).performClick();
        export.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion finishes asynchronously, so the test waits for the adapter to drop to one row.
        SampleData.await("deleted", () -> list.getAdapter().getCount() == 1);
        assertEquals("Miza2", orders().get(0).getComment());
        assertEquals(1, orders().size());

        // A double tap on the remaining row starts OrdersActivity; building it from that intent
        // shows the list back in the table, with the scanned code in column 1.
        doubleTap(row(list, 0));
        Intent restore = Shadows.shadowOf(export).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), restore.getComponent().getClassName());
        OrdersActivity restored = Robolectric.buildActivity(OrdersActivity.class, restore).setup().get();
        assertEquals("3830001000028", restored.orderCursor.getOrderList().get(0).columns.get(1).getValue());
        assertNull("no touchscreen: the trimmed screen's orders have no footer", restored.findViewById(R.id.footerDockOA));
    }

    /**
     * store(false) and continueFromLogin prepare the session before the activity is built;
     * "istrimmed" true gives the trimmed screen, which has no footer dock.
     */
    static OrdersActivity ordersScreen() throws Exception {
        SampleData.store(false);
        SampleData.continueFromLogin();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class).putExtra("istrimmed", true);
        return Robolectric.buildActivity(OrdersActivity.class, intent).setup().get();
    }

    static List<OrderViewModel> orders() {
        return OrderStore.getStore().getList();
    }

    static String onServer(File user, OrderViewModel order) throws Exception {
        // Colons are removed from the date, so a date containing 10:13 with comment Miza1 becomes
        // 1013-Miza1.txt in the user's folder.
        File file = new File(user, order.getDate().replace(":", "") + "-" + order.getComment() + ".txt");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Counting the store first lets the wait tell a new save apart from orders already stored, and
     * the empty table confirms the screen was cleared.
     */
    static void save(OrdersActivity orders, String comment) throws Exception {
        int before = orders().size();
        click(orders, "Shrani");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(dialog, EditText.class, null)).setText(comment);
        find(dialog, Button.class, "Ok").performClick();
        SampleData.await("saved", () -> orders().size() > before && orders.orderCursor.getOrderList().isEmpty());
    }

    static void click(OrdersActivity orders, String text) {
        // The search is limited to the command buttons layout, so a same-named text elsewhere on
        // screen cannot be clicked.
        find(orders.findViewById(R.id.OrdersTab_CommandButtons_Layout), Button.class, text).performClick();
    }

    static View find(View view, Class<?> type, String text) {
        // Depth-first, the first match wins; with a text given the match is cast to Button, so
        // text may only be used with Button types.
        if (type.isInstance(view) && (text == null || ((Button) view).getText().toString().startsWith(text))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    static View row(ListView list, int position) {
        // populateItems lays out the adapter's rows, without which getChildAt may find no row.
        Shadows.shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    static void doubleTap(View row) {
        View date = row.findViewById(R.id.tvDate_listviewitem_received_post);
        int[] at = new int[2], rowAt = new int[2];
        // Both positions are screen coordinates; their difference plus one pixel puts the touch
        // just inside the date view, in the row's own coordinates.
        date.getLocationOnScreen(at);
        row.getLocationOnScreen(rowAt);
        long t = SystemClock.uptimeMillis();
        // Each entry is down-time offset, event-time offset and action: down at 0, up at 50, then
        // down at 150 and up at 200 milliseconds.
        int[][] events = {{0, 0, MotionEvent.ACTION_DOWN}, {0, 50, MotionEvent.ACTION_UP}, {150, 150, MotionEvent.ACTION_DOWN}, {150, 200, MotionEvent.ACTION_UP}};
        for (int[] e : events) {
            row.dispatchTouchEvent(MotionEvent.obtain(t + e[0], t + e[1], e[2], at[0] - rowAt[0] + 1, at[1] - rowAt[1] + 1, 0));
        }
    }
}
