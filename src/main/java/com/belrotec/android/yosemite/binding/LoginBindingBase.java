/*
 * Exposes ten views of a bound layout as public final fields, assigned once by the constructor
 * from the fourteen view parameters a subclass supplies. Callers reach the inputs and buttons
 * through these fields, and nothing here binds data to them. The three icon ImageViews and the
 * phone layout are received but not kept as fields.
 */
package com.belrotec.android.yosemite.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class LoginBindingBase extends ViewDataBinding {

    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView forgetPasswordText;
    @NonNull
    public final android.widget.Button loginButton;
    @NonNull
    public final android.widget.TextView loginSwitchText;
    @NonNull
    public final android.support.constraint.ConstraintLayout passwordLayout;
    @NonNull
    public final android.widget.EditText passwordInput;
    @NonNull
    public final android.widget.EditText phoneInput;
    @NonNull
    public final android.widget.Button sendCodeButton;
    @NonNull
    public final android.support.constraint.ConstraintLayout verifyCodeLayout;
    @NonNull
    public final android.widget.EditText verifyCodeInput;

    /**
     * Several parameters are renamed as fields: forgetPassword becomes forgetPasswordText,
     * loginSwitch becomes loginSwitchText, and the EditText parameters passwordText, phoneText and
     * verifyCodeText become passwordInput, phoneInput and verifyCodeInput. The three
     * ConstraintLayout and three EditText parameters share types, so a misordered call still
     * compiles.
     */
    protected LoginBindingBase(Object bindingComponent, View root, int localFieldCount,
            android.widget.RelativeLayout rootLayout, android.widget.TextView forgetPassword,
            android.widget.Button loginButton, android.widget.TextView loginSwitch,
            android.widget.ImageView passwordIcon, android.support.constraint.ConstraintLayout passwordLayout,
            android.widget.EditText passwordText, android.widget.ImageView phoneIcon,
            android.support.constraint.ConstraintLayout phoneLayout, android.widget.EditText phoneText,
            android.widget.Button sendCodeButton, android.widget.ImageView verifyCodeIcon,
            android.support.constraint.ConstraintLayout verifyCodeLayout,
            android.widget.EditText verifyCodeText) {
        // The ViewDataBinding constructor must run before any field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.forgetPasswordText = forgetPassword;
        this.loginButton = loginButton;
        this.loginSwitchText = loginSwitch;
        this.passwordLayout = passwordLayout;
        this.passwordInput = passwordText;
        this.phoneInput = phoneText;
        this.sendCodeButton = sendCodeButton;
        this.verifyCodeLayout = verifyCodeLayout;
        this.verifyCodeInput = verifyCodeText;
    }

}
