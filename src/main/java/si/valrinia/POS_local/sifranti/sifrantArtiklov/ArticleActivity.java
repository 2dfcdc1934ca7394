/*
 * Shows the global article code list as a selectable table and returns the chosen row to the
 * caller. onCreate fills the inherited fields from EntryActivity.sifrantArtiklov before init,
 * appendFooter and finishInit run.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.content.Intent;
import android.os.Bundle;

import si.valrinia.POS_local.EntryActivity;

public class ArticleActivity extends SifrantActivity implements OnSelectedCallback {
    public static String

            EXTRA_CHOSE_ARTICLE = "EXTRACHOSENARTIKELARTIKELSACTIVITY";
    public static int EXTRA_RESULT_CODE = 5215;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        originals = EntryActivity.sifrantArtiklov.rows;
        columns = EntryActivity.sifrantArtiklov.columnWidths;
        onItemSelected = this;
        init();
        appendFooter();
        finishInit();
    }
    @Override
        public void onSelected(int idx) {
            Intent result = new Intent();
            // The extra holds idx plus one, so idx 0 returns 1; the result code is 1.
            result.putExtra(ArticleActivity.EXTRA_CHOSE_ARTICLE,idx + 1);
            setResult(1,result);
            finish();
        }
}
