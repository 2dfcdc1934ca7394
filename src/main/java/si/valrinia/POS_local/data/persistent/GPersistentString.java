/*
 * Generic string persistence: each variable name gets its own private SharedPreferences file, and
 * the value sits under a key equal to that same name. Several wrapper classes delegate to it.
 */
package si.valrinia.POS_local.data.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import si.valrinia.POS_local.GGlobals;

public class GPersistentString {
    private static final String PREF_APPLICATION_MODE = "PREF_APPLICATION_MODE";


    public static synchronized String Get(String VARIABLE_NAME) {
        SharedPreferences sharedPrefs = GGlobals.APPLICATION_CONTEXT.getSharedPreferences(VARIABLE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string for a name that was never set.
        return sharedPrefs.getString(VARIABLE_NAME,"");
    }
    public static synchronized void Set(String VARIABLE_NAME,String value) {
        SharedPreferences sharedPrefs = GGlobals.APPLICATION_CONTEXT.getSharedPreferences(VARIABLE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(VARIABLE_NAME, value);
        editor.commit();
        editor.apply();
    }
}
