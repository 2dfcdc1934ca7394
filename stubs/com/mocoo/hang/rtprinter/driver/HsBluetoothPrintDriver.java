/*
 * Stand-in for the RT printer driver's HsBluetoothPrintDriver, which no package registry serves.
 * The app only declares a field of this type, so the class is empty.
 */
package com.mocoo.hang.rtprinter.driver;

public class HsBluetoothPrintDriver {
}
