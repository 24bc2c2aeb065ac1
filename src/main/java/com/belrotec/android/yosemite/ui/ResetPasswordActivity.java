/*
 * Hosts a ResetPasswordLayout and reacts to its callbacks: the screen closes after a successful
 * reset, stays open after a failed one, and the inherited loading dialog follows the layout's
 * loading state.
 */
package com.belrotec.android.yosemite.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.belrotec.android.yosemite.binding.ResetPasswordBindingBase;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.ui.view.ResetPasswordLayout;
import com.belrotec.magicbunny.R;

public class ResetPasswordActivity extends BaseActivity {

    private ResetPasswordBindingBase binding;

    @Override
    protected boolean shouldHideSystemUi() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reset_password);
        binding.resetPassword.setResetPasswordListener(new ResetPasswordLayout.ResetPasswordListener() {
            @Override
            public void onResetSucceeded() {
                finish();
            }

            @Override
            public void onResetFailed() {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // The dialog is shown while the layout reports loading and dismissed when loading
                // ends.
                if (isLoading) {
                    loadingDialog.show();
                } else {
                    loadingDialog.dismiss();
                }
            }
        });
    }


}
