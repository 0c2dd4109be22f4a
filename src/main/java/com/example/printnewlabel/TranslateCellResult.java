/*
 * Gson target for the server's reply: when Error is true, MainActivity shows ErrorDesc; otherwise
 * it prints NewBarcode.
 */
package com.example.printnewlabel;

public class TranslateCellResult {
    public boolean Error;
    public String ErrorDesc;
    public String NewBarcode;
    public String Title;

    public TranslateCellResult(boolean Error, String ErrorDesc, String NewBarcode, String Title) {
        this.Error=Error;
        this.ErrorDesc=ErrorDesc;
        this.NewBarcode=NewBarcode;
        this.Title = Title;
    }
}
