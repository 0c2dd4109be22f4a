/*
 * Collects the device's bonded Bluetooth devices when constructed and can test whether one of
 * them, matched by address, accepts an RFCOMM connection. With no adapter, or with Bluetooth
 * switched off, the constructor leaves the device list null and checkConnection answers false. The
 * static getMacAddress returns a fixed address, which PrintZPL.printZPLString uses as its target.
 */
package com.example.printnewlabel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public class WorkBluetooth {
    public static final String APP_PREFERENCES = "ZebraZPLPrintingSett";
    public static final String APP_PREFERENCES_BTMACADDRESS = "btMacAddress";
    /**
     * Null unless the adapter existed and was enabled at construction; the constructor fills it
     * once.
     */
    private ArrayList<BluetoothDevice> btDevicesList;

    public WorkBluetooth() {
        BluetoothAdapter btAdapter= BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            return; // Device does not support Bluetooth
        } else {
            if (!btAdapter.isEnabled()) {
                return;         // Bluetooth is disabled
            } else {
                btDevicesList = new ArrayList<>();
                addBondedDevices(btAdapter);
            }
        }
    }

    public boolean checkConnection(String btMac) {
        boolean res = false;
        if (btDevicesList == null) {
            return res;
        }
        for (BluetoothDevice bluetoothDevice : btDevicesList) {
            // Matching is exact string equality, so case and separators must match what getAddress
            // returns; the first match decides the result.
            if (bluetoothDevice.getAddress().equals(btMac)) {
                res = checkConnectionBtDevice(bluetoothDevice);
                break;
            }
        }
        return res;
    }

    public boolean checkConnectionBtDevice(BluetoothDevice bd) {
        boolean res = false;
        try {
            // createRfcommSocket(int) is found by reflection and invoked with channel 1; only a
            // connect that succeeds yields true, and the socket is closed either way.
            Method m = bd.getClass().getMethod("createRfcommSocket", int.class);
            BluetoothSocket fallbackSocket = null;
            try {
                fallbackSocket = (BluetoothSocket) m.invoke(bd, 1);
                fallbackSocket.connect();
                res = true;
            } catch (IllegalAccessException | InvocationTargetException | IOException e1) {
                // соединение не установлено
            } finally {
                try {
                    if (fallbackSocket != null) fallbackSocket.close();
                } catch (IOException e2) {
                    // сокет не закрыт
                }
            }
        } catch (NoSuchMethodException e) {
            // метод createRfcommSocket недоступен
        }
        return res;
    }

    protected void addBondedDevices(BluetoothAdapter btAdapter) {
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        for (BluetoothDevice bluetoothDevice : pairedDevices) {
            btDevicesList.add(bluetoothDevice);
        }
    }

    public static String getMacAddress() {
        return "AC:3F:A4:B0:7B:29";
    }

    public static void selectPrinter () {

    }
}
