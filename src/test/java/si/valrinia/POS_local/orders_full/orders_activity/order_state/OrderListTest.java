/*
 * Exercises OrderList directly, and the per-table cursors from GGlobals, after codeLists has
 * loaded the sample code lists. rows renders a list compactly, e.g. "1001x2 | 2001x1". With it the
 * tests show how repeated articles merge within a section, where separations and top insertions
 * go, how totals are summed, and what each table keeps in storage, including the TABLE_COLOR map
 * of which tables hold rows.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.SampleData;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.Partner;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Before
    public void codeLists() throws Exception {
        SampleData.store(true);
        SampleData.continueFromLogin();
    }

    static Row article(String code) {
        return GGlobals.barkodaToRow(code);
    }

    /** Each row as code x quantity, a separation as "|". */
    static String rows(OrderList list) {
        StringBuilder sb = new StringBuilder();
        for (Row r : list.getOrderList()) {
            String code = r.columns.get(0).getValue();
            // Column 4 holds the quantity; a separation is written as "| " without a count.
            sb.append(code.equals("SEPARATION") ? "| " : code + "x" + r.columns.get(4).getValue() + " ");
        }
        return sb.toString().trim();
    }

    @Test
    public void aRepeatedArticleCountsUpOnlyWithinTheSectionItJoins() {
        OrderList list = new OrderList(new ArrayList<>(), GGlobals.sifrantArtiklovHeaderRow);
        list.addArticleOnOrderList(article("1001"), false);
        list.addArticleOnOrderList(Row.createSeparation(), false);
        list.addArticleOnOrderList(article("1001"), false);
        list.addArticleOnOrderList(article("3830001000011"), false);
        // The repeated 1001 after the separation counts up only in the section it joins, and the
        // full barcode is the same article, so that section reads 1001x2 while the first stays
        // 1001x1.
        assertEquals("1001x1 | 1001x2", rows(list));

        // With true, additions go to the top: 1001 joins the top section (1001x1 to 1001x2), 2001
        // goes above it, then the separation goes above everything.
        list.addArticleOnOrderList(article("1001"), true);
        list.addArticleOnOrderList(article("2001"), true);
        list.addArticleOnOrderList(Row.createSeparation(), true);
        assertEquals("| 2001x1 1001x2 | 1001x2", rows(list));
        list.addArticleOnOrderList(article("2001"), true);
        // The top section is now empty above the leading separation, so 2001 gets a new row there
        // instead of merging with the 2001 below it.
        assertEquals("2001x1 | 2001x1 1001x2 | 1001x2", rows(list));

        // An int second argument inserts at that index, placing this separation right after the
        // top 2001 so that two separations follow each other.
        list.addArticleOnOrderList(Row.createSeparation(), 1);
        assertEquals("2001x1 | | 2001x1 1001x2 | 1001x2", rows(list));
    }

    @Test
    public void totalsSkipSeparationsAndReadCommaDecimalPrices() {
        OrderList list = new OrderList(new ArrayList<>(), GGlobals.sifrantArtiklovHeaderRow);
        list.addArticleOnOrderList(article("1003"), false);
        list.addArticleOnOrderList(Row.createSeparation(), false);
        list.addArticleOnOrderList(article("2002"), false);
        // Index 2 is the 2002 row, because the separation counts as index 1; with 1003 at 2.10 the
        // total 5.40 gives 2002 at (5.40 − 2.10) / 3 = 1.10, and the quantity is 1 + 3 = 4.
        list.setAmount(2, "3");
        assertEquals(new BigDecimal("5.40"), list.getSumOfArticlesOnOrderList());
        assertEquals(new BigDecimal("4.00"), list.getTotalKolicinaOfArticlesOnOrderList());
        // The comma is read as the decimal mark and the dot as a thousands separator.
        assertEquals(new BigDecimal("1234.56"), GGlobals.parseItemPrice("1.234,56"));
    }

    @Test
    public void eachTableKeepsItsOwnStoredListPartnerAndFullFlag() throws Exception {
        ITableCursor one = GGlobals.tableCursorFactoryCreate(1);
        GGlobals.addOnOrderList(one, article("1002"));
        one.setComment(0, "vroč");
        one.setPartner(new Partner("Gostilna Lipa d.o.o.", "P001", 1, null));
        GGlobals.tableCursorFactoryCreate(2).clearOrderList();
        // Clearing table 2 also records it in TABLE_COLOR, as false, beside true for table 1,
        // which holds a row.
        assertEquals("{\"1\":true,\"2\":false}", GPersistentString.Get("TABLE_COLOR"));

        ITableCursor reread = GGlobals.tableCursorFactoryCreate(1);
        // A new cursor reads back the comment in column 5 and the partner's code.
        assertEquals("vroč", reread.getOrderList().get(0).columns.get(5).getValue());
        assertEquals("P001", reread.getPartner().getSifra());
        assertEquals(0, GGlobals.tableCursorFactoryCreate(2).getOrderList().size());
        reread.removeArticleFromOrderList(0);
        // Removing the only row flips table 1 to false.
        assertEquals("{\"1\":false,\"2\":false}", GPersistentString.Get("TABLE_COLOR"));
    }

    @Test
    public void deletingAnOrderEmptiesTheTableWhetherOrNotItHasAStoredList() throws Exception {
        GGlobals.addOnOrderList(GGlobals.tableCursorFactoryCreate(1), article("1002"));
        GGlobals.tableCursorFactoryCreate(1).deleteOrder();
        // Table 4 never had a list, yet deleteOrder still records it in TABLE_COLOR as false.
        GGlobals.tableCursorFactoryCreate(4).deleteOrder();
        assertEquals(0, GGlobals.tableCursorFactoryCreate(1).getOrderList().size());
        assertEquals("{\"1\":false,\"4\":false}", GPersistentString.Get("TABLE_COLOR"));
    }
}
