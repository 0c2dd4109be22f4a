/*
 * Holds one history row: when a code was handled, the code itself, and the server's new barcode or
 * its error text.
 */
package com.example.printnewlabel;

import java.util.Date;

public class LabelPrintResult {

    public Date scanTime;
    public String scanString;
    public String scanReturnString;

    public LabelPrintResult(Date scanTime, String scanString, String scanReturnString) {
        this.scanTime=scanTime;
        this.scanString=scanString;
        this.scanReturnString = scanReturnString;
    }
}
