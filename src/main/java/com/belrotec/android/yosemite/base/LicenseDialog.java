/*
 * Non-cancelable privacy consent dialog with two screens that swap text and image in place. On the
 * agree screen, yes dismisses and reports onAgree, while no switches to the disagree screen. On
 * the disagree screen, yes returns to the agree screen, and no dismisses and reports onDisagree.
 * The agree text ends with a clickable link that opens the privacy web page. The disagreeing flag
 * records which screen is showing, and the listener is optional.
 */
package com.belrotec.android.yosemite.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.ui.WebPageLauncher;
import com.belrotec.android.yosemite.utils.SpanUtils;
import com.belrotec.magicbunny.R;

public class LicenseDialog extends Dialog {
    /**
     * Kept separately because getContext() returns a theme wrapper when a theme is given, so only
     * this field can pass the instanceof Activity check in the link handler.
     */
    private final Context mContext;
    private TextView contentText;
    private TextView noButton;
    private TextView yesButton;
    private SpannableStringBuilder privacyText;
    private TextView titleText;
    private ImageView bonnyImage;
    private AgreeListener agreeListener;
    /**
     * False on the agree screen and true on the disagree screen; both button handlers branch on
     * it.
     */
    boolean disagreeing;

    public LicenseDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_DimDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_license);
        // Back presses and outside touches cannot close it, so the buttons are the only way out.
        setCancelable(false);

        bonnyImage = findViewById(R.id.bonnyImg);
        titleText = findViewById(R.id.titleText);
        contentText = findViewById(R.id.contentText);
        yesButton = findViewById(R.id.yesBtn);
        noButton = findViewById(R.id.noBtn);


        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(getContext().getResources().getText(R.string.privacy_license_tips_content));
        spanUtils.append(getContext().getResources().getText(R.string.privacy_license_link));


        spanUtils.setClickSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                // With a non-Activity context, a tap on the link does nothing.
                if (mContext instanceof Activity) {
                    WebPageLauncher.openPrivacyWeb((Activity) mContext);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF6A00"));
                ds.setUnderlineText(false);
                // A transparent highlight stops the TextView from drawing a colored box over the
                // link while it is pressed.
                contentText.setHighlightColor(getContext().getResources().getColor(R.color.color_transparent));

            }
        });
        spanUtils.append(" ");
        // Built once here and reused each time the agree screen is shown again.
        privacyText = spanUtils.create();
        showAgreeView();

        // Without a movement method, the ClickableSpan would not receive taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance()); // 实现文本可点击

        yesButton.setOnClickListener(v -> {

            if (disagreeing) {
                disagreeing = false;
                showAgreeView();
                return;
            }

            // Dismisses before calling the listener, so onAgree runs after the dialog has been
            // asked to close.
            dismiss();

            if (agreeListener != null) {
                agreeListener.onAgree();
            }
        });

        noButton.setOnClickListener(v -> {

            if (disagreeing) {
                dismiss();
                if (agreeListener != null) {
                    agreeListener.onDisagree();
                }
                return;
            }

            disagreeing = true;
            showDisagreeView();
        });
    }

    public void setAgreeListener(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        if (window != null) {
            // Done after super.show(), which runs onCreate on first show, so the window spans the
            // screen width and wraps its content height.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showDisagreeView() {
        bonnyImage.setImageResource(R.mipmap.bonny_cry);
        titleText.setText(getContext().getResources().getText(R.string.privacy_license_tips_disagree_title));
        contentText.setText(getContext().getResources().getText(R.string.privacy_license_tips_disagree_content));
        yesButton.setText(getContext().getResources().getText(R.string.check_again));
        noButton.setText(getContext().getResources().getText(R.string.close_app));
    }

    private void showAgreeView() {
        bonnyImage.setImageResource(R.mipmap.bonny_smile);
        titleText.setText(getContext().getResources().getText(R.string.privacy_license_tips_title));
        contentText.setText(privacyText);
        yesButton.setText(getContext().getResources().getText(R.string.agree));
        noButton.setText(getContext().getResources().getText(R.string.disagree));
    }

    public interface AgreeListener {
        void onDisagree();
        void onAgree();
    }
}
