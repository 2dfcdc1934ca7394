/*
 * Drives OrdersActivity under Robolectric against the sample code lists, checking both what the
 * order list shows and what is stored for table 2. Most tests start through open. It stores the
 * sample data, logs in, makes table 2 current and puts the given articles on its list before the
 * activity is built, so the screen starts from an already filled list. Helpers read the drawn list
 * back as text (row, rows), read the stored list independently of the activity (stored), and
 * answer or confirm the latest dialog. startedForResult then pick must be called in that order:
 * they run the picker the last click started and feed its result back to the screen.
 */
package si.valrinia.POS_local.orders_full.orders_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import si.valrinia.POS_local.EntryActivity;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.SampleData;
import si.valrinia.POS_local.data.command_buttons.buttons.SetBuyerButton;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.Ui;
import si.valrinia.POS_local.orders_full.layouts.HorizontalStatusBar;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.FullOrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.ArticleActivity;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.DllTableCell;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;
import si.valrinia.POS_local.sifranti.sifrantpartnerjev.BuyersActivity;

@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {

    /** The sample data, table 2 current holding the given articles, and its order list open. */
    static OrdersActivity open(String... codes) throws Exception {
        // Every test here passes true, which leads to the touchscreen flow after login;
        // TrimmedOrdersActivityTest shows that false leads to the trimmed screen instead.
        SampleData.store(true);
        SampleData.continueFromLogin();
        GPersistentCurrentTable.Set(2);
        // Articles go through the no-argument cursor, which these tests expect to resolve to the
        // current table, so Set(2) must come first or stored() would not see them.
        for (String code : codes) GGlobals.addOnOrderList(GGlobals.tableCursorFactoryCreate(), GGlobals.barkodaToRow(code));
        // istrimmed false matches the extra FullOrdersActivity sends when a double tap opens this
        // screen; setup() runs the lifecycle through resume, so the list is drawn before the
        // activity is returned.
        return Robolectric.buildActivity(OrdersActivity.class, new Intent().putExtra("istrimmed", false)).setup().get();
    }

    static ListView list(OrdersActivity a) {
        // The list is taken as the first child of the Items_table container, so this cast fails if
        // the layout ever puts another view first.
        return (ListView) ((ViewGroup) a.findViewById(R.id.Items_table)).getChildAt(0);
    }

    /** Row i as the order list draws it. */
    static View row(OrdersActivity a, int i) {
        // A null convertView makes the adapter build a fresh view for position i, so rows scrolled
        // off screen can be read too; the command test relies on a click on this view selecting
        // the row.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    static String rows(OrdersActivity a) {
        StringBuilder sb = new StringBuilder();
        // Rows are joined in adapter order, each rendered by Ui.texts and followed by a space,
        // e.g. two KAVA and one SENDVIČ give "1001|KAVA|2|2.40 €| 2001|SENDVIČ|1|3.80 €| ".
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) sb.append(Ui.texts(row(a, i))).append(' ');
        // The totals follow "= " as quantity then price, so an empty list reads "= 0|0.00 €|".
        return sb + "= " + Ui.texts(a.findViewById(R.id.total_kolicina_number)) + Ui.texts(a.findViewById(R.id.total_price_number));
    }

    static ArrayList<Row> stored() throws Exception {
        // A newly created cursor for table 2 is used instead of the activity's own state, so
        // assertions check what the cursor factory hands out.
        return GGlobals.tableCursorFactoryCreate(2).getOrderList();
    }

    /** Types text into the open MySimplePositiveDialog and confirms it. */
    static void answer(String text) {
        // Assumes the dialog the last command opened is still the latest one shown; its first
        // EditText receives the text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Ui.all(dialog, EditText.class).get(0).setText(text);
        Ui.click(dialog, "Ok");
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the positive button posted, so the screen and
        // storage are updated before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    static <T extends Activity> T startedForResult(Activity from, Class<T> type) throws Exception {
        // Robolectric removes this pending start from its queue, so the call must follow the click
        // that started the picker and can be made once per start.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T picker = Robolectric.buildActivity(type, intent).setup().get();
        // Both BuyersActivity and ArticleActivity fill a container with this id, which is why one
        // wait serves both pickers.
        SampleData.await("buyers listed", () -> ((ViewGroup) picker.findViewById(R.id.Items_table_buyers)).getChildCount() > 0);
        return picker;
    }

    /** Taps the picker's table row that shows text and hands the picker's result back. */
    static void pick(OrdersActivity a, Activity picker, String text) {
        View decor = picker.getWindow().getDecorView();
        // Ui.text finds the view showing the given text anywhere in the picker's window.
        View cell = Ui.text(decor, text);
        (cell instanceof DllTableCell ? (View) cell.getParent() : cell).performClick();
        ShadowActivity s = shadowOf(picker);
        // The click must finish the picker; only then are its result code and intent complete.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result to a as if the picker had returned, and the looper is idled
        // so the result's effects land before returning.
        shadowOf(a).receiveResult(picker.getIntent(), s.getResultCode(), s.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheCurrentTablesRowsAndTotalsAndAddsByTheBarcodeGun() throws Exception {
        OrdersActivity a = open("1001");
        assertEquals("Seznam 2", ((TextView) a.findViewById(R.id.ordersTitle)).getText().toString());
        // The full barcode is the same article as 1001, so the existing KAVA row counts up to 2,
        // giving 2 × 1.20 = 2.40 €.
        Ui.scan(a, "3830001000011");
        Ui.scan(a, "2001");
        // An unknown code adds no row and instead shows the not-in-catalogue message looked up
        // below.
        Ui.scan(a, "0000");
        assertEquals("1001|KAVA|2|2.40 €| 2001|SENDVIČ|1|3.80 €| = 3|6.20 €|", rows(a));
        Ui.text(a.getWindow().getDecorView(), "Artikla ni v šifrantu Artiklov!");
        // Two stored rows, not three: the repeated KAVA raised the quantity instead of adding a
        // row.
        assertEquals(2, stored().size());
    }

    @Test
    public void theScanBroadcastAddsTheScannedArticle() throws Exception {
        String model = GGlobals.deviceModel;
        // The scanner broadcast is exercised under this device model; the finally block restores
        // the static so later tests in the same JVM see the original value.
        GGlobals.deviceModel = "M3-SL10";
        try {
            OrdersActivity a = open();
            // The barcode travels in the m3scannerdata extra; 3830001000028 is ČAJ at 1.50 €, as
            // the expected row shows.
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent("com.android.server.scannerservice.broadcast").putExtra("m3scannerdata", "3830001000028"));
            ShadowLooper.idleMainLooper();
            assertEquals("1002|ČAJ|1|1.50 €| = 1|1.50 €|", rows(a));
        } finally {
            GGlobals.deviceModel = model;
        }
    }

    @Test
    public void aClosedScreenTakesNoMoreScanBroadcasts() throws Exception {
        String model = GGlobals.deviceModel;
        GGlobals.deviceModel = "M3-SL10";
        try {
            SampleData.store(true);
            SampleData.continueFromLogin();
            GPersistentCurrentTable.Set(2);
            // The screen is taken all the way to destroy before the broadcast, so zero stored rows
            // shows that a closed screen no longer adds scanned articles.
            Robolectric.buildActivity(OrdersActivity.class, new Intent()).setup().pause().stop().destroy();
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent("com.android.server.scannerservice.broadcast").putExtra("m3scannerdata", "3830001000028"));
            ShadowLooper.idleMainLooper();
            assertEquals(0, stored().size());
        } finally {
            GGlobals.deviceModel = model;
        }
    }

    @Test
    public void commandsActOnTheSelectedRowOrTheWholeList() throws Exception {
        OrdersActivity a = open("1001", "2001");
        View commands = a.findViewById(R.id.OrdersTab_CommandButtons_Layout);
        // Selecting row 1 (SENDVIČ) makes Količina and Komentar act on that row only: quantity 4
        // gives 4 × 3.80 = 15.20 €.
        row(a, 1).performClick();
        Ui.click(commands, "Količina");
        answer("4");
        Ui.click(commands, "Komentar");
        // The comma in the typed comment is drawn as a space, which is why the expected row reads
        // "brez  sladkorja".
        answer("brez, sladkorja");
        // Ločitev ignores the selection and appends a separation, stored at index 2 with
        // SEPARATION in its first column; totals become 1 + 4 = 5 pieces and 1.20 + 15.20 = 16.40
        // €.
        Ui.click(commands, "Ločitev");
        assertEquals("1001|KAVA|1|1.20 €| 2001|SENDVIČ|4|15.20 €|brez  sladkorja|  = 5|16.40 €|", rows(a));
        assertEquals("SEPARATION", stored().get(2).columns.get(0).getValue());

        row(a, 0).performClick();
        Ui.click(commands, "Izbriši");
        assertEquals("2001|SENDVIČ|4|15.20 €|brez  sladkorja|  = 4|15.20 €|", rows(a));
        // Deleting the KAVA row leaves SENDVIČ and the separation, hence two stored rows.
        assertEquals(2, stored().size());

        Ui.click(commands, "Nov seznam");
        // Nov seznam only asks; the list is emptied on screen and in storage after the positive
        // button.
        confirm();
        assertEquals("= 0|0.00 €|", rows(a));
        assertEquals(0, stored().size());
    }

    @Test
    public void partnerIsPickedFromTheBuyersOrRemoved() throws Exception {
        OrdersActivity a = open();
        SetBuyerButton partner = Ui.all(a.getWindow().getDecorView(), SetBuyerButton.class).get(0);
        partner.performClick();
        // The partner button starts BuyersActivity for a result; picking a buyer sets the button
        // text and stores partner P002 on table 2.
        pick(a, startedForResult(a, BuyersActivity.class), "Kavarna Sonce s.p.");
        assertEquals("Kavarna Sonce s.p.", partner.getText().toString());
        ITableCursor table = GGlobals.tableCursorFactoryCreate(2);
        assertEquals("P002", table.getPartner().getSifra());

        partner.performClick();
        BuyersActivity buyers = startedForResult(a, BuyersActivity.class);
        // With a partner already set, the buyers screen shows it in its status bar along with an
        // Odstrani button.
        assertEquals("Izbrani kupec|Kavarna Sonce s.p.|Odstrani|", Ui.texts(Ui.all(buyers.getWindow().getDecorView(), HorizontalStatusBar.class).get(0)));
        pick(a, buyers, "Odstrani");
        assertEquals("Partner", partner.getText().toString());
        // The cursor created before removal reads null afterwards, so the removal is visible
        // through an existing cursor too.
        assertNull(table.getPartner());
    }

    @Test
    public void anArticleIsPickedFromTheArticlesWithSearchAndPaging() throws Exception {
        OrdersActivity a = open();
        ArrayList<Row> articles = EntryActivity.sifrantArtiklov.rows;
        // Forty copies of the second catalogue row with codes 3000 to 3039 and names ARTIKEL 0 to
        // 39 make the catalogue long enough to need paging.
        for (int i = 0; i < 40; i++) {
            Row more = articles.get(1).deepCopy();
            more.columns.get(0).setValue("" + (3000 + i));
            more.columns.get(1).setValue("" + (3830002000000L + i));
            more.columns.get(2).setValue("ARTIKEL " + i);
            articles.add(more);
        }
        View commands = a.findViewById(R.id.OrdersTab_CommandButtons_Layout);
        Ui.click(commands, "Artikel");
        ArticleActivity page = startedForResult(a, ArticleActivity.class);
        String first = Ui.texts(page.findViewById(R.id.Items_table_buyers));
        // The page boundary falls between ARTIKEL 23 and ARTIKEL 24.
        assertTrue(first.contains("|ARTIKEL 23|") && !first.contains("|ARTIKEL 24|"));
        page.findViewById(R.id.btnArticlesNaprej).performClick();
        SampleData.await("page 2", () -> Ui.texts(page.findViewById(R.id.Items_table_buyers)).contains("|ARTIKEL 24|"));
        // Page two no longer shows KAVA from the start of the catalogue, so paging replaces the
        // rows rather than adding to them.
        assertFalse(Ui.texts(page.findViewById(R.id.Items_table_buyers)).contains("|KAVA|"));
        // ARTIKEL 30 has code 3030 (3000 + 30) and keeps the copied row's price, 1.20 € in the
        // expected text.
        pick(a, page, "ARTIKEL 30");

        Ui.click(commands, "Artikel");
        ArticleActivity search = startedForResult(a, ArticleActivity.class);
        ((EditText) search.findViewById(R.id.etArtikelSearch)).setText("sok");
        search.findViewById(R.id.btnArtikelSearch).performClick();
        // The wait ends once KAVA disappears, i.e. once the search result has replaced the first
        // page.
        SampleData.await("search result", () -> !Ui.texts(search.findViewById(R.id.Items_table_buyers)).contains("|KAVA|"));
        pick(a, search, "SOK POMARANČA");
        // Picked articles are appended in the order picked: 1.20 + 2.10 = 3.30 €.
        assertEquals("3030|ARTIKEL 30|1|1.20 €| 1003|SOK POMARANČA|1|2.10 €| = 2|3.30 €|", rows(a));
    }

    @Test
    public void theSettingsDialogStoresEachSwitchAndTheNextListObeysIt() throws Exception {
        OrdersActivity a = open("1001");
        Ui.click(a.findViewById(R.id.OrdersTab_CommandButtons_Layout), "Nastavitve");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] switches = {R.id.switchButton_VkljuciTiskanje, R.id.switchButton_NovePostavkeDodaj, R.id.switchButton_AutoExport,
                R.id.switchButton_CameraMode, R.id.switchButton_TurnOnCamera};
        // The second child of each switch is clicked once, moving all five away from their sample
        // values; the stored strings below record the result.
        for (int id : switches) ((ViewGroup) dialog.findViewById(id)).getChildAt(1).performClick();
        // The seek bar is hidden after these changes, yet its progress is still set and saved as
        // 1500.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.seekbar_scanningSpeed).getVisibility());
        ((SeekBar) dialog.findViewById(R.id.seekbar_scanningSpeed)).setProgress(1500);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("DA|NA VRHU|DA|GUMB|IZKLOPI", GPersistentString.Get("vkljucitiskanje") + "|" + GPersistentString.Get("dodajanjepostavk")
                + "|" + GPersistentString.Get("autoexport") + "|" + GPersistentString.Get("kameramode") + "|" + GPersistentString.Get("kamera"));
        assertEquals(1500, GGlobals.scaningSpeed);
        // Confirming finishes this screen and starts a new OrdersActivity, which is built next so
        // the new settings apply from its creation.
        assertTrue(a.isFinishing());

        OrdersActivity next = Robolectric.buildActivity(OrdersActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Natisni now appears because printing was switched on (DA).
        Ui.text(next.findViewById(R.id.OrdersTab_CommandButtons_Layout), "Natisni");
        Ui.scan(next, "2001");
        // With new items added on top (NA VRHU), the scanned SENDVIČ comes before the KAVA already
        // on the list.
        assertEquals("2001|SENDVIČ|1|3.80 €| 1001|KAVA|1|1.20 €| = 2|5.00 €|", rows(next));
    }

    @Test
    public void swipingBackOrTheFooterReturnsToTheTouchscreenPage() throws Exception {
        OrdersActivity a = open();
        Ui.all(a.findViewById(R.id.footerDockOA), ImageButton.class).get(1).performClick();
        // The second footer button opens FullOrdersActivity on page 1.
        assertEquals(1, touchscreenPage(shadowOf(a).getNextStartedActivity()));

        long t = android.os.SystemClock.uptimeMillis();
        // A swipe from x 20 to x 220 along a horizontal line within 20 ms is fed straight to
        // onTouchEvent and is expected to open page 2.
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 300, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 220, 300, 0));
        assertEquals(2, touchscreenPage(shadowOf(a).getNextStartedActivity()));
    }

    /** The page FullOrdersActivity settles on when started with intent. */
    static int touchscreenPage(Intent intent) {
        assertEquals(FullOrdersActivity.class.getName(), intent.getComponent().getClassName());
        FullOrdersActivity f = Robolectric.buildActivity(FullOrdersActivity.class, intent).setup().get();
        // 300 ms of main-looper time lets a delayed page switch run before the pager's current
        // item is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return ((ViewPager) f.findViewById(R.id.OrdersTab_ViewPager)).getCurrentItem();
    }
}
