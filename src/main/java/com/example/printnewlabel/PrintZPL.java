package com.example.printnewlabel;

import android.os.Looper;

import com.zebra.sdk.comm.BluetoothConnectionInsecure;
import com.zebra.sdk.comm.Connection;

/**
 * Sends ZPL text to a Bluetooth printer, each job on a new thread.
 */
public class PrintZPL {

    public void printZPLString (String zplString) {
        // Uses the fixed address from WorkBluetooth.getMacAddress.
        printZPLViaBluetooth(zplString, WorkBluetooth.getMacAddress());
    }

    public void printZPLViaBluetooth(final String zplString, String btMacAddress) {
        new Thread(new Runnable() {
        @Override
        public void run() {
            Connection thePrinterConn = new BluetoothConnectionInsecure(btMacAddress);
            try {
                // Prepares a Looper for this new thread. A thread can be prepared only once, so
                // each print gets a fresh thread.
                Looper.prepare();
                // Open the connection - physical connection is established here.
                thePrinterConn.open();

                // Send the data to printer as a byte array.
                thePrinterConn.write(zplString.getBytes());

                Thread.sleep(500); // Make sure the data got to the printer before closing the connection

                Looper.myLooper().quit();

            } catch (Exception e) {
                // Handle communications error here.
                e.printStackTrace();
            } finally {
                // Close the insecure connection to release resources.
                try {
                    // Runs whether open or write succeeded or failed.
                    thePrinterConn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        }).start();
    }

    public String choosePrinter() {
        return "";
    }
}
