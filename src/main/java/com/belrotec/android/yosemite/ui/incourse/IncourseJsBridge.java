/*
 * Connects a WebView page with native code in both directions. Page calls to either invokeMethod
 * pass a method name, plus an optional JSON string, straight to the JsInvokeListener. setListener
 * must supply that listener before the page calls in. Replies go the other way through
 * notifyJsWithMap or notifyJsWithValue. Each builds the call script on an RxJava io thread, then
 * evaluateJs runs it on the main thread, so native callers can notify from any thread.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.os.Build;
import android.support.annotation.MainThread;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class IncourseJsBridge {


  private WebView webView;
  private Gson gson = new Gson();
  private JsInvokeListener listener;

  public IncourseJsBridge(Context context, WebView webView) {
    this.webView = webView;
  }

  /**
   * Runs on the main thread, where both notify methods deliver it. The "javascript:" prefix added
   * by buildCallScript is what the loadUrl path needs on releases before KitKat.
   */
  @MainThread
  private void evaluateJs(final String evalJsCommand){
    Log.d("JsInterface", "evalJsString;" + evalJsCommand);
    if(webView != null){
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
        webView.evaluateJavascript(evalJsCommand, null);
      }else{
        webView.loadUrl(evalJsCommand);
      }

    }
  }



  @JavascriptInterface
  public void invokeMethod(String method) {
    listener.invoke(method,null);
  }

  @JavascriptInterface
  public void invokeMethod(String method, String paramJson){
    listener.invoke(method,paramJson);
  }


  @JavascriptInterface
  public void addEventListener(String type, String listenerId){

  }


  /**
   * The map is turned into JSON and then stored as a string in "value", so the page receives it
   * encoded twice. Any failure is dropped by the empty error handler.
   */
  public void notifyJsWithMap(final boolean call, final String callId, final Map<String, Object> map) {
    Observable.just(0).
            subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map(integer -> {
              String json = gson.toJson(map);
              return buildCallScript(callId, json);
            })
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe((String callScript) ->{ evaluateJs(callScript);},(Throwable error)->{
              //ignore error
            });
  }

  public void notifyJsWithValue(final boolean call, final String callId, final String mapJson) {
    Observable.just(0).
            subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map(integer -> {
              return buildCallScript(callId, mapJson);
            })
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe((String callScript) ->{ evaluateJs(callScript);},(Throwable error)->{
              //ignore error
            });
  }

  /**
   * Example: callId "7" and value "ok" give javascript:onClientCallJs('7',{...}), whose object
   * holds success true and value "ok". success is set to true on every call.
   */
  private String buildCallScript(String callId, String value) {
    String callScript;
    Map<String, Object> callMap = new HashMap<>();
    callMap.put("success", true);
    callMap.put("value", value);
    String mapJson = gson.toJson(callMap);
    callScript = "javascript:onClientCallJs('" + callId + "'," + mapJson + ")";
    return callScript;
  }

  public void setListener(JsInvokeListener listener) {
    this.listener = listener;
  }

  public interface JsInvokeListener{
    void invoke(String method, String param);
  }
}
