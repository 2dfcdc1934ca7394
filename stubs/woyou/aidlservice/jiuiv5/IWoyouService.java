/*
 * Stand-in for the interface of the printer service built into Sunmi devices (a device's own
 * service, not served by any registry), with just the members AidlUtil calls. Stub is the base of
 * a service object in this process; asInterface hands back such an object.
 */
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {
    String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

    void printerInit() throws RemoteException;
    void sendRAWData(byte[] data) throws RemoteException;
    void printTextWithFont(String text, String typeface, float fontSize) throws RemoteException;
    void lineWrap(int lines) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWoyouService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
