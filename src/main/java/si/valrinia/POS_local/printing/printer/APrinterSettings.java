/*
 * Lets the user pick a Bluetooth printer and run a test print, and stores the chosen printer's
 * address under the persistent key "printer". onCreate asks for the location and Bluetooth
 * permissions, binds the views, shows the stored address and builds six broadcast receivers.
 * onStart registers those receivers and onStop unregisters them, so Bluetooth events are handled
 * only while the screen is visible. Discovery and pairing events go to one lazily created
 * BluetoothHandler. When Bluetooth turns on or discovery finishes, the address of the handler's
 * last pairing attempt is saved as the printer.
 */
package si.valrinia.POS_local.printing.printer;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import si.valrinia.POS_local.BaseApp;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.persistent.GPersistentString;

public class APrinterSettings extends AppCompatActivity {

    /**
     * Each receiver is created in setBroadcastReceiverCallbacks and does nothing except forward to
     * one of the broadcast methods below.
     */
    private BroadcastReceiver bluetoothEnabledBroadcastReceiver;
    private BroadcastReceiver bluetoothDeviceDiscoveryBroadcastReceiver;
    private BroadcastReceiver bluetoothDevicePairingRequestBroadcastReceiver;
    private BroadcastReceiver bluetoothDevicePairingResultBroadcastReceiver;
    private BroadcastReceiver printerReadyBroadcastReceiver;
    private BroadcastReceiver bluetoothDiscoveryFinishedBroadcastReceiver;

    private BluetoothHandler bluetoothHandler;
    private ThermalPrinterHandler printerHandler;

    private Button buttonChooseAnotherPrinter;
    private TextView textviewPrinter;
    private Button buttonTestPrinter;

    static final String TAG = "my_BLUETOOTH";

    /**
     * Each request code marks one step of the permission chain in onRequestPermissionsResult. The
     * first request uses code 2 even though it asks for all four permissions.
     */
    static final int REQUEST_COARSE_LOCATION_PERMISSION = 2;
    static final int REQUEST_FINE_LOCATION_PERMISSION = 3;
    static final int REQUEST_BLUETOOTH_CONNECT_PERMISSION = 4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {


        // If any one of the four permissions is missing, all four are requested in a single dialog
        // under code 2. The answer reaches onRequestPermissionsResult, which may ask again for
        // fine location and then for Bluetooth connect.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_SCAN
                    },
                    REQUEST_COARSE_LOCATION_PERMISSION
            );

        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_a_printer_settings);

        // setReferences must come first because setContent writes to textviewPrinter. setCallbacks
        // builds the receivers that onStart registers, which is safe because onStart always runs
        // after onCreate.
        setReferences();
        setContent();
        setCallbacks();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(bluetoothEnabledBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        // ACTION_DISCOVERY_FINISHED is listed here and also registered on its own further down.
        // One such broadcast therefore reaches both the BluetoothHandler, through this receiver,
        // and savePrinter, through bluetoothDiscoveryFinishedBroadcastReceiver.
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(bluetoothDeviceDiscoveryBroadcastReceiver, filter);

        registerReceiver(bluetoothDevicePairingRequestBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
        registerReceiver(bluetoothDevicePairingResultBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));

        // The action name is the package name with "printer_ready" appended and no separator
        // between them. A sender has to build exactly the same string or this receiver never
        // fires.
        registerReceiver(printerReadyBroadcastReceiver, new IntentFilter(getApplicationInfo().packageName + "printer_ready"));
        registerReceiver(bluetoothDiscoveryFinishedBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Log.d(TAG, "Receivers registered");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every receiver registered in onStart is unregistered here, so registrations stay matched
        // across repeated start and stop cycles.
        unregisterReceiver(bluetoothEnabledBroadcastReceiver);
        unregisterReceiver(bluetoothDeviceDiscoveryBroadcastReceiver);
        unregisterReceiver(bluetoothDevicePairingRequestBroadcastReceiver);
        unregisterReceiver(bluetoothDevicePairingResultBroadcastReceiver);
        unregisterReceiver(printerReadyBroadcastReceiver);
        unregisterReceiver(bluetoothDiscoveryFinishedBroadcastReceiver);
    }

    private void buttonChooseAnotherPrinter(){
        getBluetoothHandler().promptUserToChooseOtherDevice();
    }
    private void buttonTestPrinter(){
        // On a device without a built-in printer, the test prints a one-line list holding "TEST"
        // through the same retrying path used for orders.
        if(!BaseApp.IS_SUNMI){
            ArrayList<String> test = new ArrayList<>();
            test.add("TEST");
            ThermalPrinterHandler.printInvoiceWithRetry(test, printerHandler, this);
        }else{
            // The toast tells the user that a Sunmi device already has a built-in printer, so no
            // setup is needed.
            Toast.makeText(this, "Naprava SUNMI ima že vgrajen tiskalnik, zato ga ni potrebno nastavljati!", Toast.LENGTH_LONG).show();
        }
    }
    private void broadcastBluetoothEnabled(Context context, Intent intent){
        Log.d(TAG, "broadcastBluetoothEnabled");
        final String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing extra yields -1. Only STATE_ON is acted on; every other adapter state
            // falls through the switch without doing anything.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    // With no pairing attempt yet there is no printer to store, so the user is
                    // asked to choose one.
                    if (getBluetoothHandler().getLastPairAttemptDevice() != null) {
                        savePrinter();
                    } else {
                        getBluetoothHandler().promptUserToChooseOtherDevice();
                    }
                    break;
            }
        }
    }
    private void broadcastDeviceDiscovery(Context context, Intent intent){
        Log.d(TAG, "broadcastDeviceDiscovery");
        getBluetoothHandler().handleDeviceDiscoveryBroadcastIntent(intent);
    }
    private void broadcastDevicePairingRequest(Context context, Intent intent){
        Log.d(TAG, "broadcastDevicePairingRequest");
        getBluetoothHandler().handleDevicePairingRequestBroadcastIntent(intent);
    }
    private void broadcastDevicePairingResult(Context context, Intent intent){
        Log.d(TAG, "broadcastDevicePairingResult");
        getBluetoothHandler().handleDevicePairingResultBroadcastIntent(intent);
    }
    /**
     * An empty stored address shows the text "No printer selected" in place of a blank field.
     */
    private void broadcastPrinterReady(){
        Log.d(TAG, "broadcastPrinterReady");
        String printerAddress = GPersistentString.Get("printer");
        if (!"".equals(printerAddress)) {
            textviewPrinter.setText(printerAddress);
        } else {
            textviewPrinter.setText("No printer selected");
        }

    }
    private void broadcastDiscoveryFinished(){
        Log.d(TAG, "broadcastDiscoveryFinished");
        // Discovery has ended, so the device from the last pairing attempt is stored as the
        // printer.
        savePrinter();
    }
    //AUXILIARY FUNCTIONS
    private void setReferences(){
        this.buttonChooseAnotherPrinter =  findViewById(R.id.PrinterSettings_Button_ChooseAnotherPrinter);
        this.textviewPrinter = findViewById(R.id.PrinterSettings_Textview_Printer);
        this.buttonTestPrinter = findViewById(R.id.PrinterSettings_Button_TestPrinter);
    }
    private void setContent(){
        // Unlike broadcastPrinterReady, this shows the stored value as it is, so an empty value
        // leaves the field blank.
        String printerAddress = GPersistentString.Get("printer");
        textviewPrinter.setText(printerAddress);
    }
    private void setCallbacks(){
        setButtonCallbacks();
        setBroadcastReceiverCallbacks();
    }
    private void setButtonCallbacks(){
        buttonChooseAnotherPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonChooseAnotherPrinter();
            }
        });
        buttonTestPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonTestPrinter();
            }
        });
    }
    private void setBroadcastReceiverCallbacks(){
        this.bluetoothEnabledBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastBluetoothEnabled(context, intent);
            }
        };
        this.bluetoothDeviceDiscoveryBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastDeviceDiscovery(context, intent);
            }
        };
        this.bluetoothDevicePairingRequestBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastDevicePairingRequest(context, intent);
            }
        };
        this.bluetoothDevicePairingResultBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastDevicePairingResult(context, intent);
            }
        };
        this.printerReadyBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastPrinterReady();
            }
        };
        this.bluetoothDiscoveryFinishedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastDiscoveryFinished();
            }
        };
    }
    /**
     * Reads the address of the handler's last pairing attempt, stores it under "printer" and shows
     * it. With no attempt yet, getLastPairAttemptDevice returns null and the getAddress call
     * throws a NullPointerException. The exception is caught and logged, so the stored printer and
     * the label stay unchanged.
     */
    private void savePrinter() {
        try{
            String printerAddress = getBluetoothHandler().getLastPairAttemptDevice().getAddress();
            GPersistentString.Set("printer", printerAddress);
            textviewPrinter.setText(printerAddress);
        }catch(Exception ex){
            Log.d(TAG, ex.getMessage() + ex.getStackTrace());
        }
    }

    /**
     * Creates the handler on first use and then reuses that one instance. Its last pairing attempt
     * therefore survives across all the broadcasts that savePrinter relies on.
     */
    public BluetoothHandler getBluetoothHandler(){
        if(this.bluetoothHandler==null){
            this.bluetoothHandler = new BluetoothHandler(this);
        }
        return this.bluetoothHandler;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Coarse location granted while fine location is still missing leads to a request for fine
        // location under code 3.
        if (requestCode == REQUEST_COARSE_LOCATION_PERMISSION) {
            if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (!hasAccessFineLocationPermission()) {
                    PermissionUtils.requestPermission(this, REQUEST_FINE_LOCATION_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION, true);
                }
            }
        }
        if (requestCode == REQUEST_FINE_LOCATION_PERMISSION) {
            // Once fine location is granted, Bluetooth connect is requested under code 4, which
            // ends the chain.
            if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtils.requestPermission(this, REQUEST_BLUETOOTH_CONNECT_PERMISSION, Manifest.permission.BLUETOOTH_CONNECT, true);
            }
        }
        if (requestCode == REQUEST_BLUETOOTH_CONNECT_PERMISSION) {
            PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.BLUETOOTH_CONNECT);
        }
    }
    private boolean hasAccessFineLocationPermission() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
