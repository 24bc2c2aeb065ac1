/*
 * Shows either a logged-out panel, whose default icon and name open LoginActivity, or a logged-in
 * panel with avatar, gender, name, student number and trophy count. While its view exists, it
 * listens to UserSession: login changes reset the fields and swap the visible container, and user
 * changes refill the fields. onStart also refills them each time the fragment starts. Clicks on
 * the profile views open user info, and the trophy area opens a web page, both through the hosting
 * MainActivity.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.models.SiteConfig;
import com.belrotec.magicbunny.R;

public class PanelUserInfo extends BaseFragment implements UserSession.LoginStateListener, UserSession.UserChangeListener, View.OnClickListener {

    private ImageView defIcon;
    private TextView defName;
    private ConstraintLayout unloginInfo;
    private ConstraintLayout loginInfo;
    private ImageView icon;
    private ImageView gender;
    private ImageView editButton;
    private TextView nameText;
    private TextView userIdText;
    private View trophyView;
    private TextView trophyText;

    /**
     * Clears every field (image resource 0, blank texts, the bare student-number prefix), then
     * shows exactly one of the two containers according to the session.
     */
    private void showLoginState() {
        icon.setImageResource(0);
        gender.setImageResource(0);
        nameText.setText("");
        userIdText.setText("学号：");
        trophyText.setText("");
        if (!UserSession.getInstance().isLoggedIn()) {
            unloginInfo.setVisibility(View.VISIBLE);
            loginInfo.setVisibility(View.GONE);

        } else {
            unloginInfo.setVisibility(View.GONE);
            loginInfo.setVisibility(View.VISIBLE);

        }
    }
    private void bindUserInfo() {
        icon.setImageResource(UserSession.getInstance().getAvatar());
        gender.setImageResource(UserSession.getInstance().getGenderAvatar());
        nameText.setText(UserSession.getInstance().getUserName());
        userIdText.setText("学号：" + UserSession.getInstance().getStudentId());
        trophyText.setText(String.valueOf(UserSession.getInstance().getTrophyNumber()));
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        showLoginState();
    }

    @Override
    public void onUserInfoChanged() {
        bindUserInfo();
    }

    @Override
    public void onClick(View view) {
        // The casts require the host activity to be MainActivity. Profile views open user info
        // only while logged in, and the trophy page opens with a null title, so no title extra is
        // sent.
        if (view == defIcon || view == defName) {
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
        } else if (view == icon || view == gender || view == editButton || view == nameText || view == userIdText) {
            if (UserSession.getInstance().isLoggedIn()) {
                ((MainActivity)activity).openUserInfo();
            }
        } else if (view == trophyView) {
            ((MainActivity)activity).openWebPage(SiteConfig.getInstance().getTrophyMallExplainUrl(), null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.panel_userinfo, container, false);

        unloginInfo = root.findViewById(R.id.unlogininfo);
        defIcon = root.findViewById(R.id.defIcon);
        defName = root.findViewById(R.id.defName);
        loginInfo = root.findViewById(R.id.logininfo);

        icon = root.findViewById(R.id.icon);
        gender = root.findViewById(R.id.gender);
        editButton = root.findViewById(R.id.edit);
        nameText = root.findViewById(R.id.name);
        userIdText = root.findViewById(R.id.userId);
        defIcon.setOnClickListener(this);
        defName.setOnClickListener(this);
        icon.setOnClickListener(this);
        gender.setOnClickListener(this);
        editButton.setOnClickListener(this);
        nameText.setOnClickListener(this);
        userIdText.setOnClickListener(this);

        trophyView = root.findViewById(R.id.trophyView);
        trophyView.setOnClickListener(this);
        trophyText = root.findViewById(R.id.trophyText);
        trophyView.setVisibility(View.VISIBLE);
        // Listeners are added here and removed in onDestroyView, matching the view's lifetime;
        // showLoginState then sets the initial visibility.
        UserSession.getInstance().addLoginListener(this);
        UserSession.getInstance().addUserListener(this);
        showLoginState();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserSession.getInstance().removeLoginListener(this);
        UserSession.getInstance().removeUserListener(this);
    }
    @Override
    public void onStart() {
        super.onStart();
        bindUserInfo();
    }
}
