/*
 * A simpler login panel that inflates a phone-and-password layout and finds its three views by id.
 * Two text watchers recompute phone and password validity on each edit, and updateLoginButton
 * enables the public login button only when both hold. Click handling and the actual login are
 * left to whoever holds loginButton.
 */
package com.belrotec.android.yosemite.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.belrotec.magicbunny.R;

import java.util.regex.Pattern;

public class LoginPassword extends RelativeLayout {

    private EditText phoneField;

    private EditText passwordField;

    /**
     * Public so that the host can attach the click handler, which this class never sets.
     */
    public Button loginButton;

    private boolean phoneValid;
    private boolean passwordValid;


    public LoginPassword(Context context) {
        super(context);
        initViews(context);
    }

    public LoginPassword(Context context, AttributeSet attr){
        super(context, attr);
        initViews(context);
    }
    public LoginPassword(Context context, AttributeSet attr, int defStyle){
        super(context, attr, defStyle);
        initViews(context);
    }

    /**
     * Inflates the layout into this view, so the findViewById lookups below search the inflated
     * children.
     */
    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.login_password, this, true);

        phoneField = findViewById(R.id.phoneTextField);
        passwordField = findViewById(R.id.passwordTextField);
        loginButton = findViewById(R.id.loginButton);

        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String phone = phoneField.getText().toString();
                // The pattern accepts 11 digits that begin with one of the listed prefixes. For
                // example, "13812345678" matches through 13[0-9], while "15412345678" fails
                // because 15[^4] rejects a 4 after 15.
                if (Pattern.compile("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$").matcher(phone).matches()) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                updateLoginButton();
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // 字符串是否为空
                int length = passwordField.getText().toString().length();
                // Any non-empty password counts as valid here, with no minimum length.
                if(length > 0) { //密码符合特征
                    passwordValid = true;
                } else {
                    passwordValid = false;
                }
                updateLoginButton();
            }
        });

    }

    // 并根据两个用户输入的状态，完成login按钮的active/grey变化，在afterTextChanged监听着内调用update按钮状态
    private void updateLoginButton(){
        // The button is enabled only when both flags are set after the latest edit to either
        // field.
        if(phoneValid && passwordValid) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }

    }

}
