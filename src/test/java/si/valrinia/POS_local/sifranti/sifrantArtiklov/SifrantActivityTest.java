package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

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

    /** The sample articles plus extra ones named "ARTIKEL 0" on, with the picker open on them. */
    static ArticleActivity open(int extra) throws Exception {
        SampleData.store(true);
        SampleData.continueFromLogin();
        ArrayList<Row> articles = EntryActivity.sifrantArtiklov.rows;
        for (int i = 0; i < extra; i++) {
            Row more = articles.get(1).deepCopy();
            more.columns.get(2).setValue("ARTIKEL " + i);
            articles.add(more);
        }
        ArticleActivity page = Robolectric.buildActivity(ArticleActivity.class).setup().get();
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
        int idx = shadowOf(page).getResultIntent().getIntExtra(ArticleActivity.EXTRA_CHOSE_ARTICLE, 0);
        return EntryActivity.sifrantArtiklov.rows.get(idx - 1).columns.get(2).getValue();
    }

    @Test
    public void tappingTheHeaderPicksNothing() throws Exception {
        ArticleActivity page = open(0);
        tap(page, "Naziv");
        assertFalse(page.isFinishing());
        tap(page, "ČAJ");
        assertEquals("ČAJ", picked(page));
    }

    @Test
    public void nextOnAFullLastPageKeepsIt() throws Exception {
        ArticleActivity page = open(30);
        ((EditText) page.findViewById(R.id.etArtikelSearch)).setText("artikel");
        page.findViewById(R.id.btnArtikelSearch).performClick();
        SampleData.await("search result", () -> !Ui.texts(table(page)).contains("|KAVA|"));
        page.findViewById(R.id.btnArticlesNaprej).performClick();
        tap(page, "ARTIKEL 29");
        assertEquals("ARTIKEL 29", picked(page));
    }
}
