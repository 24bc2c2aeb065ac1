/*
 * A password-reset panel that collects a phone number, an SMS code and a new password on a
 * data-bound layout. Text watchers set three input flags, and updateResetButton enables the reset
 * button only when all three hold. The send button calls requestResetCode, which starts a
 * 60-second ResetCountDownTimer on success. The reset button calls resetPassword, which reports
 * the outcome through ResetPasswordListener. The binding and the timer field are the shared state
 * that the listeners, timer and network callbacks act on.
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
import android.widget.RelativeLayout;

import com.belrotec.android.yosemite.binding.BaseResetPasswordBinding;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.utils.KeyboardHelper;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class ResetPasswordLayout extends RelativeLayout {

    private ResetPasswordListener listener;

    /**
     * Flags recomputed by the text watchers: phoneExisted needs 11 digits, codeExisted needs at
     * least 4 code characters, and passwordValid needs at least 6 password characters.
     */
    private boolean codeExisted;
    private boolean phoneExisted;
    private boolean passwordValid;

    private BaseResetPasswordBinding binding;

    /**
     * Holds the last started countdown so that an invalid phone edit can cancel it.
     */
    private ResetCountDownTimer timer;


    private String getPhoneString() { return binding.phoneInput.getText().toString(); }

    private String getPassword() { return binding.passwordInput.getText().toString(); }

    private String getCodeString() { return binding.verifyCodeInput.getText().toString(); }


    /**
     * Sets the flag without calling updateResetButton, so the reset button reflects it only after
     * the next watched edit.
     */
    public void setCodeExisted(boolean codeExisted) {
        this.codeExisted = codeExisted;
    }

    public void setPhoneExisted(boolean phoneExisted) {
        this.phoneExisted = phoneExisted;
    }

    public void setResetPasswordListener(ResetPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Locks the send button with a per-second label while counting down, and restores the default
     * button when it finishes.
     */
    protected class ResetCountDownTimer extends CountDownTimer {

        public ResetCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetSendCodeButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, so 12800 ms left shows as "(12)".
            String text = "重新发送(" + millisUntilFinished / 1000 + ")";
            binding.sendCodeButton.setText(text);
        }
    }

    /**
     * Requests a reset code for the current phone and device type on an io thread and handles the
     * result on the main thread. On success it disables the send button and starts the countdown;
     * on failure it re-enables the button.
     */
    private void requestResetCode() {
        Log.d("belrotec", "getLoginCodeCall");
        setLoading(true);
        RetrofitProvider.getApiService().requestResetPasswordCode(binding.phoneInput.getText().toString(), DeviceInfo.getInstance().getDeviceType())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            // Throwing here makes RxJava pass the unsuccessful response to the failure consumer,
            // so ErrorHandler reports it as well.
            if(!response.isSuccessful()) {
                throw new ServerException(response);
            }
            setLoading(false);
            Log.d("ResetPasswordLayout", "sendVerifyCode onSuccess ");
            binding.sendCodeButton.setEnabled(false);
            binding.sendCodeButton.setText(R.string.login_sendcode_complete);
            // 1 * 60 * 1000 = 60000 ms, ticking every 1000 ms.
            timer = new ResetCountDownTimer(1 * 60 * 1000, 1000);
            timer.start();

            ToastUtils.show(R.string.login_verifycode_sent);

        }, e -> {
            Log.d("ResetPasswordLayout", "sendVerifyCode onFailure: " + e.getMessage());
            setLoading(false);
            resetSendCodeButton();
            ErrorHandler.handleError(e);
        });
    }


    /**
     * Sends the phone, new password, code and device type together. The reset button stays
     * disabled after success and is re-enabled only when the request fails.
     */
    private void resetPassword() {
        binding.loginButton.setEnabled(false);
        Log.d("ResetPasswordLayout", "resetPassword");
        final String phoneString = getPhoneString();
        String codeString = getCodeString();
        String password = getPassword();
        setLoading(true);
        RetrofitProvider.getApiService().resetPassword(phoneString, password, codeString, DeviceInfo.getInstance().getDeviceType())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if(!response.isSuccessful()) {
                throw new ServerException(response);
            }
            setLoading(false);
            Log.d("belrotec", "resetPassword onSuccess");
            // The success callback is skipped when no listener is registered, and the button
            // remains disabled in that case as well.
            if(listener != null) {
                listener.onResetSucceeded();
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d("belrotec", "resetPassword onFailure: " + throwable.getMessage());
                setLoading(false);
                // Restores the button so the user can correct the input and submit again.
                binding.loginButton.setEnabled(true);
                ErrorHandler.handleError(throwable);
                if(listener != null) {
                    listener.onResetFailed();
                }
            }
        });

    }


    /**
     * Shared by the timer's onFinish, request failures and the invalid-phone branch to restore the
     * default enabled label.
     */
    private void resetSendCodeButton() {
        binding.sendCodeButton.setEnabled(true);
        binding.sendCodeButton.setText(R.string.login_sendcode);
    }

    public ResetPasswordLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ResetPasswordLayout(Context context, AttributeSet attr){
        super(context, attr);
        initViews(context);
    }
    public ResetPasswordLayout(Context context, AttributeSet attr, int defStyle){
        super(context, attr, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {

        // Attaches the inflated reset layout to this view and keeps the binding for every later
        // view access.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.layout_reset_password, this, true);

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
                String phone = editable.toString();
                // Together with the length check, this requires an 11-character number such as
                // "13800000000", whose first digit is nonzero.
                if (Pattern.compile("^-?[1-9]\\d*$").matcher(phone).matches() && phone.length() == 11) {
                    binding.sendCodeButton.setEnabled(true);
                    phoneExisted = true;
                    // Moves focus to the code field once the number is complete.
                    binding.verifyCodeInput.requestFocus();
                } else { //手机号不符合特征
                    phoneExisted = false;
                    resetSendCodeButton();
                    binding.sendCodeButton.setEnabled(false);
                    // Stops the countdown so its ticks no longer overwrite the label that was just
                    // restored.
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                updateResetButton();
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
                // A code of 4 or more characters sets the flag. Shorter input clears it again.
                if (binding.verifyCodeInput.getText().toString().length() >= 4) {
                    codeExisted = true;
                } else {
                    codeExisted = false;
                }
                updateResetButton();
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
                // For example, "secret" (6 characters) sets passwordValid, and "pass" clears it.
                if(editable.toString().length()<6){
                    passwordValid = false;
                }
                else {passwordValid = true;}
                updateResetButton();
            }
        });



        // 点击发短信验证码
        binding.sendCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the button is enabled, so taps during the countdown are ignored.
                if(binding.sendCodeButton.isEnabled()) {
                    requestResetCode();
                }
            }
        });

        // 重置密码按钮
        binding.loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (binding.loginButton.isEnabled()) {
                    resetPassword();
                }
            }
        });
    }

    // 根据三个用户输入的状态，完成重置按钮的active/grey变化，在afterTextChanged监听着内调用update按钮状态
    private void updateResetButton() {
        // All three inputs must be valid at once. The setters and the watchers feed this check
        // through the shared flags.
        if(phoneExisted && codeExisted && passwordValid) {
            binding.loginButton.setEnabled(true);
        }
        else {
            binding.loginButton.setEnabled(false);
        }
    }

    /**
     * Does nothing without a listener. When loading starts, the keyboard is hidden before the
     * listener is told.
     */
    private void setLoading(boolean loading) {
        if(listener != null) {
            if(loading) {
                KeyboardHelper.hideKeyboard(binding.getRoot());
            }
            listener.onLoadingChanged(loading);
        }
    }

    /**
     * Callbacks for the host screen. Success and failure arrive from main-thread subscriber
     * callbacks, after setLoading(false) has already been reported.
     */
    public interface ResetPasswordListener {
        void onLoadingChanged(boolean loading);
        void onResetSucceeded();
        void onResetFailed();
    }
}
