/*
 * Sets up process-wide state at launch: it stores the application context in a shared global,
 * loads the persisted fiscalization certificate, and starts the printer service connection, whose
 * success callback sets the static flag.
 */
package si.valrinia.POS_local;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import java.util.concurrent.Callable;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;
import si.valrinia.POS_local.printing.printer.utils.sunmi_printer.utils.AidlUtil;

public class BaseApp extends MultiDexApplication {
    public static boolean IS_SUNMI = false;
    @Override
    public void onCreate() {
        super.onCreate();
        GGlobals.APPLICATION_CONTEXT = getApplicationContext();
        try
            {PersistedFiscallizationCertificate.initialize(getApplicationContext());}
        catch(Exception e)
            {Log.d("asd","asdas");}
        // The flag stays false until this callback runs, so anything that reads it earlier, or
        // when the service never connects, sees false.
        AidlUtil.getInstance().connectPrinterService(this, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                BaseApp.this.onConnectionSuccessful();
                return null;
            }
        });
    }

    public void onConnectionSuccessful(){
        IS_SUNMI = true;
    }
}
