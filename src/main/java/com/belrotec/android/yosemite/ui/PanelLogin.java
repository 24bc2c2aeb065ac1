/*
 * Shows a login panel whose button opens LoginActivity.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.magicbunny.R;

public class PanelLogin extends BaseFragment implements View.OnClickListener{

    private Button loginButton;
    /**
     * The fragment is the button's click listener, so a click opens the login screen only when the
     * view is loginButton.
     */
    @Override
    public void onClick(View view){
        if(view == loginButton){
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // loginButton must be looked up here because onClick compares against it.
        View root = inflater.inflate(R.layout.panel_login, container, false);
        loginButton = root.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        return root;
    }
}
