/*
 * Checks the flow after SampleData.store(false): login leads to TrimmedOrdersActivity, which hides
 * the footer and lets a tap select a table without leaving the screen. Moving the pager to page 1
 * is what opens OrdersActivity, flagged as trimmed.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.trimmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.SampleData;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.orders_full.Ui;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.TablesEditing;

@RunWith(RobolectricTestRunner.class)
public class TrimmedOrdersActivityTest {

    @Test
    public void withoutTouchscreenTheTablesPageLeadsToAnOrderListWithoutFooter() throws Exception {
        SampleData.store(false);
        Intent next = SampleData.continueFromLogin();
        assertEquals(TrimmedOrdersActivity.class.getName(), next.getComponent().getClassName());
        TrimmedOrdersActivity a = Robolectric.buildActivity(TrimmedOrdersActivity.class, next).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.footerDock).getVisibility());
        // The tables page is found by the FragmentPagerAdapter tag for position 0.
        View tables = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.OrdersTab_ViewPager + ":0").getView();
        Ui.tap(Ui.table(tables, "4"));
        assertEquals(4, GPersistentCurrentTable.Get());
        assertNotNull(Ui.table(tables, "4").findViewById(TablesEditing.CHECKMARK_ID));
        // Selecting a table on the trimmed screen starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        ((ViewPager) a.findViewById(R.id.OrdersTab_ViewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getBooleanExtra("istrimmed", false));
        OrdersActivity list = Robolectric.buildActivity(OrdersActivity.class, orders).setup().get();
        // Built from that intent, the list is titled after table 4, the table just selected.
        assertEquals("Seznam 4", ((TextView) list.findViewById(R.id.ordersTitle)).getText().toString());
        // The footer view is absent rather than hidden, so findViewById returns null.
        assertNull(list.findViewById(R.id.footerDockOA));
    }
}
