package si.valrinia.POS_local;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentArticlesCodeList;
import si.valrinia.POS_local.data.persistent.GPersistentBuyersCodeList;
import si.valrinia.POS_local.data.persistent.GPersistentTouchscreen;

/**
 * The data server stand-in's sample user, stored as an import stores it, and the way on from the
 * login screen that rebuilds the code lists from storage.
 */
public class SampleData {
    public static final File USER_FOLDER = new File("stubs/data-server/demo_demo");

    public static String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(USER_FOLDER, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Stores what an import of the sample user stores; withTouchscreen false stores none. */
    public static void store(boolean withTouchscreen) throws Exception {
        GPersistentArticlesCodeList.SetPages(2);
        GPersistentArticlesCodeList.Set(file("Art_1_2.json"), 1);
        GPersistentArticlesCodeList.Set(file("Art_2_2.json"), 2);
        GPersistentBuyersCodeList.SetPages(1);
        GPersistentBuyersCodeList.Set(file("Par_1_1.json"), 1);
        GPersistentTouchscreen.Set(withTouchscreen ? file("TouchScreen.json") : "");
        GPersistentApiKey.Set("demo_demo");
    }

    /** Clicks NADALJUJ on the login screen and returns the order screen's intent it starts. */
    public static Intent continueFromLogin() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.Authentication_SemZe_Button).performClick();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(entry).getNextStartedActivity();
        }
        assertNotNull("the login screen moved on", next);
        return next;
    }
}
