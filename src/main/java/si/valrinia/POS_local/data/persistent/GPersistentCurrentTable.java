/*
 * Persists the index of the current table as a decimal string in its own private SharedPreferences
 * file and reads it back as an int.
 */
package si.valrinia.POS_local.data.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import si.valrinia.POS_local.GGlobals;

public class GPersistentCurrentTable {
    private static final String PREF_PERSISTENT_CURRENT_TABLE = "PREF_CURRENT_TABLE";
    public static synchronized int Get() {
        String currentTable = GGlobals.APPLICATION_CONTEXT.getSharedPreferences(PREF_PERSISTENT_CURRENT_TABLE, Context.MODE_PRIVATE).
                getString(PREF_PERSISTENT_CURRENT_TABLE,"");
        // If nothing has been stored yet, the result is table 0 rather than a parse failure.
        if (currentTable.equals("")){
            return 0;
        }
        else{
        return Integer.parseInt(currentTable);
        }
    }
    public static synchronized void Set(int tableIdx) {
        SharedPreferences sharedPrefs = GGlobals.APPLICATION_CONTEXT.getSharedPreferences(PREF_PERSISTENT_CURRENT_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Written as text, so 7 is stored as "7" and Get parses it back to 7.
        editor.putString(PREF_PERSISTENT_CURRENT_TABLE, tableIdx+"");
        editor.commit();
        editor.apply();
    }
}
