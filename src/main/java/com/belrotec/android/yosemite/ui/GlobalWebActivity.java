/*
 * Hosts the web page given by the key_web_url intent extra in a WebView and serves as the native
 * side of that page's JavaScript bridge. onCreate configures the WebView and registers an
 * IncourseJsBridge under the name QCefClient, with this activity as its listener. It then appends
 * the app type to the user agent, writes the login cookies and loads the page. Calls from the page
 * arrive in invoke and start login, clipboard-and-share, logout or re-login flows. Results go back
 * to the page through jsBridge.notifyJsWithMap, both from onActivityResult and from the EventBus
 * share callback in onEvent. onDestroy unregisters from EventBus and tears the WebView down.
 */
package com.belrotec.android.yosemite.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.binding.WebViewBindingBase;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.DialogAction;
import com.belrotec.android.yosemite.base.DialogHook;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.base.share.ShareHandler;
import com.belrotec.android.yosemite.base.share.ShareHandlerFactory;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.ui.incourse.IncourseJsBridge;
import com.belrotec.android.yosemite.ui.webview.ProgressWebView;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GlobalWebActivity extends BaseActivity implements IncourseJsBridge.JsInvokeListener {
    /**
     * Request code that links the LoginActivity result in onActivityResult back to the page's
     * requestLogin call.
     */
    private static final int REQUEST_CODE_LOGIN = 2003;
    private WebViewBindingBase binding;
    private PopupDialog errorDialog;

    private IncourseJsBridge jsBridge;

    private void openWeChat(String schema) {
        // If the factory returns no handler for the schema, nothing is opened.
        ShareHandler shareHandler = ShareHandlerFactory.create(this, schema);

        if (shareHandler != null) {
            shareHandler.handleResult(2000, R.string.open_wechat_tips, R.string.open_wechat_failed);
        }
    }

    /**
     * Drops session cookies and all WebView storage so a logged-out user's page state does not
     * carry over. API 21 and later remove and flush directly; older versions use the legacy call
     * and push the change through CookieSyncManager.
     */
    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.createInstance(getBaseContext());
            CookieSyncManager.getInstance().sync();
        }
        WebStorage.getInstance().deleteAllData();
    }

    private void logout() {
        Log.d("GlobalWebActivity", "logout from web page ");
        // Both callbacks below dismiss the loading dialog, so every outcome closes it.
        loadingDialog.show();
        // The request runs on the io scheduler and is observed on the main thread, so the
        // callbacks can touch the dialog, show toasts and call finish directly.
        RetrofitProvider.getApiService().logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        BaseApi.dismissDialog(loadingDialog);

                        // On success, logs are uploaded before the session is cleared and the
                        // activity closes. On a server-side failure the activity stays open and
                        // shows the server's tips message.
                        if (response.isSuccessful()) {
                            Log.d("belrotec", "logoutCall onSuccess");
                            AppDirs.uploadLogs(GlobalWebActivity.this);

                            UserSession.getInstance().logout();
                            finish();
                        } else {
                            String tipsMessage = response.getTipsMessage();
                            ToastUtils.showToast(tipsMessage);
                            Log.w("GlobalWebActivity", "log out pai failed, code =" + response.getCode() +
                                    "tipsMessage = " + tipsMessage);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("belrotec", "logoutCall onFailure: " + throwable.getMessage());
                        BaseApi.dismissDialog(loadingDialog);
                        ErrorHandler.handleError(throwable);
                    }
                });
    }

    /**
     * When the user is logged in, writes passToken and userId cookies for the page URL; otherwise
     * it clears cookies and storage. Old session cookies are removed first, and the flush or sync
     * at the end makes the new values visible to the WebView. This runs before the first load in
     * onCreate and again after a successful login.
     */
    private void syncLoginCookies() {
        if (binding.webView != null) {
            if (UserSession.getInstance().isLoggedIn()) {
                String cookie = "passToken=" + UserSession.getInstance().getPassToken();
                String userIdCookie = "userId=" + UserSession.getInstance().getUserId();
                // Cookies are set for the same URL extra that onCreate loads.
                String url = getIntent().getStringExtra("key_web_url");

                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.removeSessionCookies(null);
                } else {
                    cookieManager.removeSessionCookie();
                }
                cookieManager.setCookie(url, cookie);
                cookieManager.setCookie(url, userIdCookie);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.flush();
                } else {
                    CookieSyncManager.createInstance(getBaseContext());
                    CookieSyncManager.getInstance().sync();
                }
            } else {
                clearCookies();
            }
        }
    }

    private void appendUserAgent() {
        if (binding.webView != null) {
            WebSettings settings = binding.webView.getSettings();
            String userAgentString = settings.getUserAgentString();
            // Appends "; " and the app type to the WebView's default agent string. For example, a
            // default agent A becomes "A; " followed by the app type, and every request then
            // carries it.
            userAgentString += "; " + DeviceInfo.getInstance().getAppType();
            settings.setUserAgentString(userAgentString);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the login request is handled here. RESULT_OK refreshes the cookies and sends the
        // page onAuthorizationSuccess with code 0. RESULT_CANCELED sends onAuthorizationFailed
        // with canceled true. 1002 is the code LoginActivity sets on back press, and it closes
        // this activity too.
        if (requestCode == REQUEST_CODE_LOGIN) {
            //刷新cookie
            if (resultCode == RESULT_OK) {
                // Cookies are rewritten before the page is notified, so any request the page makes
                // in response already carries the new tokens.
                syncLoginCookies();

                HashMap<String, Object> map = new HashMap<>();
                map.put("code", 0);//登陆成功
                jsBridge.notifyJsWithMap(true, "onAuthorizationSuccess", map);
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("GlobalWebActivity", "login canceled");
                HashMap<String, Object> map = new HashMap<>();
                map.put("code", 0);
                map.put("msg", "");//消息
                map.put("canceled", true);
                jsBridge.notifyJsWithMap(true, "onAuthorizationFailed", map);
            } else if (resultCode == 1002) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_web);
        // Back walks the WebView history first and closes the activity only when there is no
        // earlier page.
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack();
                }else {
                    finish();
                }

            }
        });
        // Remote debugging of the WebView is enabled only for debuggable builds on API 19 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            binding.webView.setWebContentsDebuggingEnabled(true);
        }

        jsBridge = new IncourseJsBridge(getApplicationContext(), binding.webView);
        // Page scripts reach the bridge through the global object name QCefClient, so renaming it
        // breaks every call from the page.
        binding.webView.addJavascriptInterface(jsBridge, "QCefClient");
        jsBridge.setListener(this);

        String url = getIntent().getStringExtra("key_web_url");
        String titleStr = getIntent().getStringExtra("key_web_title");
        EventBus.getDefault().register(this);

        // Without a URL there is nothing to show, so the else branch finishes the activity
        // immediately.
        if (!TextUtils.isEmpty(url)) {

            WebSettings settings = binding.webView.getSettings();
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            // A title extra takes priority. Otherwise the title the page reports is shown once it
            // arrives, and empty titles are ignored.
            if (!TextUtils.isEmpty(titleStr)) {
                binding.titleText.setText(titleStr);
            } else {
                binding.webView.setTitleReceivedListener(new ProgressWebView.TitleListener() {
                    @Override
                    public void onTitleReceived(String title) {
                        if (!TextUtils.isEmpty(title)) {
                            binding.titleText.setText(title);
                        }
                    }
                });
            }
            // Shown when a load fails: retry reloads the current page and cancel closes the
            // activity.
            errorDialog = new PopupDialog(this);
            errorDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnyCry);
            errorDialog.setTitleAndMessage("", getString(R.string.web_failed));
            errorDialog.setButtonTexts(getString(R.string.retry), getString(R.string.cancel));
            errorDialog.setYesListener(new DialogHook() {
                @Override
                public void onDialog(Dialog dialog) {
                    binding.webView.reload();
                }
            });
            errorDialog.setNoListener(new DialogAction() {
                @Override
                public void onDialog(Dialog dialog) {
                    finish();
                }
            });

            // A failed load hides the page and the title behind the error dialog, and a later
            // successful load shows them again.
            binding.webView.setLoadStateListener(new ProgressWebView.LoadStateListener() {
                @Override
                public void onLoadStateChanged(boolean succeeded) {
                    if (succeeded) {
                        binding.webView.setVisibility(View.VISIBLE);
                        binding.titleText.setVisibility(View.VISIBLE);
                    } else {
                        binding.webView.setVisibility(View.INVISIBLE);
                        binding.titleText.setVisibility(View.INVISIBLE);
                        errorDialog.show();
                    }
                }
            });


            // The user agent and cookies are set before loadUrl so that the very first request
            // already carries both.
            appendUserAgent();

            syncLoginCookies();

            Log.i("GlobalWebActivity", "load " + url);
            binding.webView.loadUrl(url);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The WebView is detached from its parent and stopped before destroy. JavaScript is
        // switched off so the page cannot reach the bridge during teardown.
        if (binding.webView != null) {
            ViewParent parent = binding.webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(binding.webView);
            }

            binding.webView.stopLoading();
            binding.webView.getSettings().setJavaScriptEnabled(false);
            binding.webView.clearCache(true);
            binding.webView.clearHistory();
            binding.webView.clearView();
            binding.webView.removeAllViews();
            binding.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * EventBus delivers share responses here, and only send-message responses are handled. The
     * page receives onShareWXSuccess in both outcomes: success is true only when errCode is
     * ERR_OK, and message carries the response's errStr.
     */
    @Subscribe
    public void onEvent(BaseResp event) {
        // 2: 发送消息到微信的结果
        if (event.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            //分享结果回调
            HashMap<String, Object> map = new HashMap<>();
            map.put("success", event.errCode == BaseResp.ErrCode.ERR_OK);
            map.put("message", event.errStr);//消息
            jsBridge.notifyJsWithMap(true, "onShareWXSuccess", map);
        }
    }

    @Override
    protected boolean shouldHideSystemUi() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity's pause and resume to the WebView so the page pauses along with
        // the activity.
        binding.webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.webView.onResume();
    }


    private void copyToClipboard(String message) {
        // Puts the text into the system clipboard as an unlabeled plain-text clip, replacing the
        // current primary clip.
        ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);


        // 复制文本到剪贴板
        ClipData clip = ClipData.newPlainText(null, message);
        clipboard.setPrimaryClip(clip);

    }

    @Override
    public void invoke(String function, String arg) {
        // The bridge calls this with a function name and its raw argument string, and unknown
        // names are ignored. Each case posts its UI work through runOnUiThread, so that work runs
        // on the main thread whichever thread the bridge calls from.
        Log.i("GlobalWebActivity", String.format("receiveJSMessageAndArg message:%s,arg:%s", function, arg));

        switch (function) {
            case "requestLogin"://请求拉起登陆
                runOnUiThread(() -> {
                    startActivityForResult(new Intent(GlobalWebActivity.this, LoginActivity.class), REQUEST_CODE_LOGIN);
                });
                break;
            case "saveMessageOnClipboardAndNav2Schema":// 保存特定参数到系统剪切板，并跳转到指定的schema
                // The argument is expected to be a JSON object with string fields schema and
                // message. Gson returns null for an empty argument, which is logged and ignored.
                JsonObject jsonObject = new Gson().fromJson(arg, JsonObject.class);
                if (jsonObject == null) {
                    Log.i("GlobalWebActivity", String.format("saveMessageOnClipboardAndNav2Schema the param arg is not a json! arg:%s", arg));
                    return;
                }
                String schema = jsonObject.get("schema").getAsString();//schema
                String data = jsonObject.get("message").getAsString();//需要保存的消息

                runOnUiThread(() -> {
                    Log.i("GlobalWebActivity", String.format("复制并跳转：schema:%s, data:%s", schema, data));

                    // The message is copied before the schema is opened, so it is already on the
                    // clipboard when the other app starts.
                    copyToClipboard(data);//保存到剪切板
                    openWeChat(schema);//用微信打开指定的scheme
                });
                break;
            case "shareActivitiesToWX":// 分享定制好的URL到微信
                // The argument is a JSON object whose url field is handed to
                // WxShareDialog.loadShareImage.
                String url = new Gson().fromJson(arg, JsonObject.class).get("url").getAsString();

                runOnUiThread(() -> {
                    new WxShareDialog(GlobalWebActivity.this).loadShareImage(url);
                });
                break;
            case "onLoginOut":// 客户端登出
                runOnUiThread(() -> logout());
                break;
            case "TokenInvalid":// tokenInvalid 错误页面处理
                // Closes this page, clears the session and starts LoginActivity from the
                // application context. NEW_TASK is needed because that context is not an activity.
                runOnUiThread(() -> {
                    finish();
                    UserSession.getInstance().logout();
                    Intent intent = new Intent(Utils.getAppContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Utils.getAppContext().startActivity(intent);
                });
                break;
        }

    }

}
