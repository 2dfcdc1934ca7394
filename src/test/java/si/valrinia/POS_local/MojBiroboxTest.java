/*
 * Robolectric tests of the file screen opened from login, run against the test data server. Each
 * delete button is confirmed through its dialog and then checked twice. The screen's list and the
 * user's folder on the server must both hold exactly the expected names. A second test opens the
 * screen directly with a wrong credential and checks both failure toasts.
 */
package si.valrinia.POS_local;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MojBiroboxTest {

    @Test
    public void listsTheUsersFilesOnTheServerAndEachDeleteButtonRemovesItsFiles() throws Exception {
        File user = SampleData.serve();
        // Two extra files are added: a .txt that the lists button should remove, and Cenik.json,
        // which no group button removes and only a selection does.
        Files.write(new File(user, "2024-05-06 101500-Miza2.txt").toPath(), "||".getBytes());
        Files.write(new File(user, "Cenik.json").toPath(), "{}".getBytes());
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.Authentication_Taxnum_EditText)).setText("demo");
        ((EditText) entry.findViewById(R.id.Authentication_TextView)).setText("demo");
        entry.findViewById(R.id.btn_mojbirobox).performClick();
        // The login screen starts the file screen with an intent, and that same intent then builds
        // the activity.
        Intent next = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(MojBirobox.class.getName(), next.getComponent().getClassName());
        MojBirobox moj = Robolectric.buildActivity(MojBirobox.class, next).setup().get();
        ListView list = moj.findViewById(R.id.listViewMojBirobox);
        shows(list, user, "2024-05-06 101500-Miza2.txt", "Art_1_2.json", "Art_2_2.json", "Cenik.json", "Par_1_1.json", "TouchScreen.json");
        // The delete buttons get their click listeners only after loading, so the test waits for
        // one before clicking.
        SampleData.await("buttons", () -> moj.findViewById(R.id.btn_deleteselected).hasOnClickListeners());

        // Each button removes only its own group: article pages, then buyer pages, then the
        // touchscreen, then the .txt list.
        delete(moj, R.id.btn_deleteartikli);
        shows(list, user, "2024-05-06 101500-Miza2.txt", "Cenik.json", "Par_1_1.json", "TouchScreen.json");
        delete(moj, R.id.btn_deletepartnerji);
        shows(list, user, "2024-05-06 101500-Miza2.txt", "Cenik.json", "TouchScreen.json");
        delete(moj, R.id.btn_deletetouchscreen);
        shows(list, user, "2024-05-06 101500-Miza2.txt", "Cenik.json");
        delete(moj, R.id.btn_deletelists);
        shows(list, user, "Cenik.json");
        // populateItems creates the row views, so the first row, Cenik.json, can be clicked to
        // select it.
        Shadows.shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        delete(moj, R.id.btn_deleteselected);
        shows(list, user);
    }

    @Test
    public void aWrongPasswordIsToldAndADeleteAllThenShowsItsFailurePrompt() throws Exception {
        SampleData.serve();
        // demo_wrong names a key the server has no folder for, so loading fails with the server's
        // message appended to the toast.
        MojBirobox moj = Robolectric.buildActivity(MojBirobox.class, new Intent().putExtra("credential", "demo_wrong")).setup().get();
        SampleData.await("the failed load told", () -> "Nalaganje datotek ni uspelo! The root directory of this key does not exist".equals(ShadowToast.getTextOfLatestToast()));
        SampleData.await("buttons", () -> moj.findViewById(R.id.btn_deleteartikli).hasOnClickListeners());
        delete(moj, R.id.btn_deleteartikli);
        SampleData.await("the failed delete told", () -> ShadowToast.getTextOfLatestToast().startsWith("Brisanje ni bilo uspešno!"));
    }

    private static void delete(MojBirobox moj, int button) {
        // Clicks the button and confirms with the dialog's positive button; the caller's next wait
        // idles the looper so the deletion completes.
        moj.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Waits until the list shows the names and checks that they are the user's files on the server. */
    private static void shows(ListView list, File user, String... names) throws Exception {
        List<String> expected = Arrays.asList(names);
        SampleData.await("the list shows " + expected, () -> {
            ListAdapter adapter = list.getAdapter();
            List<String> shown = new ArrayList<>();
            // The adapter is null-checked because it exists only once the files have loaded.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) shown.add((String) adapter.getItem(i));
            return adapter != null && shown.equals(expected);
        });
        // The server listing is sorted before comparing, so names must be passed in sorted order
        // and the list must show them in that order too. Digits sort before capitals, which puts
        // the .txt first.
        String[] onServer = user.list();
        Arrays.sort(onServer);
        assertEquals(expected, Arrays.asList(onServer));
    }
}
