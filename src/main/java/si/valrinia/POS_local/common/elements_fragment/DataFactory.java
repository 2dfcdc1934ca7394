/*
 * Turns data into Table lists for the element grid: fixed numbered tables, or groups and items
 * parsed with Gson from the stored touchscreen JSON. Each call to getItemTypes or getItems parses
 * the whole JSON again from GPersistentTouchscreen.
 */
package si.valrinia.POS_local.common.elements_fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import si.valrinia.POS_local.common.TouchscreenElement;
import si.valrinia.POS_local.common.elements_fragment.pojos.Table;
import si.valrinia.POS_local.data.persistent.GPersistentTouchscreen;

public class DataFactory {
    public static ArrayList<Table> getTables(){

        ArrayList<Table> tables=new ArrayList<>();

        for (int i=0;i<32;i++) {
            tables.add(new Table("#FFFFFF",""+i,"#000000","0","","",null));
        }
        return tables;
    }

    public static ArrayList<Table> getItemTypes(){
        Type listType = new TypeToken<List<TouchscreenElement>>() {}.getType();
        String strTouch = fullTouchscreen();
        List<TouchscreenElement> touchscreenElements = new Gson().fromJson(strTouch, listType);
        ArrayList<Table> tables=new ArrayList<>();

        for (TouchscreenElement e : touchscreenElements ) {
            // Groups with no children are left out; each group that is kept carries its nCol value
            // as text in the Table.
            if (e.getChildren().size() == 0)
                continue;
            tables.add(new Table("#FFFFFF",getUpperCaseFirstLetterThenLowercase(e.getOpis()),"#000000","0","","" + e.getnCol(),null));

        }
        return tables;
    }

    public static ArrayList<Table> getItems(String ncol){
        Type listType = new TypeToken<List<TouchscreenElement>>() {}.getType();
        String strTouch = fullTouchscreen();
        List<TouchscreenElement> touchscreenElements = new Gson().fromJson(strTouch, listType);
        // The number is used as a position in the top-level list, not matched against nCol, so it
        // selects the intended group only when the two agree; non-numeric text throws
        // NumberFormatException and a position past the end throws IndexOutOfBoundsException.
        int elidx = Integer.parseInt(ncol);

        touchscreenElements = touchscreenElements.get(elidx).getChildren();

        ArrayList<Table> tables=new ArrayList<>();

        for (TouchscreenElement e : touchscreenElements ) {
            tables.add(new Table("#FFFFFF",getUpperCaseFirstLetterThenLowercase(e.getOpis()),"#000000","0","",e.getSifra(),null));

        }
        return tables;
    }

    public static String fullTouchscreen() {
        return GPersistentTouchscreen.Get();
    }



    /**
     * Keeps the first character as it is and lowercases the rest with Locale.ROOT, so "KAVA"
     * becomes "Kava" but "kAVA" becomes "kava"; null and one-character strings come back
     * unchanged.
     */
    static String getUpperCaseFirstLetterThenLowercase(String text)
    {
        if (text == null || text.length() < 2)
            return text;
        return ""+text.charAt(0)+text.substring(1).toLowerCase(Locale.ROOT);
    }
}
