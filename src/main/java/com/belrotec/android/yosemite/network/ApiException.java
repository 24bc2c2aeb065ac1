/*
 * Unchecked exception pairing an error code string with a detail message; ApiCallback forwards it
 * to onError unchanged.
 */
package com.belrotec.android.yosemite.network;

public class ApiException extends RuntimeException {
    private String mErrorCode;

    public ApiException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.mErrorCode = errorCode;
    }
}
