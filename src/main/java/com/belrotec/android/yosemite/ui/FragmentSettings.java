/*
 * Settings tab showing the login state, the app version, an optional promotional GIF, and logout
 * and account-removal actions. onCreateView wires the views and two confirmation dialogs. It then
 * subscribes to UserSession login changes and SiteConfig changes, which re-run updateLoginState
 * and updatePromoteView. onDestroyView removes both subscriptions, unbinds the title and dismisses
 * the dialogs. Logout goes through the server first; only a successful response uploads logs and
 * clears the local session.
 */
package com.belrotec.android.yosemite.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.DialogHook;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.SiteConfig;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.ServerEnvironment;
import com.belrotec.android.yosemite.utils.AppUtils;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

public class FragmentSettings extends MainTabFragment implements UserSession.LoginStateListener,
        View.OnClickListener, SiteConfig.ConfigListener {

    private TextView titleView;
    private ImageView promoteView;
    private LinearLayout serviceListView;
    private LinearLayout loginLayout;
    private LinearLayout unloginLayout;
    private Button logoutButton;
    private TextView logoutUserView;
    private TextView versionView;
    private PopupDialog logoutDialog;
    private PopupDialog logoutAccountDialog;

    /**
     * Both callbacks return false, so Glide goes on with its default handling: it sets the image
     * on success and runs its normal failure path otherwise.
     */
    private final RequestListener promoteListener = new RequestListener<Drawable>() {

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                    Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model,
                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    };

    /**
     * The loading dialog shows during the request and is dismissed first on both the success and
     * the error path. A non-success response is thrown so that ErrorHandler handles it in the
     * error consumer.
     */
    private void logout() {
        Log.d("belrotec", "logoutCall");
        activity.loadingDialog.show();
        RetrofitProvider.getApiService().logout().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    BaseApi.dismissDialog(activity.loadingDialog);
                    if (!response.isSuccessful()) {
                        throw new ServerException(response);
                    }

                    Log.d("belrotec", "logoutCall onSuccess");
                    // Logs are uploaded before the local session is cleared, and only after the
                    // server accepted the logout.
                    AppDirs.uploadLogs(activity);
                    UserSession.getInstance().logout();
                }, error -> {
                    Log.d("belrotec", "logoutCall onFailure: " + error.getMessage());
                    BaseApi.dismissDialog(activity.loadingDialog);
                    ErrorHandler.handleError(error);
                });
    }

    @Override
    public void onTabSelected() {
        updatePromoteView();
    }

    /**
     * The service list is always made visible. The promotion is loaded as a GIF from the
     * configured URL only when SiteConfig says to show it; otherwise its view is hidden.
     */
    public void updatePromoteView() {
        // Show promotional image.
        serviceListView.setVisibility(View.VISIBLE);
        if (SiteConfig.getInstance().isPublicityShown()) {
            promoteView.setVisibility(View.VISIBLE);

            RequestBuilder<GifDrawable> requestBuilder = Glide.with(this).asGif();
            requestBuilder.listener(promoteListener);
            requestBuilder.load(SiteConfig.getInstance().getPublicityUrl());
            requestBuilder.into(promoteView);
        } else {
            promoteView.setVisibility(View.GONE);
        }
    }

    /**
     * The logged-out layout is always hidden here. The logged-in layout is visible only while
     * UserSession reports a login.
     */
    public void updateLoginState() {
        unloginLayout.setVisibility(View.GONE);

        if (!UserSession.getInstance().isLoggedIn()) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == logoutButton) {
            logoutDialog.show();
        } else if (view == promoteView) {
            // A logged-out user tapping the promotion goes to the login screen. A logged-in user
            // gets the redirect URL opened through MainActivity, which assumes the host activity
            // is a MainActivity.
            if (!UserSession.getInstance().isLoggedIn()) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
            } else {
                ((MainActivity) activity).openWebPage(SiteConfig.getInstance().getPublicityRedirect(), null);
            }
        } else if (view == logoutUserView) {
            // Opens an informational dialog only; its single button just dismisses it.
            logoutAccountDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        titleView = view.findViewById(R.id.title);

        // user info.
        LinearLayout userInfoLayout = view.findViewById(R.id.userInfo);
        promoteView = view.findViewById(R.id.promote);
        promoteView.setOnClickListener(this);

        serviceListView = view.findViewById(R.id.serviceList);
        unloginLayout = view.findViewById(R.id.unlogin);
        loginLayout = view.findViewById(R.id.login);
        logoutButton = view.findViewById(R.id.btnLogout);
        logoutUserView = view.findViewById(R.id.tvLogoutUser);
        versionView = view.findViewById(R.id.tvVersion);
        versionView.setText("版本号：" + AppUtils.getVersionName());

        logoutButton.setOnClickListener(this);
        logoutUserView.setOnClickListener(this);

        // The account-removal entry appears only for one specific distribution channel value.
        // equals is called on getChannel(), so the channel must not be null here.
        if (DeviceInfo.getInstance().getChannel().equals("oppo")) {
            logoutUserView.setVisibility(View.VISIBLE);
        } else {
            logoutUserView.setVisibility(View.GONE);
        }

        // Logout dialog.
        logoutDialog = new PopupDialog(activity);
        logoutDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnyCry);
        logoutDialog.setTitleAndMessage("", activity.getString(R.string.logout_tips));
        // Confirming this dialog starts the server logout. The dialog uses PopupDialog's default
        // style, unlike the one-button account dialog below.
        logoutDialog.setYesListener(new DialogHook() {
            @Override
            public void onDialog(Dialog dialog) {
                // do logout.
                logout();
            }
        });
        logoutAccountDialog = new PopupDialog(activity);
        logoutAccountDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnyCry);
        // Single-button style; the yes-listener below only dismisses, so no account action runs
        // from this screen.
        logoutAccountDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYes);
        logoutAccountDialog.setTitleAndMessage("注销账号", activity.getString(R.string.logout_user_tips));
        logoutAccountDialog.setYesListener(new DialogHook() {
            @Override
            public void onDialog(Dialog dialog) {
                // close
                dialog.dismiss();
            }
        });

        // Update content from server info.
        ServerEnvironment.bindText(titleView, R.string.settings_title);

        // Update the UI.
        UserSession.getInstance().addLoginListener(this);
        // The login listener is registered before this first update, so later login changes also
        // call updateLoginState.
        updateLoginState();

        // Update content from server info.
        SiteConfig.getInstance().setListener(this);
        // Runs once at creation. SiteConfig changes call it again through onConfigChanged, and tab
        // selection calls it through onTabSelected.
        updatePromoteView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        UserSession.getInstance().removeLoginListener(this);
        // Clears the listener set in onCreateView, so config changes stop reaching this destroyed
        // view.
        SiteConfig.getInstance().clearListener();
        ServerEnvironment.unbindText(titleView);
        BaseApi.dismissDialog(logoutDialog);
        BaseApi.dismissDialog(logoutAccountDialog);
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        updateLoginState();
    }

    @Override
    public void onConfigChanged() {
        updatePromoteView();
    }
}
