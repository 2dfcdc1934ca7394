/*
 * Stores one string in its own private SharedPreferences file, where the file name and the key are
 * both PREF_GLOBAL_ADDRESS. Reading returns an empty string until Set has run.
 */
package si.valrinia.POS_local.data.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import si.valrinia.POS_local.GGlobals;

public class GPersistentApiKey {
    private static final String PREF_APPLICATION_MODE = "PREF_APPLICATION_MODE";
    private static final String PREF_PERSISTENT_API_KEY = "PREF_GLOBAL_ADDRESS";
    /**
     * Both methods lock on this class, so within the process a Get and a Set never interleave.
     */
    public static synchronized String Get() {
        return GGlobals.APPLICATION_CONTEXT.getSharedPreferences(PREF_PERSISTENT_API_KEY, Context.MODE_PRIVATE).
                getString(PREF_PERSISTENT_API_KEY,"");
    }
    public static synchronized void Set(String apiKey) {
        SharedPreferences sharedPrefs = GGlobals.APPLICATION_CONTEXT.getSharedPreferences(PREF_PERSISTENT_API_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(PREF_PERSISTENT_API_KEY, apiKey);
        editor.commit();
        editor.apply();
    }
}
