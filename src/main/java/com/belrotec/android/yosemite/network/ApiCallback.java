/*
 * Retrofit callback base that funnels every outcome into two abstract hooks: onSuccess for a 2xx
 * response and onError with a Throwable for anything else. Non-2xx codes and transport or parse
 * failures become a NetworkException with a localized message looked up through
 * Utils.getAppContext(), so the app context must be available whenever an error is reported.
 */
package com.belrotec.android.yosemite.network;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.magicbunny.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Non-2xx replies arrive here, not in onFailure.
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            handleHttpCode(call, response.code());
        }
    }

    /**
     * Maps a status code to one of three messages: 401, 403 and 404 share the HTTP error text, 408
     * and 504 the timeout text, and every other code, such as 400 or 500, the server error text.
     */
    public void handleHttpCode(Call<T> call, final int statusCode) {
        switch (statusCode) {
            case 401:
            case 403:
            case 404:
                onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_http_error)));
                break;

            case 408:
            case 504:
                onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_http_timeout)));
                break;

            default:
                onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_http_server_error)));
                break;
        }

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // ApiException is passed through unchanged with its own message, while HttpException goes
        // through handleHttpCode, so a 504 here yields the same timeout text as a 504 seen by
        // onResponse.
        if (t instanceof ApiException) {
            onError(call, t);
        } else if (t instanceof HttpException) {
            int statusCode = ((HttpException) t).code();
            handleHttpCode(call, statusCode);
        } else if (t instanceof ServerException) {
            // The server's own message is kept and re-wrapped as a NetworkException.
            onError(call, new NetworkException(((ServerException) t).getMessage()));
        } else if (t instanceof JsonParseException
                || t instanceof JSONException
                || t instanceof ParseException) {
            onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_parse_error)));
        } else if (t instanceof ConnectException
                || t instanceof SocketTimeoutException
                || t instanceof UnknownHostException) {
            onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_connect_error)));
        } else if (t instanceof SSLHandshakeException) {
            onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_ssl_error)));
        } else {
            onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_unknown)));
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onError(Call<T> call, Throwable t);
}
