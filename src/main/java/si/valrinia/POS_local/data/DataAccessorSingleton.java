/*
 * Holds one shared IDataAccessor; the first non-null instance set is kept, and getInstance returns
 * null until then.
 */
package si.valrinia.POS_local.data;

public class DataAccessorSingleton {

    private static IDataAccessor instance = null;

    public static void setInstance(IDataAccessor dataAccessor){
        if (instance != null)
        {
            return;
        }
        instance = dataAccessor;
    }

    public static IDataAccessor getInstance() {
        return instance;
    }

}
