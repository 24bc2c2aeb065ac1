/*
 * Service panel whose four tappable layouts share one click handler, which compares the tapped
 * view against each layout. Three of them open web pages in MainActivity; the teacher page opens
 * only when logged in, and otherwise the login screen is started. The fourth shows a popup
 * prepared when the view is created.
 */
package com.belrotec.android.yosemite.magicbunny;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.binding.ServiceBindingBase;
import com.belrotec.android.yosemite.models.SiteConfig;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.ui.LoginActivity;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.magicbunny.R;

public class PanelServiceList extends BaseFragment implements View.OnClickListener {
    private ServiceBindingBase binding;
    private PopupDialog callDialog;

    @Override
    public void onClick(View v) {
        // Identity comparison works because each layout registered this same listener in
        // onCreateView.
        if (v == binding.serviceTeacherLayout) {
            // When logged out, the login screen opens instead of the teacher page; the other two
            // pages open either way.
            if (!UserSession.getInstance().isLoggedIn()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                ((MainActivity) activity).openWebPage(UserSession.getInstance().getTeacherRedirect(), null);
            }
        } else if (v == binding.serviceDescLayout) {
            ((MainActivity) activity).openWebPage(SiteConfig.getInstance().getClassGuideUrl(), null);
        } else if (v == binding.serviceTrophyMallLayout) {
            ((MainActivity) activity).openWebPage(SiteConfig.getInstance().getTrophyMallUrl(), null);
        } else if (v == binding.questionPutLayout) {
            // The one dialog built in onCreateView is reused on every tap.
            callDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.panel_service_list, container, false);
        binding.serviceTeacherLayout.setOnClickListener(this);
        binding.serviceDescLayout.setOnClickListener(this);
        binding.serviceTrophyMallLayout.setOnClickListener(this);
        binding.questionPutLayout.setOnClickListener(this);
        // Built once per view with an image, a single yes button and the call_about message under
        // an empty title; yes only dismisses it.
        callDialog = new PopupDialog(activity);
        callDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnySmile);
        callDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYes);
        callDialog.setTitleAndMessage("", activity.getString(R.string.call_about));
        callDialog.setYesListener(dialog -> dialog.dismiss());
        return binding.getRoot();
    }
}
