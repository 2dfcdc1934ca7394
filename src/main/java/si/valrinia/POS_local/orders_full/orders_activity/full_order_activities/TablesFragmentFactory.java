/*
 * Creates the tables page, which is instance 0 in FullOrdersActivity's pager. It reads a JSON map
 * stored under "TABLE_COLOR" and gives every table flagged with the string "true" one fixed
 * blue-and-white colour combination. The persisted current table is passed to the fragment as its
 * selection.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.stream.Collectors;

import si.valrinia.POS_local.common.elements_fragment.DataFactory;
import si.valrinia.POS_local.common.elements_fragment.TablesFragment;
import si.valrinia.POS_local.common.elements_fragment.pojos.ColorCombination;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.data.persistent.GPersistentString;

public class TablesFragmentFactory {
    public Fragment prepareTablesFragment() {
        HashMap<Integer, ColorCombination> map = new HashMap<>();
        String persistentTableColor = GPersistentString.Get("TABLE_COLOR");

        // With nothing stored, the map stays empty and no table is highlighted.
        if(!persistentTableColor.isEmpty()) {
            map = getTablesWithFilledOrders(persistentTableColor);
        }


        // Instance id 0 equals FullOrdersActivity.TABLES_FRAGMENT_IDX, so grid events from this
        // fragment reach the table handlers.
        return TablesFragment.newInstance(DataFactory.getTables(),
                0,
                "Seznami",
                map,
                GPersistentCurrentTable.Get(), true, 15, false, "");
    }

    private HashMap<Integer, ColorCombination> getTablesWithFilledOrders(String persistentTableColor) {
        Type hashMapType = new TypeToken<HashMap<String, String>>(){}.getType();
        Gson gson = new Gson();

        HashMap<String, String> deserializedMap = gson.fromJson(persistentTableColor, hashMapType);
        // For {"3":"true","5":"false"} this yields {3 → blue combination}. Only the exact string
        // "true" counts, and a key that is not an integer makes parseInt throw.
        return (HashMap<Integer, ColorCombination>) deserializedMap.entrySet().stream()
                .filter(entry -> entry.getValue().equals("true"))
                .collect(Collectors.toMap(entry -> Integer.parseInt(entry.getKey()), entry -> new ColorCombination("#10279E", "#FFFFFF", "#10279E")));
    }

}
