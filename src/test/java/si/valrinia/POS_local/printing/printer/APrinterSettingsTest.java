/*
 * Robolectric tests of the printer settings screen, APrinterSettings. They cover a test print to a
 * stored, bonded printer and a failed test print, which is retried and reported by toast. They
 * also cover closing the connection after a broken write, picking and bonding a discovered
 * printer, and the chain of runtime permission requests. The tests share two kinds of state: the
 * "printer" key in GPersistentString and the Bluetooth shadows of the default adapter.
 * storedBondedPrinter sets both up and hands back the stream that received reads the printed bytes
 * from.
 */
package si.valrinia.POS_local.printing.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.persistent.GPersistentString;

@RunWith(RobolectricTestRunner.class)
public class APrinterSettingsTest {

    /** Bonds a printer to the switched-on adapter and stores it; returns what the printer receives. */
    public static InputStream storedBondedPrinter(String address) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must report Bluetooth as on, or the screen asks to switch it on instead of
        // printing, as the second test shows.
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(address);
        // The bonded set holds only this printer, so it is the one device the screen can match the
        // stored address against.
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // The screen reads the address stored under "printer"; the first test checks that it is
        // shown once the screen is set up.
        GPersistentString.Set("printer", address);
        // Robolectric hands every RFCOMM socket of the run the same socket.
        return Shadows.shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
    }

    /**
     * Reads only the bytes already buffered (available()), so it must be called after the print
     * has been written; if nothing arrived it gives "".
     */
    public static String received(InputStream printer) throws Exception {
        byte[] bytes = new byte[printer.available()];
        printer.read(bytes);
        return new String(bytes, "US-ASCII");
    }

    @Test
    public void testButtonPrintsTestOnTheStoredPrinter() throws Exception {
        InputStream printer = storedBondedPrinter("00:11:22:33:44:55");
        APrinterSettings settings = Robolectric.buildActivity(APrinterSettings.class).setup().get();
        assertEquals("00:11:22:33:44:55", ((TextView) settings.findViewById(R.id.PrinterSettings_Textview_Printer)).getText().toString());

        settings.findViewById(R.id.PrinterSettings_Button_TestPrinter).performClick();

        // The expected bytes are two control sequences, then TEST and three line feeds. With no
        // toast, nothing was reported as failed.
        assertEquals("\u001ba\0\u001b!\0TEST\n\n\n", received(printer));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedTestPrintIsTriedFiveTimesAndReported() throws Exception {
        // Bluetooth is off: every attempt asks to switch it on.
        APrinterSettings settings = Robolectric.buildActivity(APrinterSettings.class).setup().get();
        settings.findViewById(R.id.PrinterSettings_Button_TestPrinter).performClick();
        // enableRequests empties the queue of started intents, so this count and the next one each
        // cover a single click and give 5, not a running 10.
        assertEquals(5, enableRequests(settings));
        assertEquals("PRINTER NOT SET!", ShadowToast.getTextOfLatestToast());

        // A stored address with nothing bonded moves the failure from a missing printer to DEVICES
        // NOT FOUND!.
        GPersistentString.Set("printer", "00:11:22:33:44:55");
        settings.findViewById(R.id.PrinterSettings_Button_TestPrinter).performClick();
        assertEquals(5, enableRequests(settings));
        assertEquals("DEVICES NOT FOUND!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedTestPrintClosesItsConnection() throws Exception {
        storedBondedPrinter("00:11:22:33:44:55");
        // This device has the same address, and by the shared-socket rule noted above it yields
        // the socket the screen connects through. Its stream therefore replaces the one the app
        // writes to.
        BluetoothSocket socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The link breaks after connecting: writing fails.
        Shadows.shadowOf(socket).setOutputStream(new PipedOutputStream());
        APrinterSettings settings = Robolectric.buildActivity(APrinterSettings.class).setup().get();
        settings.findViewById(R.id.PrinterSettings_Button_TestPrinter).performClick();
        // The socket must end up closed even though the print failed partway.
        assertFalse(socket.isConnected());
    }

    /**
     * Counts the Bluetooth enable requests started since the last call.
     */
    private static int enableRequests(APrinterSettings settings) {
        int n = 0;
        // getNextStartedActivityForResult removes each intent it returns, so the loop drains the
        // queue. Intents with other actions are dropped without being counted.
        for (ShadowActivity.IntentForResult i; (i = Shadows.shadowOf(settings).getNextStartedActivityForResult()) != null; ) {
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(i.intent.getAction())) n++;
        }
        return n;
    }

    @Test
    public void pickedPrinterIsBondedAndStored() {
        // Bluetooth is on, but none of the four permissions is granted yet.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        APrinterSettings settings = Robolectric.buildActivity(APrinterSettings.class).setup().get();
        // Without the discovery permissions the button asks for them and discovers nothing.
        settings.findViewById(R.id.PrinterSettings_Button_ChooseAnotherPrinter).performClick();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, Shadows.shadowOf(settings).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());

        // Once all four are granted, the same click opens the device dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        settings.findViewById(R.id.PrinterSettings_Button_ChooseAnotherPrinter).performClick();
        // The dialog is opened before any device is found; devices reach it later through
        // ACTION_FOUND broadcasts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        BluetoothDevice phone = found(settings, "AA:BB:CC:DD:EE:01", "Phone");
        BluetoothDevice printer = found(settings, "AA:BB:CC:DD:EE:02", "RPP02N");
        ListView list = dialog.getListView();
        // Of the two devices found, only the RPP02N printer is listed and the phone is left out.
        // An entry reads "name: address".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("RPP02N: AA:BB:CC:DD:EE:02", list.getAdapter().getItem(0));

        // Picking the entry starts bonding; the test then plays the broadcasts that the Bluetooth
        // stack would send.
        Shadows.shadowOf(list).performItemClick(0);
        // What the Bluetooth stack reports while bonding: the pin request, then the bond.
        settings.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        // Runs the queued broadcast delivery, so the screen's receiver has handled the pairing
        // request before the pin is checked.
        ShadowLooper.idleMainLooper();
        // The screen answers the pairing request with the pin 0000.
        assertEquals("0000", new String(Shadows.shadowOf(printer).getPin()));
        settings.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        // Only after the change from BOND_BONDING to BOND_BONDED is the address stored and shown.
        ShadowLooper.idleMainLooper();

        assertEquals("AA:BB:CC:DD:EE:02", GPersistentString.Get("printer"));
        assertEquals("AA:BB:CC:DD:EE:02", ((TextView) settings.findViewById(R.id.PrinterSettings_Textview_Printer)).getText().toString());
    }

    @Test
    public void eachGrantedPermissionAsksForTheNextOne() {
        APrinterSettings settings = Robolectric.buildActivity(APrinterSettings.class).setup().get();
        // Opening the screen makes the first request, under REQUEST_COARSE_LOCATION_PERMISSION.
        assertEquals(APrinterSettings.REQUEST_COARSE_LOCATION_PERMISSION, Shadows.shadowOf(settings).getLastRequestedPermission().requestCode);
        // Opening the screen asks for what onCreate checks, the location permissions first.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
                Shadows.shadowOf(settings).getLastRequestedPermission().requestedPermissions);
        // Results are passed straight to the callback, because Robolectric shows no system
        // permission dialog.
        settings.onRequestPermissionsResult(APrinterSettings.REQUEST_COARSE_LOCATION_PERMISSION,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting the coarse permission moves on to a request for the fine one alone.
        assertRequested(settings, APrinterSettings.REQUEST_FINE_LOCATION_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION);
        settings.onRequestPermissionsResult(APrinterSettings.REQUEST_FINE_LOCATION_PERMISSION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial asks for the same permission again, under the same request code.
        assertRequested(settings, APrinterSettings.REQUEST_FINE_LOCATION_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION);
        settings.onRequestPermissionsResult(APrinterSettings.REQUEST_FINE_LOCATION_PERMISSION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting the fine permission moves on to BLUETOOTH_CONNECT.
        assertRequested(settings, APrinterSettings.REQUEST_BLUETOOTH_CONNECT_PERMISSION, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Checks that the latest request used requestCode and asked for exactly this one permission.
     */
    private static void assertRequested(APrinterSettings settings, int requestCode, String permission) {
        ShadowActivity.PermissionsRequest last = Shadows.shadowOf(settings).getLastRequestedPermission();
        assertEquals(requestCode, last.requestCode);
        assertArrayEquals(new String[]{permission}, last.requestedPermissions);
    }

    /**
     * Announces a named device as found, as discovery would, and returns it so later broadcasts
     * can name it.
     */
    private static BluetoothDevice found(APrinterSettings settings, String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        Shadows.shadowOf(device).setName(name);
        settings.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Delivers the broadcast now, so the screen has seen the device before the caller goes on.
        ShadowLooper.idleMainLooper();
        return device;
    }
}
