/*
 * Hosts the login screen. A LoginLayout performs the actual login and reports back through
 * LoginListener, while this activity handles navigation, the loading dialog and the result
 * returned to its caller. Success uploads logs and finishes with RESULT_OK, and back press
 * finishes with 1002. Three links open the protocol, privacy and child pages. Five quick taps on
 * the icon switch the server environment, and ServerEnvironment.bindText ties the title text to
 * the app name string.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.belrotec.android.yosemite.binding.BaseLoginBinding;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.network.ServerEnvironment;
import com.belrotec.android.yosemite.ui.view.LoginLayout;
import com.belrotec.magicbunny.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private BaseLoginBinding binding;

    /**
     * Timestamps of the last five icon taps, oldest first; zero means no tap has been recorded.
     */
    long[] clickTimes = new long[5];

    @Override
    public void onBackPressed() {
        // The caller receives this code instead of RESULT_CANCELED, and GlobalWebActivity closes
        // itself on it.
        setResult(1002);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // Shifts the window left and stores the newest tap last. Taps at 10000, 11000, 12000,
        // 13000 and 14500 ms give 14500 − 10000 = 4500 ≤ 5000, which triggers a switch. The array
        // is then zeroed, so the next switch needs five new taps.
        if (v == binding.iconImage) {

            // 快速点击5次切换服务器
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            //然后第一位结尾补上当前时间
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            //判断5秒内 连续点击
            if (clickTimes[clickTimes.length - 1] - clickTimes[0] <= 5000) {
                //重置临时点击数组
                clickTimes = new long[5];
                ServerEnvironment.switchEnvironment();

                return;
            }

        }

    }

    @Override
    protected boolean shouldHideSystemUi() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);


        binding.codeLoginView.setLoginListener(new LoginLayout.LoginListener() {
            @Override
            public void onForgetPasswordClicked() {
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                LoginActivity.this.startActivity(intent);

            }

            @Override
            public void onLoginFailed() {
            }

            @Override
            public void onLoginSucceeded() {
                AppDirs.uploadLogs(LoginActivity.this);

                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();//结束当前界面
            }

            @Override
            public void onLoadingChanged(boolean loading) {
                if (loading) {
                    loadingDialog.show();
                } else {
                    loadingDialog.dismiss();
                }
            }
        });

        binding.protocolButton.setOnClickListener(v -> {
            WebPageLauncher.openProtocolWeb(LoginActivity.this);

        });

        binding.privacyButton.setOnClickListener(v -> {
            WebPageLauncher.openPrivacyWeb(LoginActivity.this);

        });

        binding.childPrivacyButton.setOnClickListener(v -> {
            WebPageLauncher.openChildWeb(LoginActivity.this);
        });

        binding.iconImage.setOnClickListener(this);

        // onDestroy undoes this binding with unbindText on the same view.
        ServerEnvironment.bindText(binding.titleText, R.string.app_name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServerEnvironment.unbindText(binding.titleText);
    }
}
