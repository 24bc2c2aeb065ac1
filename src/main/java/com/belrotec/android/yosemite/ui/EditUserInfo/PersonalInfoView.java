/*
 * A header view with a back button, a name label and paired man and woman buttons. Tapping either
 * button of a pair highlights that side and reports the choice to one GenderChooseListener. All
 * three constructors inflate the same layout into this view and colour the pair from the session
 * gender, so the first highlight matches the stored user. The owning fragment reads backButton
 * directly and turns the buttons on once its data is ready.
 */
package com.belrotec.android.yosemite.ui.EditUserInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.magicbunny.R;

public class PersonalInfoView extends RelativeLayout implements View.OnClickListener {
    public PersonalInfoView(Context context) {
        super(context);
        initView(context);
    }

    public PersonalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public interface GenderChooseListener {
        void onGenderChosen(int gender);
    }

    /**
     * Public so the host can attach its own click handler.
     */
    public View backButton;
    private TextView nameText;
    private ImageButton manButton;
    private ImageButton womanButton;
    private Button manNameButton;
    private Button womanNameButton;

    /**
     * Called from onClick without a null check, so it must be set before any gender button can be
     * tapped.
     */
    private GenderChooseListener genderListener;


    private void initView(Context context) {
        // Passing true for attachToRoot puts the layout's views inside this RelativeLayout, which
        // lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.personalinfolayout, this, true);
        backButton = findViewById(R.id.backBtn);
        nameText = findViewById(R.id.nameText);
        manButton = findViewById(R.id.manButton);
        womanButton = findViewById(R.id.womanButton);
        manNameButton = findViewById(R.id.manNameButton);
        womanNameButton = findViewById(R.id.womanNameButton);

        manButton.setOnClickListener(PersonalInfoView.this);
        manNameButton.setOnClickListener(PersonalInfoView.this);
        womanButton.setOnClickListener(PersonalInfoView.this);
        womanNameButton.setOnClickListener(PersonalInfoView.this);
        setUpButton(UserSession.getInstance().getGender());
    }

    /**
     * Only 0 selects the woman side; 1, -1 or any other value highlights the man side.
     */
    private void setUpButton(int gender) {
        if (gender == 0) {
            womanButton.setBackgroundResource(R.drawable.iconcircleyellow);
            womanNameButton.setTextColor(getResources().getColor(R.color.color_btn_enable));
            manButton.setBackgroundResource(R.drawable.iconcirclegray);
            manNameButton.setTextColor(getResources().getColor(R.color.color_gray));
        } else {
            manButton.setBackgroundResource(R.drawable.iconcircleyellow);
            manNameButton.setTextColor(getResources().getColor(R.color.color_btn_enable));
            womanButton.setBackgroundResource(R.drawable.iconcirclegray);
            womanNameButton.setTextColor(getResources().getColor(R.color.color_gray));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manButton:
            case R.id.manNameButton:
                // The listener receives 2 for man and 3 for woman, not the 1/0 values that
                // setUpButton takes. The label goes back to the title text, replacing any name
                // shown through setName.
                setUpButton(1);
                nameText.setText(R.string.edit_userinfo_title);
                genderListener.onGenderChosen(2);
                break;
            case R.id.womanButton:
            case R.id.womanNameButton:
                setUpButton(0);
                nameText.setText(R.string.edit_userinfo_title);
                genderListener.onGenderChosen(3);
                break;
            default:
                break;
        }
    }

    /**
     * Covers both buttons of each pair, since either one triggers a gender change.
     */
    public void setButtonEnable(boolean enable) {
        womanButton.setEnabled(enable);
        womanNameButton.setEnabled(enable);
        manButton.setEnabled(enable);
        manNameButton.setEnabled(enable);
    }

    public void setChooseGenderListener(GenderChooseListener listener) {
        this.genderListener = listener;
    }

    public void setName(String name) {
        nameText.setText(name);
    }
}
