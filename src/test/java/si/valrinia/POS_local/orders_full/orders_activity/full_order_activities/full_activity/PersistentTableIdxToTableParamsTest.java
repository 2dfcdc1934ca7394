/*
 * Checks that PersistentTableIdxToTableParams keeps a name and colour per table key, that a later
 * Set for the same key replaces the earlier one, and that a new instance reads them back. A key
 * that was never set is not contained, but Get still returns a TableParams named Default with
 * colour -1.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersistentTableIdxToTableParamsTest {

    @Test
    public void namesAndColoursAreStoredPerTableAndMissingOnesReadAsDefaultWithoutColour() {
        PersistentTableIdxToTableParams params = new PersistentTableIdxToTableParams();
        params.Set("5", new TableParams("Terasa", 0xFF17AA8F));
        params.Set("6", new TableParams("Šank", -1));
        params.Set("5", new TableParams("Vrt", 0xFFE95CCA));

        PersistentTableIdxToTableParams reread = new PersistentTableIdxToTableParams();
        assertEquals("Vrt", reread.Get("5").getName());
        assertEquals(0xFFE95CCA, reread.Get("5").getDefaultColor());
        assertEquals("Šank", reread.Get("6").getName());
        assertFalse(reread.Contains("7"));
        assertEquals("Default", reread.Get("7").getName());
        assertEquals(-1, reread.Get("7").getDefaultColor());
    }
}
