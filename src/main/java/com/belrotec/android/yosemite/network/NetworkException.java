/*
 * Unchecked exception for failed calls; the message-only constructor, the one ApiCallback uses,
 * leaves errorCode at 0.
 */
package com.belrotec.android.yosemite.network;

public class NetworkException extends RuntimeException {

    private int errorCode = 0;

    public NetworkException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public NetworkException(String message) {
        super(message);
    }
}
