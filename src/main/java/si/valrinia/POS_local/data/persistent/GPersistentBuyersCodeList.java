/*
 * Saves the buyer code list as strings through GPersistentString, either whole or as numbered
 * pages plus a stored page count. Page 2, for example, is kept under PREF_SIFRANT_KUPCEV2.
 */
package si.valrinia.POS_local.data.persistent;

public class GPersistentBuyersCodeList {
    private static final String PREF_APPLICATION_MODE = "PREF_APPLICATION_MODE";


    private static final String PREF_SIFRANT_KUPCEV = "PREF_SIFRANT_KUPCEV";
    public static synchronized String Get() {
        return GPersistentString.Get(PREF_SIFRANT_KUPCEV);
    }
    public static synchronized void Set(String sifrant) {
        GPersistentString.Set(PREF_SIFRANT_KUPCEV,sifrant);
    }
    public static synchronized String Get(int page) {
        return GPersistentString.Get(PREF_SIFRANT_KUPCEV+page);
    }
    public static synchronized void Set(String sifrant,int page) {
        GPersistentString.Set(PREF_SIFRANT_KUPCEV+page,sifrant);
    }
    public static synchronized void Delete() {

    }
    public static synchronized void SetPages(int pages){
        // Stored as text under the base key plus numpages, so 4 becomes "4".
        GPersistentString.Set(PREF_SIFRANT_KUPCEV+"numpages",pages+"");
    }
    /**
     * Requires SetPages first: an empty stored value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static synchronized int GetPages(){
        String val = GPersistentString.Get(PREF_SIFRANT_KUPCEV+"numpages");
        return Integer.parseInt(val);
    }
}
