/*
 * Runs FullOrdersActivity, the screen login leads to after SampleData.store(true), and checks its
 * pager: page 0 holds the table buttons, page 1 the categories, page 2 a category's items, and
 * reaching page 4 opens the order list. Each test stores the sample data and logs in, then builds
 * the activity from the returned intent. Building a second activity from the same intent is how
 * tests check what survives a restart. Helpers reach a page's fragment view by the tag
 * FragmentPagerAdapter gives it, read the current page, click footer buttons and read a page's
 * status bar.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import si.valrinia.POS_local.EntryActivity;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.SampleData;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.orders_full.Ui;
import si.valrinia.POS_local.orders_full.fiscalization.FiscalizationActivity;
import si.valrinia.POS_local.orders_full.layouts.HorizontalStatusBar;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

@RunWith(RobolectricTestRunner.class)
public class FullOrdersActivityTest {

    static FullOrdersActivity start(Intent intent) {
        return Robolectric.buildActivity(FullOrdersActivity.class, intent).setup().get();
    }

    static View page(FullOrdersActivity a, int page) {
        // Only pages the pager has already created have a fragment under this tag; any other page
        // gives a null fragment and this call fails.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.OrdersTab_ViewPager + ":" + page).getView();
    }

    static int currentPage(FullOrdersActivity a) {
        return ((ViewPager) a.findViewById(R.id.OrdersTab_ViewPager)).getCurrentItem();
    }

    static void footer(FullOrdersActivity a, int button) {
        // Footer ImageButtons are indexed in layout order; idling lets the resulting page change
        // settle.
        Ui.all(a.findViewById(R.id.footerDock), ImageButton.class).get(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String statusBar(View page) {
        return Ui.texts(Ui.all(page, HorizontalStatusBar.class).get(0));
    }

    @Test
    public void tapMakesATableCurrentAndLongPressRenamesAndRecoloursItForGood() throws Exception {
        SampleData.store(true);
        Intent next = SampleData.continueFromLogin();
        View tables = page(start(next), 0);
        // Before any tap, table 0 carries the checkmark as the current table.
        assertNotNull(Ui.table(tables, "0").findViewById(FullOrdersActivity.CHECKMARK_ID));

        // Tapping table 3 moves the checkmark from 0 to 3 and stores 3 as current; the status bar
        // then shows its number, its name, 0.0 € and 0 izdelkov because it is empty.
        Ui.tap(Ui.table(tables, "3"));
        assertEquals(3, GPersistentCurrentTable.Get());
        assertNotNull(Ui.table(tables, "3").findViewById(FullOrdersActivity.CHECKMARK_ID));
        assertNull(Ui.table(tables, "0").findViewById(FullOrdersActivity.CHECKMARK_ID));
        assertEquals("3|Seznam 3|0.0 €|0 izdelkov|", statusBar(tables));

        // A long press opens the editing dialog with the table's current name in the amount field;
        // the fourth radio button selects the colour.
        Ui.longPress(Ui.table(tables, "5"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.amount);
        assertEquals("5", name.getText().toString());
        name.setText("Terasa");
        ((RadioGroup) dialog.findViewById(R.id.color_picker)).getChildAt(3).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(Color.parseColor("#17AA8F"), Ui.table(tables, "Terasa").getBackgroundColor());

        // A fresh activity still shows the new name and colour and keeps the checkmark on 3, so
        // all three are persisted.
        View restarted = page(start(next), 0);
        assertEquals(Color.parseColor("#17AA8F"), Ui.table(restarted, "Terasa").getBackgroundColor());
        assertNotNull(Ui.table(restarted, "3").findViewById(FullOrdersActivity.CHECKMARK_ID));
    }

    @Test
    public void buttonsShowTheirDataColoursAndTablesWithAnOrderTheHighlight() throws Exception {
        SampleData.store(true);
        Intent next = SampleData.continueFromLogin();
        // An article on table 3 before the activity starts is what gives that button the filled
        // colours.
        GGlobals.addOnOrderList(GGlobals.tableCursorFactoryCreate(3), GGlobals.barkodaToRow("1001"));
        FullOrdersActivity a = start(next);
        TableButton filled = Ui.table(page(a, 0), "3");
        assertEquals(Color.parseColor("#10279E"), filled.getBackgroundColor());
        assertEquals(Color.WHITE, filled.getTextColor());
        // Empty table 4 stays white, and category buttons on page 1 use black text.
        assertEquals(Color.WHITE, Ui.table(page(a, 0), "4").getBackgroundColor());
        assertEquals(Color.BLACK, Ui.table(page(a, 1), "Hrana").getTextColor());
    }

    @Test
    public void aCategoryTapOpensThatGroupsItemsAndItemTapsFillTheCurrentTablesList() throws Exception {
        SampleData.store(true);
        Intent next = SampleData.continueFromLogin();
        // Table 1 is made current before start so item taps fill its list; footer button 1 moves
        // to the categories page.
        GPersistentCurrentTable.Set(1);
        FullOrdersActivity a = start(next);
        footer(a, 1);
        assertEquals("Kategorije|Pijače|Hrana|", Ui.texts(page(a, 1)));

        Ui.tap(Ui.table(page(a, 1), "Hrana"));
        assertEquals(2, currentPage(a));
        View items = page(a, 2);
        Ui.assertStarts("Hrana|Sendvič|Rogljič|Ločitev|", Ui.texts(items));
        Ui.tap(Ui.table(items, "Sendvič"));
        // Two taps give one Sendvič row with quantity 2: the overlay's last child shows 2, and the
        // status bar shows 2 × 3.80 = 7.6 € with 1 izdelkov, which counts rows rather than pieces.
        Ui.tap(Ui.table(items, "Sendvič"));
        FrameLayout overlay = Ui.table(items, "Sendvič").getOverlayLayout();
        assertEquals("2", ((TextView) overlay.getChildAt(overlay.getChildCount() - 1)).getText().toString());
        assertEquals("1|Seznam 1|7.6 €|1 izdelkov|", statusBar(items));

        // The first overlay child of the Ločitev tile appends a separation after the Sendvič row.
        Ui.table(items, "Ločitev").getOverlayLayout().getChildAt(0).performClick();
        ArrayList<Row> list = GGlobals.tableCursorFactoryCreate(1).getOrderList();
        assertEquals(2, list.size());
        assertEquals("2001", list.get(0).columns.get(0).getValue());
        assertEquals("2", list.get(0).columns.get(4).getValue());
        assertEquals("SEPARATION", list.get(1).columns.get(0).getValue());

        FullOrdersActivity again = start(next);
        footer(again, 1);
        // After a restart the items page shows the stored count 2 under Sendvič again.
        Ui.assertStarts("Hrana|Sendvič|2|Rogljič|", Ui.texts(page(again, 2)));
    }

    @Test
    public void doubleTapOrTheLastPageOpensTheTablesOrderList() throws Exception {
        SampleData.store(true);
        Intent next = SampleData.continueFromLogin();
        FullOrdersActivity a = start(next);
        // A double tap both makes table 7 current and opens OrdersActivity with istrimmed false.
        Ui.doubleTap(Ui.table(page(a, 0), "7"));
        assertEquals(7, GPersistentCurrentTable.Get());
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertFalse(orders.getBooleanExtra("istrimmed", true));

        FullOrdersActivity b = start(next);
        // A plain start opens nothing; only reaching the last page through footer button 3 does.
        assertNull(shadowOf(b).getNextStartedActivity());
        footer(b, 3);
        assertEquals(4, currentPage(b));
        assertEquals(OrdersActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongPressOnTheTitleOpensFiscalization() throws Exception {
        SampleData.store(true);
        FullOrdersActivity a = start(SampleData.continueFromLogin());
        ((ViewGroup) page(a, 0).findViewById(R.id.title)).getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Fiskalizacija");
        assertEquals(FiscalizationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksAndReturnsToTheLoginScreen() throws Exception {
        SampleData.store(true);
        FullOrdersActivity a = start(SampleData.continueFromLogin());
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ali se želite vrniti na vpisno okno?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start may happen after the click returns, so the test waits for it instead of
        // reading at once.
        SampleData.await("next activity", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means the login screen replaces the existing task instead of
        // being stacked on it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
