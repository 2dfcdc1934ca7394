package si.valrinia.POS_local.printing.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import me.xuender.unidecode.Unidecode;

import si.valrinia.POS_local.BaseApp;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.printing.printer.utils.PrinterCommands;
import si.valrinia.POS_local.printing.printer.utils.sunmi_printer.utils.SunmiHandler;

public class ThermalPrinterHandler {

    // == constants ==
    static final String TAG = "my_BLUETOOTH";

    /**
     * Standard Serial Port Profile UUID for the RFCOMM socket.
     */
    private final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    // == variables ==
    private Activity activity;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice printer;
    private Set<BluetoothDevice> pairedDevices;
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private HsBluetoothPrintDriver hsBluetoothPrintDriver;

    // == methods ==
    public ThermalPrinterHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks if BaseApp.IS_SUNMI.
     * If true, prints the lines with SunmiHandler.print.
     * If false, uses thermalPrinterHandler to retry printing up to 5 times, before showing a Toast stating IOException.getMessage() - if IOException thrown.
     */
    public static void printInvoiceWithRetry(ArrayList<String> invoiceLines, ThermalPrinterHandler thermalPrinterHandler, Activity activity) {
        // On Sunmi devices printing bypasses the Bluetooth path and the retry loop entirely.
        if(BaseApp.IS_SUNMI) {
            // new sunmiHandler
            SunmiHandler sunmiHandler = new SunmiHandler();

            sunmiHandler.print(invoiceLines);
        } else {
            boolean tryToPrint = true;
            String exceptionMessage = "";
            Log.d(TAG, "buttonPrintInvoice");

            for(int i = 0; i < 5; i++) { // retry to print up to 5 times if error occurs
                try {
                    // A fresh handler per retry drops the cached socket, printer and bonded-device
                    // set, so each attempt reconnects from scratch.
                    if(thermalPrinterHandler == null) thermalPrinterHandler = new ThermalPrinterHandler(activity);
                    thermalPrinterHandler.printInvoice(invoiceLines);
                    tryToPrint = false; // if successful, don't retry printInvoice any more
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    exceptionMessage = e.getMessage();
                    tryToPrint = true; // if not successful, retry printInvoice

                    // The failed handler's socket and stream are closed before it is dropped. Only
                    // the local copy is cleared; the caller's reference is untouched.
                    try {
                        thermalPrinterHandler.disconnectFromPrinterForPrintingText();
                    } catch (IOException ignored) {
                    }
                    thermalPrinterHandler = null;
                }

                if (!tryToPrint) {
                    break;  // if successful, quit loop; printInvoice tried up to 5 times
                }
            }

            // Only the message of the last of the 5 failed attempts is shown.
            if(tryToPrint) Toast.makeText(activity, exceptionMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tries to connect to the chosen bluetooth printer.
     * Then tries to print text by printing each line with highlightOff formatting.
     */
    private void printInvoice(ArrayList<String> invoiceLines) throws IOException {
        Log.d(TAG, "START PRINT INVOICE METHOD");

        // The existing connection is reused only when the socket is connected and the stream is
        // present.
        if(!((this.socket != null) && (this.socket.isConnected()) && (this.outputStream != null))) this.connectToPrinterForPrintingText();
        Log.d(TAG, "CONNECT TO PRINTER FOR PRINTING TEXT");

        this.printInvoiceText(invoiceLines);
    }

    /**
     * Sets bluetoothAdapter to a BluetoothAdapter.
     * Looks up bonded printer's mac address and connects to it.
     * Then tries to output data via its socket's outputStream.
     */
    private void connectToPrinterForPrintingText() throws IOException {
        this.fetchBluetoothAdapter();

        this.fetchPairedDevices();
        if(printer == null) {
            // Address saved by BluetoothHandler after a successful pairing; an empty value means
            // no printer was ever chosen.
            String printerMacAddress = GPersistentString.Get("printer");

            // test if printerMacAddress is set
            if(printerMacAddress.equals("")) throw new IOException("PRINTER NOT SET!");

            this.fetchPrinterFromPairedDevices(printerMacAddress);
        }

        // Reached when the saved address matches no bonded device.
        if(printer == null) throw new IOException("DEVICES NOT FOUND!");

        this.testPrinterConnectionForPrintingText();
        this.outputStream = this.socket.getOutputStream();
    }

    /**
     * Connects the socket if it is not connected yet.
     * If connecting throws IOException, tries to create and connect a backup socket.
     * If both tries fail, IOException is thrown with message "Could not connect to bluetooth socket".
     * @return boolean wasPlanB - true only if the backup socket was needed to connect.
     */
    private boolean connectSocket() throws IOException {
        if(!this.socket.isConnected()) {
            try {
                this.socket.connect();
            } catch (IOException e1) {
                Log.d("BLUETOOTH", "Socket closed, opening backup socket.");
                try {
                    //noinspection JavaReflectionMemberAccess
                    this.socket = (BluetoothSocket) this.printer.getClass().getMethod("createRfcommSocket", int.class).invoke(this.printer, 1);

                    this.socket.connect();
                    return true;
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | IOException e) {
                    e.printStackTrace();
                    throw new IOException("Could not connect to bluetooth socket");
                }
            }
        }

        // false also when the socket was already connected or the first connect succeeded.
        return false;
    }

    /**
     * Writes the lines to the printer; empty lines are printed as blank lines.
     */
    private void printInvoiceText(ArrayList<String> invoiceLines) throws IOException {
        // With no stream, nothing is written and no error is raised.
        if(this.outputStream != null) {

            this.outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);

            for(String line: invoiceLines) {
                // Null and empty lines both become a single blank line.
                if(line == null || line.isEmpty()) {
                    this.outputStream.write(PrinterCommands.FEED_LINE);   // print white space
                    continue;
                }

                this.outputStream.write(PrinterCommands.FONT_HEIGHT_DOUBLE_DISABLE);
                this.printInvoiceLine(this.outputStream, line);   // print line with no highlight
                this.outputStream.write(PrinterCommands.FEED_LINE);   // feed paper size of 1 line
            }
            // Two extra blank lines after the last invoice line.
            this.outputStream.write(PrinterCommands.FEED_LINE);   // feed paper size of 1 line
            this.outputStream.write(PrinterCommands.FEED_LINE);   // feed paper size of 1 line
        }
    }

    private void printInvoiceLine(OutputStream outputStream, String line) throws IOException {
        // transliterate to ASCII before sending to the printer
        outputStream.write(Unidecode.decode(line).getBytes());
    }

    private void disconnectFromPrinterForPrintingText() throws IOException {
        if (this.outputStream != null) this.outputStream.close();
        if (this.socket != null) this.socket.close();
    }

    private void fetchBluetoothAdapter() throws IOException {
        if (this.bluetoothAdapter == null) this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (this.bluetoothAdapter == null) throw new IOException("No bluetooth adapter available");

        if (!this.bluetoothAdapter.isEnabled()) {
            Intent enableBluetooth = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            this.activity.startActivityForResult(enableBluetooth, 0);
        }
    }

    private void fetchPairedDevices() {
        // The bonded set is read once per handler, so a printer paired later is seen only by a new
        // handler.
        if (this.pairedDevices == null) this.pairedDevices = this.bluetoothAdapter.getBondedDevices();
    }

    private void fetchPrinterFromPairedDevices(String printerMacAddress) {
        if (this.pairedDevices.size() > 0) {
            for (BluetoothDevice device : this.pairedDevices) {
                if (device.getAddress().equals(printerMacAddress)) {
                    this.printer = device;
                    break;
                }
            }
        }
    }

    private void testPrinterConnectionForPrintingText() throws IOException {
        // The socket is created once and reused; connectSocket may replace it with the backup
        // socket.
        if(this.socket == null) this.socket = printer.createRfcommSocketToServiceRecord(uuid); // throws IOException

        this.connectSocket(); // its result only tells whether the backup socket was needed; it throws when neither connects
    }
}
