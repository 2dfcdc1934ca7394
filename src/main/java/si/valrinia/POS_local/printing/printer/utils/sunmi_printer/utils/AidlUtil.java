/*
 * Keeps one process-wide connection to a bound printer service and forwards print calls to it.
 * connectPrinterService starts the binding, and the binder arrives later on the connection
 * callback. That callback stores the service, then runs the caller's onConnected. initPrinter and
 * printText read the stored service and return quietly while it is null, so calls made before the
 * connection completes or after it drops print nothing.
 */
package si.valrinia.POS_local.printing.printer.utils.sunmi_printer.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.Callable;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Binds the printer service built into Sunmi devices and sends it what is to be printed. Where no
 * such service binds, every call does nothing.
 */
public class AidlUtil {
    private static final String TAG = "AidlUtil";
    private static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    private static final String SERVICE_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";
    /**
     * Created eagerly with the class, so every getInstance caller shares the same stored service.
     */
    private static final AidlUtil instance = new AidlUtil();

    private IWoyouService woyouService;

    public static AidlUtil getInstance() {
        return instance;
    }

    public void connectPrinterService(Context context, Callable<Integer> onConnected) {
        Intent intent = new Intent(SERVICE_ACTION);
        // Setting the package makes the intent explicit, which bindService needs in order to find
        // the service.
        intent.setPackage(SERVICE_PACKAGE);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                woyouService = IWoyouService.Stub.asInterface(service);
                if (woyouService == null) return;
                try { onConnected.call(); } catch (Exception ex) { Log.d(TAG, "" + ex.getMessage()); }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                woyouService = null;
            }
        };
        try {
            // Binding through the application context keeps the connection independent of the
            // calling activity; a failure to bind is only logged and leaves the service null.
            context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            Log.d(TAG, "No printer service: " + ex.getMessage());
        }
    }

    public void initPrinter() {
        if (woyouService == null) return;
        try { woyouService.printerInit(); } catch (Exception ex) { Log.d(TAG, "" + ex.getMessage()); }
    }

    public void printText(String content, float size, boolean isBold, boolean isUnderLine) {
        if (woyouService == null) return;
        try {
            // ESC E n and ESC - n turn bold and underline on with 1 or off with 0 before the text;
            // lineWrap(3) then feeds three lines.
            woyouService.sendRAWData(new byte[]{0x1b, 'E', (byte) (isBold ? 1 : 0)});
            woyouService.sendRAWData(new byte[]{0x1b, '-', (byte) (isUnderLine ? 1 : 0)});
            woyouService.printTextWithFont(content, null, size);
            woyouService.lineWrap(3);
        } catch (Exception ex) {
            Log.d(TAG, "" + ex.getMessage());
        }
    }
}
