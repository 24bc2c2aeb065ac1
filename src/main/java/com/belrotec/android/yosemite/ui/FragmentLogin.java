/*
 * Login screen with two tabs, code and password, switched by buttons that recolor themselves and
 * swap which input view is visible. Tapping the code view's login button sends the phone and code
 * through the API on an I/O thread and handles the reply on the main thread: success records the
 * session, tells LoginNavigator and leaves the screen, while failure re-enables the button and
 * shows the error as a toast. Two further buttons open the protocol and privacy pages as web
 * fragments in MainActivity.
 */
package com.belrotec.android.yosemite.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.base.LoginNavigator;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.view.LoginCode;
import com.belrotec.android.yosemite.ui.view.LoginPassword;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FragmentLogin extends BaseFragment {

    private Button codeTabButton,passwordTabButton;

    private LoginCode codeLoginView;
    private LoginPassword passwordLoginView;

    /**
     * Always opposite to each other; a tap on the tab that is already selected changes nothing on
     * screen.
     */
    private boolean codeSelected, passwordSelected;
    public static String TAG = "login";

    private Button protocolButton;
    private Button privacyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载 fragment_login 布局到 fragment 中
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        codeTabButton = view.findViewById(R.id.codeLoginButton);
        codeSelected = true;
        passwordSelected = false;

        // This listener and the next one use passwordTabButton and the two login views, which are
        // assigned further down; that works because a click can only arrive after initViews has
        // returned.
        codeTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeSelected == false) {
                    codeSelected = true;
                    passwordSelected = false;
                    codeTabButton.setTextColor(getResources().getColor(R.color.color_text_enable));
                    passwordTabButton.setTextColor(getResources().getColor(R.color.color_gray));
                    codeLoginView.setVisibility(View.VISIBLE);
                    passwordLoginView.setVisibility(View.INVISIBLE);
                }
            }
        });

        passwordTabButton = view.findViewById(R.id.passwordLoginButton);
        passwordTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordSelected == false ){
                    passwordSelected = true;
                    codeSelected = false;
                    passwordTabButton.setTextColor(getResources().getColor(R.color.color_text_enable));
                    codeTabButton.setTextColor(getResources().getColor(R.color.color_gray));
                    codeLoginView.setVisibility(View.INVISIBLE);
                    passwordLoginView.setVisibility(View.VISIBLE);
                }else {
                    System.out.println("点击了mi码登录按钮  但是已选中  不起作用");
                }
            }
        });

        codeLoginView = view.findViewById(R.id.codeLoginView);
        passwordLoginView = view.findViewById(R.id.passwordLoginView);

        // Reads phone and code at tap time and disables the button, so repeated taps cannot start
        // a second request; only the failure path turns it back on.
        codeLoginView.loginButton.setOnClickListener(view1 -> {
            Log.i(TAG, "onClick: 登录的手机号: " + codeLoginView.getPhoneString());
            loginWithCode(codeLoginView.getPhoneString(), codeLoginView.getCodeString());
            codeLoginView.loginButton.setEnabled(false);
        });
        passwordLoginView.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        protocolButton = view.findViewById(R.id.btnProtocal);
        protocolButton.setOnClickListener(view1 -> openProtocol());

        privacyButton = view.findViewById(R.id.btnPrivacy);
        privacyButton.setOnClickListener(view1 -> openPrivacy());
    }

    public void openPrivacy() {
        // The cast requires the host activity to be MainActivity, otherwise it throws
        // ClassCastException; openProtocol below follows the same rule.
        if(activity != null) {
            FragmentWebView fragment = FragmentWebView.newInstance(activity.getString(R.string.privacy_url));
            ((MainActivity)activity).addFragment(fragment);
        }
    }

    public void openProtocol() {
        if(activity != null) {
            FragmentWebView fragment = FragmentWebView.newInstance(activity.getString(R.string.protocal_url));
            ((MainActivity)activity).addFragment(fragment);
        }
    }

    private void loginWithCode(String phone, String code) {
        codeLoginView.loginButton.setEnabled(false);
        Log.d("belrotec", "loginWithCodeCall");
        RetrofitProvider.getApiService().login(phone, code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                // Throwing inside the success consumer sends the ServerException to the error
                // consumer below, so server-side failures and network failures share one path.
                if (!response.isSuccessful()) {
                    throw new ServerException(response);
                }
                Log.d("belrotec", "loginWithCodeCall onSuccess: " + response.toString());
                LoginInfoBean infoBean = response.getResult();
                // The session is stored before LoginNavigator and goBack run, so both see the
                // logged-in state.
                UserSession.getInstance().onLogin(phone, infoBean);
                LoginNavigator.onLoginSuccess(activity);
                // On success the login button stays disabled, since the screen is being left.
                goBack();
            }, t -> {
                Log.d("belrotec", "loginWithCodeCall onFailure: " + t.getMessage());
                codeLoginView.loginButton.setEnabled(true);
                // ErrorHandler turns any throwable into a result whose message is shown.
                ToastUtils.showToast(ErrorHandler.toResultException(t).message);
        });
    }

}
