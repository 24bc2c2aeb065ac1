/*
 * Unchecked exception holding a server result code; the ApiResponse constructor copies the code
 * and tips message from that response.
 */
package com.belrotec.android.yosemite.network;

import com.belrotec.android.yosemite.models.ApiResponse;

public class ServerException extends RuntimeException {
    public int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ServerException(ApiResponse response) {
        super(response.getTipsMessage());
        this.code = response.getCode();
    }
}
