/*
 * Callback that receives an IDataAccessor once its instantiation has completed.
 */
package si.valrinia.POS_local.data;

public interface IDataAccessorCaller {
    void onDataAccessorInstantiationCompleted(IDataAccessor dataAccessor);
}
