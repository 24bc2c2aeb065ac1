package com.belrotec.android.yosemite.models;

/**
 * The reply envelope: code 0 means success, and result holds the payload. The server puts
 * tips_message inside result.
 */
public class ApiResponse<T> {
    private int code;
    private T result;

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    /**
     * The text before the first "|" of the result's tips_message, or null when there is none.
     */
    public String getTipsMessage() {
        if (result instanceof ApiResult && ((ApiResult) result).getTips_message() != null) {
            return ((ApiResult) result).getParsedTipMessage();
        }
        return null;
    }
}
