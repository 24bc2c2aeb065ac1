/*
 * Turns any Throwable from a network call into a ResultException with a numeric code and a
 * localized message, then shows that message on the main thread. toResultException chooses the
 * code by exception type: 1003 for HTTP status errors, 1001 for parse errors, 1002 for connection
 * failures, 1005 for TLS handshake failures and 1000 for anything else. A ServerException passes
 * its own code and message through. handleError also logs the user out and opens the login screen
 * when the code is 400010010.
 */
package com.belrotec.android.yosemite.network;

import android.content.Intent;
import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.belrotec.android.yosemite.base.concurrent.GlobalTaskExecutor;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.ui.LoginActivity;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ErrorHandler {

    public static void handleError(Throwable throwable) {
        ResultException resultException = toResultException(throwable);
        // The conversion runs on the calling thread. The toast and the activity start are posted
        // to the main thread because they touch UI.
        GlobalTaskExecutor.getInstance().postToMain(() -> {
            ToastUtils.show(resultException.message);

            // Only a ServerException can carry this code, since every other branch assigns a code
            // from 1000 to 1005.
            if (resultException.code == 400010010) {
                Log.d("ExceptionUtils", "login expired..jump to login");
                UserSession.getInstance().logout();
                Intent intent = new Intent(Utils.getContext(), LoginActivity.class);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.getContext().startActivity(intent);
            }
        });
    }

    public static ResultException toResultException(Throwable e) {
        ResultException ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ResultException(e, 1003);
            // The status only chooses the message; the code stays 1003 in every case. For example,
            // 404 gives the http error text, 504 gives the timeout text and 500 gives the server
            // error text.
            switch (httpException.code()) {
                case 401:
                case 404:
                case 403:
                    ex.message = Utils.getContext().getString(R.string.network_http_error);
                    break;
                case 408:
                case 504:
                    ex.message = Utils.getContext().getString(R.string.network_http_timeout);
                    break;
                default:
                    ex.message = Utils.getContext().getString(R.string.network_http_server_error);
                    break;
            }
            return ex;
        } else if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            ex = new ResultException(serverException, serverException.code);
            // The server's own message is shown as is, so the toast carries whatever text the
            // ServerException was given.
            ex.message = serverException.getMessage();
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ResultException(e, 1001);
            ex.message = Utils.getContext().getString(R.string.network_parse_error);
            return ex;
        } else if (e instanceof ConnectException
                || (e instanceof SocketTimeoutException)
                || (e instanceof UnknownHostException)) {
            ex = new ResultException(e, 1002);
            ex.message = Utils.getContext().getString(R.string.network_connect_error);
            return ex;
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResultException(e, 1005);
            ex.message = Utils.getContext().getString(R.string.network_ssl_error);
            return ex;
        } else {
            ex = new ResultException(e, 1000);
            ex.message = Utils.getContext().getString(R.string.network_unknown);
            return ex;
        }
    }


}
