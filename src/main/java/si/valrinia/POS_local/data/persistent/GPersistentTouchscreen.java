/*
 * Reads and writes one string under the name PREF_GPersistentTouchscreen through
 * GPersistentString; it is empty until first set.
 */
package si.valrinia.POS_local.data.persistent;

public class GPersistentTouchscreen {
    private static final String PREF = "PREF_GPersistentTouchscreen";
    public static synchronized String Get() {
        return GPersistentString.Get(PREF);
    }
    public static synchronized void Set(String sifrant) {
        GPersistentString.Set(PREF,sifrant);
    }

}
