/*
 * Checked exception wrapping a cause together with an integer result code.
 */
package com.belrotec.android.yosemite.network;

public class ResultException extends Exception {
    public int code;
    public String message;

    public ResultException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
