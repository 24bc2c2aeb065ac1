/*
 * Shows the trophy mall layout and handles a single interaction: a tap on its back button calls
 * the base fragment's goBack. onCreateView inflates the layout and registers this fragment as the
 * button's click listener, and onClick compares the clicked view with that stored reference.
 */
package com.belrotec.android.yosemite.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.magicbunny.R;

public class FragmentTrophyMall extends BaseFragment implements View.OnClickListener {
    private View backButton;
    public FragmentTrophyMall() {
        // Required empty public constructor
    }


    @Override
    public void onClick(View v) {

        if (v == backButton) {
            goBack();
            return;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_trophy_mall, container, false);

        backButton = rootView.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        return rootView;
    }

}
