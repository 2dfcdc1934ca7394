/*
 * Keeps per-table display settings (name and default colour) as a JSON map under
 * "TABLE_IDX_TO_TABLE_NAME2", keyed by the table index as text. Every call re-reads and parses the
 * whole stored string, so nothing is cached and separate instances always see the same data. Set
 * reads, updates one key and writes the whole map back.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import si.valrinia.POS_local.data.persistent.GPersistentString;

public class PersistentTableIdxToTableParams {

    public boolean Contains(String key) {
        HashMap<String, TableParams> map = getMap();

        return map.containsKey(key);
    }

    public TableParams Get(String key) {

        HashMap<String, TableParams> map = getMap();
        // A missing key yields name "Default" with colour -1, which callers treat as having no
        // colour.
        return map.getOrDefault(key, new TableParams("Default", -1));
    }

    public void Set(String key, TableParams value) {
        HashMap<String, TableParams> map = getMap();

        map.put(key, value);

        saveMap(map);
    }

    private void saveMap(HashMap<String, TableParams> map) {
        Gson gson = new Gson();
        GPersistentString.Set("TABLE_IDX_TO_TABLE_NAME2", gson.toJson(map));
    }

    private HashMap<String, TableParams> getMap() {
        String persistentHashMap = GPersistentString.Get("TABLE_IDX_TO_TABLE_NAME2");
        // A missing or empty store acts as an empty map, so Contains is false and Get returns the
        // default.
        if (persistentHashMap == null || persistentHashMap.equals("")) {
            return new HashMap<>();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, TableParams>>(){}.getType();
        return gson.fromJson(persistentHashMap, type);
    }
}
