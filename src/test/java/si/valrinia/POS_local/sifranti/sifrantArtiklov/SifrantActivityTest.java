/*
 * Robolectric test of the ArticleActivity picker over the sample data. open stores the sample
 * data, goes on past login and waits until the table has rows. tap clicks the row holding a cell
 * with the given text, and picked turns the result intent back into an article name.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import si.valrinia.POS_local.EntryActivity;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.SampleData;
import si.valrinia.POS_local.orders_full.Ui;

/** The article picker, the code-list screen that SifrantActivity draws, over the sample data. */
@RunWith(RobolectricTestRunner.class)
public class SifrantActivityTest {

    /** The picker open on the sample articles. */
    static ArticleActivity open() throws Exception {
        SampleData.store(true);
        SampleData.continueFromLogin();
        ArticleActivity page = Robolectric.buildActivity(ArticleActivity.class).setup().get();
        // The rows are filled in after setup, so the test waits for them rather than reading an
        // empty table.
        SampleData.await("articles listed", () -> table(page).getChildCount() > 0);
        return page;
    }

    static ViewGroup table(ArticleActivity page) {
        return page.findViewById(R.id.Items_table_buyers);
    }

    static void tap(ArticleActivity page, String text) {
        ((View) Ui.text(table(page), text).getParent()).performClick();
    }

    /** The name of the article the picker handed back. */
    static String picked(ArticleActivity page) {
        // The result index counts from 1, so the row is idx - 1. Column 2 holds the article name.
        int idx = shadowOf(page).getResultIntent().getIntExtra(ArticleActivity.EXTRA_CHOSE_ARTICLE, 0);
        return EntryActivity.sifrantArtiklov.rows.get(idx - 1).columns.get(2).getValue();
    }

    @Test
    public void tappingTheHeaderPicksNothing() throws Exception {
        ArticleActivity page = open();
        // The header row, whose cell reads Naziv, must not close the picker.
        tap(page, "Naziv");
        assertFalse(page.isFinishing());
        // Tapping an article row does hand it back.
        tap(page, "ČAJ");
        assertEquals("ČAJ", picked(page));
    }
}
