/*
 * Keeps two parallel lists of discovered Bluetooth devices. The inherited raw list holds "name:
 * address" display strings, and the private devices list holds the device objects in the same
 * order, so one index points to the same device in both. addDevice is the only place where both
 * lists grow, and removeAllDevices clears both together.
 */
package si.valrinia.POS_local.printing.printer.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

public class DiscoveredBluetoothDevices extends ArrayList {

    private Context context;
    private ArrayList<BluetoothDevice> devices; // Bluetooth devices

    public DiscoveredBluetoothDevices(ArrayList<BluetoothDevice> devices) {
        this.devices = new ArrayList<>();
        // Each device goes through addDevice, so duplicates in the input are dropped and a display
        // label is built for every kept device.
        for (BluetoothDevice device : devices) addDevice(device);
    }

    public DiscoveredBluetoothDevices(Context context) {
        this.context = context;
        devices = new ArrayList<>();
    }

    public int getNumberOfDevices() {
        return devices.size();
    }

    public String[] getNames() {
        String[] devicesArray = new String[getNumberOfDevices()];
        int i = 0;
        for (BluetoothDevice bluetoothDevice : devices) {
            devicesArray[i++] = bluetoothDevice.getName();
        }
        return devicesArray;
    }

    public String[] getAddresses() {
        String[] devicesArray = new String[getNumberOfDevices()];
        int i = 0;
        for (BluetoothDevice bluetoothDevice : devices) {
            devicesArray[i++] = bluetoothDevice.getAddress();
        }
        return devicesArray;
    }

    public String[] getNamesAddresses() {
        String[] devicesArray = new String[getNumberOfDevices()];
        int i = 0;
        for (BluetoothDevice bluetoothDevice : devices) {
            devicesArray[i++] = bluetoothDevice.getName() + ": " + bluetoothDevice.getAddress();
        }
        return devicesArray;
    }

    public BluetoothDevice getDevice(int deviceIndex){
       // The index matches positions in getNames, getAddresses and the inherited label list; an
       // index out of range throws ArrayIndexOutOfBoundsException.
       return (BluetoothDevice) devices.toArray()[deviceIndex];
    }

    public void addDevice(BluetoothDevice device) {
        String deviceName;
        // A device with no name gets the label "UNKNOWN DEVICE" followed by its address, but
        // getNames still returns null for it because it reads the device object.
        if (device.getName() == null) {
            deviceName = "UNKNOWN DEVICE";
        } else {
            deviceName = device.getName();
        }

        //prevent duplicates
        if (!devices.contains(device)) {
            add(deviceName + ": " + device.getAddress());
            devices.add(device);
        }
    }

    public void removeAllDevices() {
        this.clear();
        devices.clear();
    }

}
