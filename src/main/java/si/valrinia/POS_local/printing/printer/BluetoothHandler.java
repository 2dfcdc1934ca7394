package si.valrinia.POS_local.printing.printer;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.printing.printer.utils.DiscoveredBluetoothDevices;
import si.valrinia.POS_local.printing.printer.utils.ProgressView;

// general flow: promptUserToChooseOtherDevice -> startBluetoothDiscoveryOfAvailableDevices -> in onReceive() ->
// handleDeviceDiscoveryBroadcastIntent ->
// showDiscoveryProgressAndPromptDialog -> select device with pin -> onReceive ->
// handleDevicePairingRequestBroadcastIntent -> onReceive -> handleDevicePairingResultBroadcastIntent

public class BluetoothHandler {

    // == constants ==
    public static final int MY_PERMISSIONS_REQUEST_FOR_BLUETOOTH_DISCOVERY = 1;
    /**
     * 24000 ms, so discovery is stopped by the timeout timer after 24 seconds even if the adapter
     * has not finished on its own.
     */
    private static final long MAX_TIME_FOR_BLUETOOTH_DISCOVERY_SECONDS_MILLI = 24000;
    private static final String TAG = "my_BLUETOOTH";

    /**
     * Shared by every instance and set lazily by startBluetoothDiscoveryOfAvailableDevices;
     * stopBluetoothDiscovery expects it to be set already.
     */
    private static BluetoothAdapter bluetoothAdapter;

    // permissions requested for bluetooth discovery; BLUETOOTH_CONNECT and BLUETOOTH_SCAN exist only from Android 12 on
    private static final String[] bluetoothPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        ? new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN }
        : new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
    /**
     * 10000 ms: after 10 seconds without a successful bond the device select dialog is shown
     * again.
     */
    private final long MAX_TIME_FOR_BONDING_SECONDS_MILLI = 10000;

    // == variables ==
    private Context context;
    private DiscoveredBluetoothDevices discoveredBluetoothDevices;
    private ArrayAdapter printerListAdapter;
    private Handler deviceBondingTimeoutTimerHandler;
    private Handler deviceDiscoveryTimeoutTimerHandler;
    /**
     * Discovered devices are kept only if their reported name equals one of these strings exactly.
     */
    private ArrayList<String> supportedDevices; // add devices that will appear in device select popDiscoverPrinters as string product names
    private ProgressView progressDialog;
    private AlertDialog dialogDiscoverPrinters;
    private BluetoothDevice lastPairAttemptDevice; // device of the last pairing attempt; used for its pin and, after successful pairing, its address

    public BluetoothHandler(Context context) {
        this.context = context;
        discoveredBluetoothDevices = new DiscoveredBluetoothDevices(context);
        printerListAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, discoveredBluetoothDevices);

        supportedDevices = new ArrayList<String>();
        supportedDevices.add("RPP02N");
        supportedDevices.add("DPP-350");
    }

    /**
     * must be called before trying to interact with bluetooth
     * @return true only if the adapter is present and already on
     */
    public static boolean ensureBluetoothEnabled(Activity base) {
        // isBluetoothEnabled reports its result only through exceptions, so falling through the
        // try means the adapter is present and on.
        try {
            isBluetoothEnabled();
            return true;
        } catch (BluetoothNotSupportedException e) {
            Toast.makeText(base, "BLUETOOTH NOT SUPPORTED", Toast.LENGTH_LONG).show();
        } catch (BluetoothNotEnabledException e) {
            try {
                // This does not wait for the adapter to turn on; enable() returns before the state
                // change completes.
                enableBluetooth();
            } catch (BluetoothNotSupportedException e1) {
                Toast.makeText(base, "BLUETOOTH NOT SUPPORTED", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Returns nothing: a missing adapter and a disabled adapter are reported as two different
     * checked exceptions.
     */
    public static void isBluetoothEnabled() throws BluetoothNotSupportedException, BluetoothNotEnabledException {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if(bluetoothAdapter == null) throw new BluetoothNotSupportedException();
        if(!bluetoothAdapter.isEnabled()) {
            throw new BluetoothNotEnabledException();
        }
    }

    public static void enableBluetooth() throws BluetoothNotSupportedException {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if(bluetoothAdapter == null) throw new BluetoothNotSupportedException();

        bluetoothAdapter.enable();
    }

    public boolean areBluetoothDiscoveryPermissionsGranted() {
        for(String permission: bluetoothPermissions) {
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public void getBluetoothDiscoveryPermissions() {
        // The context must be an Activity; the result arrives in that activity's permission
        // callback under request code 1.
        ActivityCompat.requestPermissions((Activity) context, bluetoothPermissions, MY_PERMISSIONS_REQUEST_FOR_BLUETOOTH_DISCOVERY);     // shows dialog to grant bluetooth discovery permissions to app
    }

    /**
     * - broadcast receiver for bluetooth discovery; put as action in onReceive in receiver
     * - connected with starting discovery off bluetooth devices
     * - send intent data here, onReceive()
     * - handles discovered devices and creates a discoveredBluetoothDevicesList
     *
     * handle discovery progress
     */
    public void handleDeviceDiscoveryBroadcastIntent(Intent intent) {
        String action = intent.getAction();

        // discovered a new device
        if(BluetoothDevice.ACTION_FOUND.equals(action)) {
            // getName() may be null; contains(null) is false here, so unnamed devices are always
            // disregarded.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if(supportedDevices.contains(device.getName())) {   // add supported devices
                discoveredBluetoothDevices.addDevice(device);
                printerListAdapter.notifyDataSetChanged();
                Log.d(TAG, "Discovered and added device: " + device.getName());
            } else Log.d(TAG, "Discovered and disregarded device: " + device.getName());
        // finished discovering devices
        } else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            Log.d(TAG, "ACTION DISCOVERY FINISHED");
            // The dialog may not exist yet if the broadcast arrives before it is built, hence the
            // null check.
            if(progressDialog != null) progressDialog.setVisibility(View.GONE);
        }
    }

    /**
     * handle PairingRequestBroadcastReceive
     */
    public void handleDevicePairingRequestBroadcastIntent(Intent intent) {
        String action = intent.getAction();

        if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {    // pairing request
            // The pin is taken from the device the user last picked, not from the device in the
            // intent.
            BluetoothDevice lastPairAttemptDevice = this.lastPairAttemptDevice;
            lastPairAttemptDevice.setPin(getDevicePin(lastPairAttemptDevice));     // pin is chosen by device name
        }
    }

    /**
     * handle bond state changes after a pairing attempt
     */
    public void handleDevicePairingResultBroadcastIntent(Intent intent) {
        Log.d(TAG, "on pairing result");

        String action = intent.getAction();

        if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            // Missing extras default to ERROR, which never matches the states checked below.
            final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            final int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);

            // Only a BONDING to BONDED transition counts, so bond changes of devices that were
            // already paired are ignored.
            if (state == BluetoothDevice.BOND_BONDED && prevState == BluetoothDevice.BOND_BONDING) {   // pair successfull
                // pairing succeeded; disable timer, which shows the device select dialog again after x ms
                deviceBondingTimeoutTimerHandler.removeCallbacksAndMessages(null);

                try {
                    // The address is stored under the "printer" key, which ThermalPrinterHandler
                    // reads to find the printer to print to.
                    GPersistentString.Set("printer", lastPairAttemptDevice.getAddress());
                    broadcastPrinterReadyIntent();    // send a notification that the printer is ready to be used for printing
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
           }
        }
    }

    /**
     * connects to the first bonded device
     */
    public static BluetoothSocket getSocketToDevice(BluetoothAdapter bluetoothAdapter) throws IOException, NoMobileDevicesFoundException {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        // An empty bonded set is reported as an exception rather than a null socket.
        if(pairedDevices.size() <= 0) throw new NoMobileDevicesFoundException();

        // The loop returns on its first element, so the socket goes to whichever bonded device the
        // set yields first.
        for (BluetoothDevice device : pairedDevices) {
            return createRfcommSocketToDevice(device);
        }

        return null;
    }


    // == methods ==
    public void promptUserToChooseOtherDevice() {
        // enable bluetooth; enable() returns before the adapter is on, so discovery waits for the
        // STATE_ON broadcast, on which APrinterSettings calls this again (while no pairing was tried)
        if(!ensureBluetoothEnabled((Activity) context)) return;

        // if bluetooth discovery permissions not granted, ask for them
        if(!areBluetoothDiscoveryPermissionsGranted()) getBluetoothDiscoveryPermissions();
        else startBluetoothDiscoveryOfAvailableDevices();
    }

    public BluetoothDevice getLastPairAttemptDevice() {
        return lastPairAttemptDevice;
    }

    private static BluetoothSocket createRfcommSocketToDevice(BluetoothDevice device) throws IOException {
        // Standard Serial Port Profile UUID, the same one ThermalPrinterHandler uses.
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);
        // Blocks until connected and throws IOException on failure.
        socket.connect(); //connect
        Log.d(TAG, "CONNECTED TO MOBILE DEVICE");
        return socket;
    }

    /**
     * starts discovery of devices and clears the previously discovered ones
     * shows the discovered devices in an (progress and device select) dialog
     */
    private void startBluetoothDiscoveryOfAvailableDevices() {
        // get bluetoothAdapter - if not already set
        if (bluetoothAdapter == null) bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If discovery cannot start, no dialog is shown and no timer is started.
        if (bluetoothAdapter.startDiscovery()) {
            Log.d(TAG, "Started discovery...");

            discoveredBluetoothDevices.removeAllDevices();
            printerListAdapter.notifyDataSetChanged();

            // Reuses a dialog that is already showing so a retry does not stack a second dialog.
            if(dialogDiscoverPrinters != null && dialogDiscoverPrinters.isShowing()) {
                progressDialog.setText("ISCEM TISKALNIKE");
                progressDialog.showProgressBar();
            } else showDiscoveryProgressAndPromptDialog(printerListAdapter);
            // Started on every successful start; the retry path calls stopBluetoothDiscovery
            // first, which clears the previous timer.
            startBluetoothDiscoveryTimeoutTimer(); // automatically stops discovery
        }
    }

    /**
     * shows discovered bluetooth devices and progress during discovery in a dialog
     * if device selected, start pairing
     */
    private void showDiscoveryProgressAndPromptDialog(ArrayAdapter printerListAdapter) {
        AlertDialog.Builder choosePrinterDialogBuilder = new AlertDialog.Builder(context);
        choosePrinterDialogBuilder.setTitle("IZBERITE TISKALNIK");
        progressDialog = new ProgressView(context, "ISCEM TISKALNIKE");
        choosePrinterDialogBuilder.setView(progressDialog);

        // device selection from printers added to printerArrayAdapter
        choosePrinterDialogBuilder.setAdapter(printerListAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                stopBluetoothDiscovery();
                Log.d(TAG, "PAIRING");
                pairWithDevice(discoveredBluetoothDevices.getDevice(item));
            }

            // lastPairAttemptDevice is assigned only after createBond and the timer start.
            private void pairWithDevice(BluetoothDevice device) {
                Log.d(TAG,"create bond");
                device.createBond();    // pair with device
                Log.d(TAG, "bond created");

                startDeviceBondingTimeoutTimer(device); // cancelled when the BOND_STATE_CHANGED event reports a successful pairing
                Log.d(TAG, "started device bonding timer");

                // The pairing handlers read this field to pick the pin and to store the address
                // after bonding.
                BluetoothHandler.this.lastPairAttemptDevice = device; // save device, if pairing successful
            }
        });

        // repeat bluetooth search button
        choosePrinterDialogBuilder.setNeutralButton("PONOVI ISKANJE", null);
        // exit
        choosePrinterDialogBuilder.setNegativeButton("PREKINI", null);

        // if back button clicked or dialog dismissed for another reason, stop bluetooth discovery
        choosePrinterDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                stopBluetoothDiscovery();
            }
        });

        // setup listeners for NEUTRAL and NEGATIVE buttons of dialog
        dialogDiscoverPrinters = choosePrinterDialogBuilder.create();
        dialogDiscoverPrinters.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // handle negative button click
                Button buttonCancel  = dialogDiscoverPrinters.getButton(AlertDialog.BUTTON_NEGATIVE);
                // A view click listener replaces the dialog's automatic dismiss, so dismiss is
                // called explicitly.
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopBluetoothDiscovery();
                        dialogDiscoverPrinters.dismiss();
                    }
                });

                // handle neutral button click
                Button buttonRetrySearch  = dialogDiscoverPrinters.getButton(AlertDialog.BUTTON_NEUTRAL);
                // Restarts discovery while keeping this dialog open; the list is cleared by the
                // restart.
                buttonRetrySearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopBluetoothDiscovery();
                        startBluetoothDiscoveryOfAvailableDevices();
                    }
                });
            }
        });

        dialogDiscoverPrinters.show();
    }

    /**
     * starts a timer; when it runs out, discovery stops
     */
    private void startBluetoothDiscoveryTimeoutTimer() {
        deviceDiscoveryTimeoutTimerHandler = new Handler();

        // A new Handler is created each time, so only the latest timer can be cancelled through
        // the field.
        Runnable deviceDiscoveryTimeoutRunnable = new Runnable() {
            @Override
            public void run() {

                stopBluetoothDiscovery();

                // within this time the printerListAdapter should be filled with devices; then hide the progressBar view
                progressDialog.hideProgressBar();
                progressDialog.setText("FINISHED FINDING PRINTERS");
            }
        };
        deviceDiscoveryTimeoutTimerHandler.postDelayed(deviceDiscoveryTimeoutRunnable, MAX_TIME_FOR_BLUETOOTH_DISCOVERY_SECONDS_MILLI);
    }

    /**
     * starts a timer, after which the device select dialog is shown again if the device is not bonded
     */
    private void startDeviceBondingTimeoutTimer(BluetoothDevice device) {
        deviceBondingTimeoutTimerHandler = new Handler();

        Runnable deviceBondingTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // A bonded device leaves the dialog closed; still bonding or unbonded after 10
                // seconds counts as failed.
                if(device.getBondState() == BluetoothDevice.BOND_BONDING || device.getBondState() == BluetoothDevice.BOND_NONE) {
                    // when pairing fails, let the user choose a device again
                    startBluetoothDiscoveryOfAvailableDevices();

                }
            }
        };

        deviceBondingTimeoutTimerHandler.postDelayed(deviceBondingTimeoutRunnable, MAX_TIME_FOR_BONDING_SECONDS_MILLI);
    }

    /**
     * ends discovery of bluetooth devices and removes all discovery timeout timers
     */
    private void stopBluetoothDiscovery() {
        // Throws if called before discovery was ever started, since the adapter and the timer
        // field are set only there.
        if(bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();

        deviceDiscoveryTimeoutTimerHandler.removeCallbacksAndMessages(null);

        Log.d(TAG, "Stopped discovery.");
    }

    private void broadcastPrinterReadyIntent() {
        Intent intent = new Intent();
        // The package name and the suffix are joined with no separator; receivers must register
        // this exact action string.
        intent.setAction(context.getApplicationInfo().packageName + "printer_ready");
        context.sendBroadcast(intent);
    }

    /**
     * get pin based on device name
     */
    private byte[] getDevicePin(BluetoothDevice device) {
        String pinString = "";
        // Only "RPP02N" gets a pin; every other name yields an empty byte array.
        switch(device.getName()) {
            case "RPP02N": pinString = "0000"; break;
            default: pinString = ""; break;
        }

        return pinString.getBytes();
    }

    // == subclasses and exceptions ==
    public static class BluetoothNotSupportedException extends Throwable {
    }

    public static class BluetoothNotEnabledException extends Throwable {
    }

    public static class NoMobileDevicesFoundException extends Throwable {
    }
}
