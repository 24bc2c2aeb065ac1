/*
 * A custom login panel that signs a user in with a phone number and either an SMS code or a
 * password, on a layout inflated through data binding. The text watchers set input flags on each
 * edit, and updateLoginButton combines those flags with loginType to enable the login button.
 * Tapping send calls requestLoginCode, which starts a 60-second LoginCountDownTimer on success.
 * Tapping login calls loginWithCode or loginWithPassword, which store the session through
 * UserSession and notify the host's LoginListener. The timer and the Rx subscriptions are shared
 * view state, and onDetachedFromWindow releases both.
 */
package com.belrotec.android.yosemite.ui.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belrotec.android.yosemite.binding.LoginBindingBase;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.utils.KeyboardHelper;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class LoginLayout extends RelativeLayout{

    /**
     * Callbacks for the host screen. They are invoked from subscriber callbacks observed on the
     * main thread, or from click handlers, and each call is skipped while no listener is set.
     */
    public interface LoginListener {
        void onLoadingChanged(boolean loading);
        void onLoginSucceeded();
        void onLoginFailed();
        void onForgetPasswordClicked();
    }

    private int loginType = 1; //1=验证码登录； 2=密码登录

    /**
     * Input flags recomputed by the text watchers: phoneExisted needs an 11-digit number,
     * codeExisted needs at least 4 code characters, and passwordValid needs at least 6 password
     * characters.
     */
    private boolean codeExisted;
    private boolean phoneExisted;
    private boolean passwordValid;

    private LoginBindingBase binding;

    /**
     * Non-null while a resend countdown runs. It is cleared when the countdown finishes, when the
     * phone turns invalid and on detach, and the phone watcher reads it to keep the send button
     * disabled meanwhile.
     */
    private LoginCountDownTimer timer;

    /**
     * Holds every network subscription this view starts, so that onDetachedFromWindow can drop
     * their callbacks together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public String getPhoneString() { return binding.phoneInput.getText().toString(); }

    private String getPassword() { return binding.passwordInput.getText().toString(); }

    public String getCodeString() { return binding.verifyCodeInput.getText().toString(); }

    /**
     * Exposes the bound button, for example so the host can style it. Its enabled state is still
     * driven by updateLoginButton.
     */
    public Button getLoginButton(){ return binding.loginButton; }


    private LoginListener loginListener;

    /**
     * Overwrites the flag without calling updateLoginButton, so the button reflects it only after
     * the next watched edit.
     */
    public void setCodeExisted(boolean codeExisted) {
        this.codeExisted = codeExisted;
    }

    public void setPhoneExisted(boolean phoneExisted) {
        this.phoneExisted = phoneExisted;
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    /**
     * Counts down the lock on the send button. It is an inner class because it writes to the outer
     * binding and timer.
     */
    protected class LoginCountDownTimer extends CountDownTimer {

        public LoginCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the field lets the next valid phone edit re-enable the send button, which
            // is gated on timer == null.
            timer = null;
            resetSendCodeButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 45300 ms left shows as "(45)".
            String text = "重新发送(" + millisUntilFinished / 1000 + ")";
            binding.sendCodeButton.setText(text);
        }
    }

    /**
     * Sends the current phone text to the code endpoint on an io thread and handles the result on
     * the main thread. On success it locks the send button behind a countdown; on failure it
     * unlocks the button.
     */
    private void requestLoginCode() {
        Log.d("belrotec", "getLoginCodeCall");
        setLoading(true);
        disposables.add(RetrofitProvider.getApiService().requestLoginCode(binding.phoneInput.getText().toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            // Throwing inside the success consumer makes RxJava route this response to the failure
            // consumer below, so server-side errors share one handling path.
            if(!response.isSuccessful()) {
                throw new ServerException(response);
            }
            setLoading(false);
            Log.d("belrotec", "getLoginCodeCall onSuccess ");
            binding.sendCodeButton.setEnabled(false);
            binding.sendCodeButton.setText(R.string.login_sendcode_complete);
            // 1 * 60 * 1000 = 60000 ms with ticks every 1000 ms gives about sixty label updates
            // before onFinish.
            timer = new LoginCountDownTimer(1 * 60 * 1000, 1000);
            timer.start();

            ToastUtils.show(R.string.login_verifycode_sent);

        }, e -> {
            Log.d("belrotec", "getLoginCodeCall onFailure: " + e.getMessage());
            setLoading(false);
            // Re-enabling the send button on failure lets the user retry at once, with no
            // countdown.
            resetSendCodeButton();
            ErrorHandler.handleError(e);
        }));
    }

    /**
     * INVISIBLE keeps the hidden area's space in the layout, so switching between code and
     * password does not move the surrounding views.
     */
    private void updateLoginTypeView() {
        // 根据登录类型切换显示验证码或密码输入区域
        if (loginType == 2) {
            binding.verifyCodeLayout.setVisibility(INVISIBLE);
            binding.passwordLayout.setVisibility(VISIBLE);
        } else {
            binding.verifyCodeLayout.setVisibility(VISIBLE);
            binding.passwordLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Disables the login button while the request runs. It is re-enabled only on failure, so a
     * successful login leaves it disabled while the listener moves on.
     */
    private void loginWithPassword() {
        binding.loginButton.setEnabled(false);
        Log.d("belrotec", "loginWithCodeCall");
        final String phoneString = getPhoneString();
        final String password = getPassword();
        setLoading(true);
        // The phone and password are read before subscribing, so edits made during the request do
        // not change what is sent or stored.
        disposables.add(RetrofitProvider.getApiService().loginWithPassword("", phoneString, password, true, DeviceInfo.getInstance().getDeviceType())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<LoginInfoBean>>() {
            @Override
            public void accept(ApiResponse<LoginInfoBean> loginInfo) throws Exception {
                if(!loginInfo.isSuccessful()) {
                    throw new ServerException(loginInfo);
                }
                setLoading(false);
                Log.d("belrotec", "loginByPassword onSuccess");
                // Hands the phone and the returned login info to the session singleton before
                // notifying the listener, so the listener can rely on the session being set.
                UserSession.getInstance().onLogin(phoneString, loginInfo.getResult());
                if(loginListener != null) {
                    loginListener.onLoginSucceeded();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d("belrotec", "loginWithCodeCall onFailure: " + throwable.getMessage());
                setLoading(false);
                // Restores the button so the user can try again after the error has been shown by
                // ErrorHandler.
                binding.loginButton.setEnabled(true);
                ErrorHandler.handleError(throwable);
                if(loginListener != null) {
                    loginListener.onLoginFailed();
                }
            }
        }));
    }

    /**
     * Code-based counterpart of loginWithPassword, with the same button, loading, session and
     * listener handling. Only the endpoint and its arguments (phone and code) differ.
     */
    private void loginWithCode() {
        binding.loginButton.setEnabled(false);
        Log.d("belrotec", "loginWithCodeCall");
        final String phoneString = getPhoneString();
        String codeString = getCodeString();
        setLoading(true);
        disposables.add(RetrofitProvider.getApiService().login(phoneString, codeString)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<LoginInfoBean>>() {
            @Override
            public void accept(ApiResponse<LoginInfoBean> loginInfo) throws Exception {
                if(!loginInfo.isSuccessful()) {
                    throw new ServerException(loginInfo);
                }
                setLoading(false);
                Log.d("belrotec", "loginWithCodeCall onSuccess");
                UserSession.getInstance().onLogin(phoneString, loginInfo.getResult());
                if(loginListener != null) {
                    loginListener.onLoginSucceeded();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d("belrotec", "loginWithCodeCall onFailure: " + throwable.getMessage());
                setLoading(false);
                binding.loginButton.setEnabled(true);
                ErrorHandler.handleError(throwable);
                if(loginListener != null) {
                    loginListener.onLoginFailed();
                }
            }
        }));
    }

    /**
     * Returns the send button to its initial enabled state and default label. Timer callbacks,
     * request failures and the invalid-phone branch share this method.
     */
    private void resetSendCodeButton() {
        binding.sendCodeButton.setEnabled(true);
        binding.sendCodeButton.setText(R.string.login_sendcode);
    }

    /**
     * All three constructors funnel into initViews, so inflation from code or from XML yields the
     * same wiring.
     */
    public LoginLayout(Context context) {
        super(context);
        initViews(context);
    }

    public LoginLayout(Context context, AttributeSet attr){
        super(context, attr);
        initViews(context);
    }
    public LoginLayout(Context context, AttributeSet attr, int defStyle){
        super(context, attr, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {

        // Attaches the inflated layout to this view, so the binding's views become children of the
        // RelativeLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.login_code, this, true);

        // 去掉登录切换按钮
        binding.loginSwitchText.setVisibility(GONE);

        binding.forgetPasswordText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(loginListener != null) {
                    loginListener.onForgetPasswordClicked();
                }
            }
        });

        // Toggles between type 1 and type 2 and relabels the switch to offer the other mode. The
        // switch was just hidden, so a plain tap cannot reach this handler, and loginType keeps
        // its initial value of 1.
        binding.loginSwitchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("LoginCode", "login switch clicked, type:" + loginType);
                if (loginType == 1) { //1.验证码登录   -->  2.密码登录
                    loginType = 2;
                    binding.loginSwitchText.setText(R.string.login_type_code);
                } else {
                    loginType = 1;
                    binding.loginSwitchText.setText(R.string.login_type_password);
                }
                // 根据登录类型切换显示验证码或密码输入区域
                updateLoginTypeView();
            }
        });

        // Applies the initial type 1, showing the code area and hiding the password area before
        // any input arrives.
        updateLoginTypeView();

        // 手机号有效之前，发送验证码按钮不可用
        binding.sendCodeButton.setEnabled(false);

        // 验证 phoneInput 输入
        binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = binding.phoneInput.getText().toString();
                // The pattern requires all digits with a nonzero first digit, and the length check
                // makes it exactly 11. For example, "13800000000" passes, while "03800000000" and
                // "1380000000" fail.
                if (Pattern.compile("^[1-9]\\d*$").matcher(phone).matches() && phone.length() == 11) {
                    // A running countdown keeps the button disabled until it ends.
                    binding.sendCodeButton.setEnabled(timer == null);
                    phoneExisted = true;
                    // Moving focus to the code field after a valid number lets the user type the
                    // code next.
                    binding.verifyCodeInput.requestFocus();
                } else { //手机号不符合特征
                    phoneExisted = false;
                    resetSendCodeButton();
                    binding.sendCodeButton.setEnabled(false);
                    // Cancelling and clearing the countdown here means that re-entering a valid
                    // number enables sending again immediately.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
                // Called on both branches, so the login button always follows the latest phone
                // validity.
                updateLoginButton();
            }
        });

        //验证 验证码 输入
        binding.verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text of 4 or more characters counts as a code. The content is not checked
                // further here.
                if (binding.verifyCodeInput.getText().toString().length() >= 4) {
                    codeExisted = true;
                } else {
                    codeExisted = false;
                }
                updateLoginButton();
            }
        });


        // 验证 密码 输入
        binding.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only length is checked, so "abcdef" (6 characters) sets passwordValid and
                // "abcde" does not.
                if(editable.toString().length()<6){
                    passwordValid = false;
                }
                else {passwordValid = true;}
                updateLoginButton();
            }
        });



        // 点击发短信验证码
        binding.sendCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is acted on only while the button is enabled, which keeps a second
                // request from starting during a countdown.
                if(binding.sendCodeButton.isEnabled()) {
                    requestLoginCode();
                }
            }
        });

        // 登录按钮
        binding.loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dispatches on loginType. A value other than 1 or 2 does nothing.
                if(binding.loginButton.isEnabled()) {
                    if (loginType == 1) {
                        loginWithCode();
                    } else if (loginType == 2) {
                        loginWithPassword();
                    }
                }
            }
        });
    }

    // 根据两个用户输入的状态，完成login按钮的active/grey变化，在afterTextChanged监听着内调用update按钮状态
    private void updateLoginButton(){
        // Only types 1 and 2 are handled. Any other loginType leaves the button's state unchanged.
        if(loginType == 1) {
            if(phoneExisted && codeExisted) {
                binding.loginButton.setEnabled(true);
            }
            else {
                binding.loginButton.setEnabled(false);
            }
        }
        else if(loginType == 2) {
            if(phoneExisted && passwordValid) {
                binding.loginButton.setEnabled(true);
            } else {
                binding.loginButton.setEnabled(false);
            }
        }
    }

    /**
     * Does nothing without a listener, including hiding the keyboard. The keyboard is hidden only
     * when loading starts.
     */
    private void setLoading(boolean loading) {
        if(loginListener != null) {
            if(loading) {
                KeyboardHelper.hideKeyboard(binding.getRoot());
            }
            loginListener.onLoadingChanged(loading);
        }
    }

    /** Leaving the screen stops the countdown and drops the requests still running. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // clear() disposes the pending requests but keeps the container usable, so a view that is
        // attached again can still add new requests.
        disposables.clear();
    }

}
