/*
 * Robolectric tests of the login screen, run against the test data server that SampleData starts
 * and the storage it fills. They cover the empty-field check, a successful import and what it
 * stores, and wrong credentials. They also cover an unreachable server, an import without a
 * touchscreen, and the reimport warning with its yes, no and back paths. A last test continues
 * from stored data without importing. Helpers type credentials, click import and wait for the next
 * started activity, or check and answer the reimport warning.
 */
package si.valrinia.POS_local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentArticlesCodeList;
import si.valrinia.POS_local.data.persistent.GPersistentBuyersCodeList;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.data.persistent.GPersistentTouchscreen;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.FullOrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.trimmed.TrimmedOrdersActivity;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void importWithEmptyFieldsAsksForUserNameAndPassword() {
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // Before any import the import button shows and the continue button is hidden. Clicking
        // import with both fields empty only raises a snackbar asking for user name and password.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Authentication_Import_Button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.Authentication_SemZe_Button).getVisibility());

        activity.findViewById(R.id.Authentication_Import_Button).performClick();
        // Idling the main looper runs the posted work, so the snackbar exists before its text view
        // is looked up.
        ShadowLooper.idleMainLooper();

        TextView snackbarText = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Vnesite uporabniško ime in geslo", snackbarText.getText().toString());
    }

    @Test
    public void importFetchesTheTouchscreenAndAllPagesAndOpensTheFullOrderScreen() throws Exception {
        // Serving first gives a fresh copy of the sample user and drops any accessor an earlier
        // test left.
        SampleData.serve();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        Intent next = importAs(entry, "demo", "demo");

        assertEquals(FullOrdersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SampleData.file("TouchScreen.json"), GPersistentTouchscreen.Get());
        assertEquals(2, GPersistentArticlesCodeList.GetPages());
        assertEquals(SampleData.file("Art_1_2.json"), GPersistentArticlesCodeList.Get(1));
        assertEquals(SampleData.file("Art_2_2.json"), GPersistentArticlesCodeList.Get(2));
        assertEquals(1, GPersistentBuyersCodeList.GetPages());
        assertEquals(SampleData.file("Par_1_1.json"), GPersistentBuyersCodeList.Get(1));
        // The stored key joins user and password with an underscore, so demo and demo give
        // demo_demo.
        assertEquals("demo_demo", GPersistentApiKey.Get());
        // The import also builds the article rows in memory, and the sample user's two pages yield
        // six.
        assertEquals(6, EntryActivity.sifrantArtiklovDataRows.size());
    }

    @Test
    public void importTellsWrongUserAndServerDownAndWithoutTouchscreenOpensTheTrimmedScreen() throws Exception {
        File user = SampleData.serve();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        type(entry, "demo", "wrong");
        entry.findViewById(R.id.Authentication_Import_Button).performClick();
        // A rejected login only shows a toast and stores no key, so the key stays empty.
        SampleData.await("wrong user", () -> "Napačno uporabniško ime ali geslo.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", GPersistentApiKey.Get());

        SampleData.stopServer();
        // The finally restarts the server even if the wait fails, so the rest of this test and
        // later tests still have one.
        try {
            entry.findViewById(R.id.Authentication_Import_Button).performClick();
            SampleData.await("server down", () -> "Strežnik je nedostopen. Ali ste povezani na internet?".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // serve() hands back a fresh folder, so user is reassigned before a file is deleted
            // from it.
            user = SampleData.serve();
        }

        // With no touchscreen file on the server, the import still stores the buyers. It then
        // opens the trimmed order screen and stores an empty touchscreen.
        assertTrue(new File(user, "TouchScreen.json").delete());
        Intent next = importAs(entry, "demo", "demo");
        assertEquals(TrimmedOrdersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", GPersistentTouchscreen.Get());
        assertEquals(SampleData.file("Par_1_1.json"), GPersistentBuyersCodeList.Get(1));
    }

    @Test
    public void reimportWarnsFirstAndYesClearsAllButTableNamesAndImportsAgain() throws Exception {
        SampleData.serve();
        // Storage starts as after an earlier import without touchscreen, plus a table-name map and
        // an autoexport value, so the test can check which of them survive the reimport.
        SampleData.store(false);
        GPersistentString.Set("TABLE_IDX_TO_TABLE_NAME2", "{\"1\":{\"name\":\"Terasa\"}}");
        GPersistentString.Set("autoexport", "DA");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // After the reimport button, an import click shows a progress dialog and then the warning;
        // the first shown dialog is the progress.
        entry.findViewById(R.id.Authentication_PonovniUvoz_Button).performClick();

        entry.findViewById(R.id.Authentication_Import_Button).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        // Answering NE closes the progress and changes no storage, so the touchscreen stays empty.
        answer("NE");
        assertFalse(progress.isShowing());
        assertEquals("", GPersistentTouchscreen.Get());

        entry.findViewById(R.id.Authentication_Import_Button).performClick();
        answer("DA");
        // After DA the import runs against the server. The touchscreen is stored, autoexport is
        // cleared to empty, and the table-name map is kept.
        Intent next = SampleData.await("imported again", () -> Shadows.shadowOf(entry).getNextStartedActivity());
        assertEquals(FullOrdersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SampleData.file("TouchScreen.json"), GPersistentTouchscreen.Get());
        assertEquals("", GPersistentString.Get("autoexport"));
        assertEquals("{\"1\":{\"name\":\"Terasa\"}}", GPersistentString.Get("TABLE_IDX_TO_TABLE_NAME2"));
    }

    @Test
    public void aStoredKeyRefillsTheWholePasswordAndBackOnTheReimportWarningClosesTheProgress() throws Exception {
        SampleData.store(false);
        // The password field shows everything after the key's first underscore, so demo_de_mo
        // gives de_mo with its later underscore kept.
        GPersistentApiKey.Set("demo_de_mo");
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertEquals("de_mo", ((EditText) entry.findViewById(R.id.Authentication_TextView)).getText().toString());

        entry.findViewById(R.id.Authentication_PonovniUvoz_Button).performClick();
        entry.findViewById(R.id.Authentication_Import_Button).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        // Pressing back on the warning instead of a button must also close the progress dialog.
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
    }

    @Test
    public void continueRebuildsCodeListsAndOpensTheFullOrderScreen() throws Exception {
        // With a touchscreen stored, continuing rebuilds the code lists from storage without an
        // import. It yields six article rows, the header row's first column and three buyer rows.
        SampleData.store(true);
        Intent next = SampleData.continueFromLogin();
        assertEquals(FullOrdersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, EntryActivity.sifrantArtiklovDataRows.size());
        assertEquals("Šifra artikla", GGlobals.sifrantArtiklovHeaderRow.columns.get(0).getValue());
        assertEquals(3, EntryActivity.sifrantKupcev.rows.size());
    }

    /**
     * Fills the user name and password fields as a user would.
     */
    private static void type(EntryActivity entry, String user, String password) {
        ((EditText) entry.findViewById(R.id.Authentication_Taxnum_EditText)).setText(user);
        ((EditText) entry.findViewById(R.id.Authentication_TextView)).setText(password);
    }

    private static Intent importAs(EntryActivity entry, String user, String password) throws Exception {
        type(entry, user, password);
        entry.findViewById(R.id.Authentication_Import_Button).performClick();
        // Waits while idling the looper, because the import finishes later and only then starts
        // the next screen.
        return SampleData.await("the login screen moved on", () -> Shadows.shadowOf(entry).getNextStartedActivity());
    }

    private static void answer(String button) {
        // Checks that the latest dialog is the reimport warning before clicking. DA clicks the
        // positive button and any other text clicks the negative one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ob ponovnem uvozu podatkov bodo izbrisani obstoječi neizvoženi in neshranjeni seznami. Ali nadaljujem?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button.equals("DA") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
