/*
 * Persists a single printer address string through GPersistentString under PREF_PRINTER_ADDRESS.
 * Get returns an empty string until Set has stored one.
 */
package si.valrinia.POS_local.data.persistent;

public class GPresistentPrinterAddress {
    private static final String PREF_APPLICATION_MODE = "PREF_APPLICATION_MODE";
    private static final String PREF_PRINTER_ADDRESS = "PREF_PRINTER_ADDRESS";
    public static synchronized String Get() {
        return GPersistentString.Get(PREF_PRINTER_ADDRESS);
    }
    public static synchronized void Set(String value) {
        GPersistentString.Set(PREF_PRINTER_ADDRESS,value);
    }
}
