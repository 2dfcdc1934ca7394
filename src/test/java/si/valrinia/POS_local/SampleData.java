package si.valrinia.POS_local;

import android.content.Intent;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import dataserver.DataServer;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentArticlesCodeList;
import si.valrinia.POS_local.data.persistent.GPersistentBuyersCodeList;
import si.valrinia.POS_local.data.persistent.GPersistentTouchscreen;

/**
 * The data server stand-in's sample user, served by the stand-in or stored as an import stores it,
 * and the way on from the login screen that rebuilds the code lists from storage.
 */
public class SampleData {
    public static final File USER_FOLDER = new File("stubs/data-server/demo_demo");
    private static File root;
    private static DataServer server;

    /**
     * Serves a fresh copy of the sample user with the stand-in at the address the app reads
     * (property birobox.address, set by the build; a free port otherwise) and returns the user's
     * folder on the server. The accessor an earlier test published, with its key, is dropped.
     */
    public static synchronized File serve() throws Exception {
        if (server == null) {
            if (root == null) root = Files.createTempDirectory(new File("target").toPath(), "data-server").toFile();
            String address = System.getProperty("birobox.address");
            server = DataServer.start(root, address == null ? 0 : URI.create(address).getPort());
            System.setProperty("birobox.address", server.address());
        }
        File user = new File(root, USER_FOLDER.getName());
        FileUtils.deleteDirectory(user);
        FileUtils.copyDirectory(USER_FOLDER, user);
        Field instance = DataAccessorSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return user;
    }

    /** Takes the server down until the next serve(). */
    public static synchronized void stopServer() {
        server.stop();
        server = null;
    }

    /** Idles the main looper until check gives something other than null or false (30 s at most). */
    public static <T> T await(String what, Callable<T> check) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
        }
        throw new AssertionError("timed out waiting: " + what);
    }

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
        return await("the login screen moved on", () -> Shadows.shadowOf(entry).getNextStartedActivity());
    }
}
