package com.belrotec.android.yosemite.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds a phone field and a code field. The login button is enabled only while both pass their
 * checks, and the send-code button starts a server request followed by a resend countdown. The
 * login button is public so the owner can attach its own click handling and read the inputs
 * through the two getters.
 */
public class LoginCode extends RelativeLayout{
    private EditText phoneField;
    private EditText codeField;
    private Button sendCodeButton;
    public Button loginButton;
    /**
     * Blocks a second request while one is in flight or the countdown runs. The click handler sets
     * it false, and only resetSendCodeButton sets it back to true.
     */
    private boolean canSendCode;
    /**
     * phoneExisted and codeExisted are the two conditions updateLoginButton combines. The setters
     * let the owner change them without editing the fields' text.
     */
    private boolean phoneExisted;
    private boolean codeExisted;
    private ResendTimer countDownTimer;

    public String getCodeString(){
        return codeField.getText().toString();
    }

    public String getPhoneString(){
        return phoneField.getText().toString();
    }

    public void setCodeExisted(boolean codeExisted) {
        this.codeExisted = codeExisted;
    }

    public void setPhoneExisted(boolean phoneExisted) {
        this.phoneExisted = phoneExisted;
    }

    protected class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick (long millisUntilFinished) {
            // Integer division shows whole seconds left, so 42500 ms remaining shows 42.
            sendCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish () {
            // When the countdown ends, sending is allowed again and the button text is restored.
            resetSendCodeButton();
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.login_code, this, true);
        canSendCode = true;
        phoneField = this.findViewById(R.id.phoneText);
        codeField = this.findViewById(R.id.verifyCodeText);
        sendCodeButton = this.findViewById(R.id.sendCodeButton);
        // Starts disabled until the phone watcher sees a valid number.
        sendCodeButton.setEnabled(false);
        loginButton = this.findViewById(R.id.loginButton);
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = phoneField.getText().toString();
                // a valid phone number is an 11-digit integer
                java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("^[1-9]\\d*$");
                // The pattern accepts digits only with no leading zero, and the length check makes
                // it exactly 11. For example, "13800000000" passes, while "03800000000" or a
                // 10-digit entry fails.
                if ( pattern.matcher(text).matches() && text.length() == 11) {
                    sendCodeButton.setEnabled(true);
                    phoneExisted = true;
                    // Moves the cursor to the code field as soon as the number is complete.
                    codeField.requestFocus();
                } else {
                    phoneExisted = false;
                    // resetSendCodeButton re-enables the button and sets canSendCode to true, so
                    // the disable must come after it. Cancelling the timer stops onTick from
                    // overwriting the restored text.
                    resetSendCodeButton();
                    sendCodeButton.setEnabled(false);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
                updateLoginButton();
            }
        });

        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = codeField.getText().toString();
                // Any entry of four or more characters counts as a code, with no check on digits.
                if (text.length() < 4) {
                    codeExisted = false;
                } else {
                    codeExisted = true;
                }
                updateLoginButton();
            }
        });

        sendCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a request is pending or the countdown runs.
                if (canSendCode) {
                    canSendCode = false;
                    requestLoginCode();
                }
            }
        });
    }

    private void resetSendCodeButton() {
        canSendCode = true;
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(R.string.login_sendcode);
    }

    private void updateLoginButton() {
        if (phoneExisted && codeExisted) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private void requestLoginCode() {
        Log.d("belrotec","getLoginCodeCall");
        RetrofitProvider.getApiService().requestLoginCode(phoneField.getText().toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                if (!response.isSuccessful()) {
                    // RxJava routes an exception thrown in the success callback to the error
                    // callback below. An HTTP error status therefore resets the button and shows a
                    // toast, just like a network failure.
                    throw new ServerException(response);
                }
                Log.d("belrotec","getLoginCodeCall onSuccess: " + response.toString());
                // canSendCode stays false here. Only the timer's onFinish sets it back, after 60
                // seconds of one-second ticks.
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(R.string.login_sendcode_complete);
                countDownTimer = new ResendTimer(60 * 1000, 1000);
                countDownTimer.start();
            }, t -> {
                Log.d("belrotec","getLoginCodeCall onFailure: " + t.getMessage());
                // A failed request lets the user try again at once.
                resetSendCodeButton();
                ToastUtils.showToast(ErrorHandler.toResultException(t).message);
        });
    }

    /** A closed screen stops the countdown, so it no longer updates this view. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public LoginCode(Context context) {
        super(context);
        // All three constructors inflate the same layout through initViews, so the view works the
        // same whether built in code or from XML.
        initViews(context);
    }

    public LoginCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
