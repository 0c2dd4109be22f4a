// Stand-in for the Bluetooth printer link of Zebra's Link-OS SDK: it opens no Bluetooth,
// but writes the bytes of each write, with the printer's address, to standard output.
package com.zebra.sdk.comm;

public class BluetoothConnectionInsecure implements Connection {
    private final String macAddress;

    public BluetoothConnectionInsecure(String macAddress) {
        this.macAddress = macAddress;
    }

    public void open() {
    }

    public void write(byte[] data) {
        System.out.println("printer " + macAddress + ": " + new String(data));
    }

    public void close() {
    }
}
