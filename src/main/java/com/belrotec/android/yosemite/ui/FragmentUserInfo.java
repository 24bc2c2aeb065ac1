/*
 * Shows the current user's avatar, name, gender and birthday from the UserSession singleton, plus
 * the app version, and routes taps to the editing screen or to the protocol and privacy pages.
 * onCreateView binds the views and registers this fragment as a session listener. onStart and each
 * onUserInfoChanged callback redraw the fields through refreshUserInfo. onDestroyView removes the
 * listener again. refreshUserInfo needs the views to be bound first, which the lifecycle order of
 * onCreateView before onStart provides.
 */
package com.belrotec.android.yosemite.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.ui.EditUserInfo.FragmentEditUserInfo;
import com.belrotec.android.yosemite.utils.AppUtils;
import com.belrotec.magicbunny.R;

public class FragmentUserInfo extends BaseFragment implements UserSession.UserChangeListener, View.OnClickListener {

    private TextView nameView;
    private TextView genderView;
    private TextView birthdayView;
    private ImageView iconView;
    private Button versionButton;

    private View userIconView;
    private View userInfoView;
    private View backButton;

    /**
     * Reads all four values from the session on every call, so the screen always shows what the
     * session holds at that moment.
     */
    private void refreshUserInfo() {
        iconView.setImageResource(UserSession.getInstance().getAvatar());
        nameView.setText(UserSession.getInstance().getUserName());
        genderView.setText(UserSession.getInstance().getGenderText());
        birthdayView.setText(UserSession.getInstance().getBirthday());
    }

    @Override
    public void onUserInfoChanged() {
        refreshUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView so the session stops calling
        // refreshUserInfo on views from a destroyed hierarchy.
        UserSession.getInstance().removeUserListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshUserInfo();
    }

    public void openEditUserInfo() {
        // Pushes the editing screen through MainActivity.addFragment, so this fragment must be
        // hosted by that activity or the cast fails.
        FragmentEditUserInfo fragment = new FragmentEditUserInfo();
        ((MainActivity)activity).addFragment(fragment);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            goBack();
            return;
        }

        // The avatar area and the text block both lead to the same editing screen.
        if (v == userIconView || v == userInfoView) {
            openEditUserInfo();
            return;
        }
        if (v == protocolButton){
            if (activity != null) {
                WebPageLauncher.openProtocolWeb(activity);
            }
        }else if (v == privacyButton){
            if (activity != null) {
                WebPageLauncher.openPrivacyWeb(activity);
            }
        }

    }

    private Button protocolButton;
    private Button privacyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_userinfo, container, false);

        backButton = rootView.findViewById(R.id.backBtn);
        userIconView = rootView.findViewById(R.id.userIconView);

        iconView = rootView.findViewById(R.id.icon);
        userInfoView = rootView.findViewById(R.id.userInfoView);

        nameView = rootView.findViewById(R.id.name);
        genderView = rootView.findViewById(R.id.gender);
        birthdayView = rootView.findViewById(R.id.birthday);
        backButton.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        userInfoView.setOnClickListener(this);

        versionButton = rootView.findViewById(R.id.btnVersion);
        protocolButton = rootView.findViewById(R.id.btnProtocal);
        privacyButton = rootView.findViewById(R.id.btnPrivacy);


        // Builds the label from the localized version prefix, the version name and the version
        // code in full-width parentheses. For example, name 1.4.0 and code 27 give the prefix
        // followed by "1.4.0（27）".
        versionButton.setText(activity.getString(R.string.version) + AppUtils.getVersionName()
        + "（" + AppUtils.getVersionCode() + "）");

        protocolButton.setOnClickListener(this);

        privacyButton.setOnClickListener(this);

        UserSession.getInstance().addUserListener(this);

        return rootView;
    }

}
