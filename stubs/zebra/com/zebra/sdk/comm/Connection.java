// Stand-in for the printer link of Zebra's Link-OS SDK, which no registry here serves: only the members PrintZPL calls.
package com.zebra.sdk.comm;

public interface Connection {
    /**
     * These declare no ConnectionException, unlike the Link-OS SDK's Connection, whose open, write
     * and close throw it.
     */
    void open();

    void write(byte[] data);

    void close();
}
