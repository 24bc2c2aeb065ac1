/*
 * Modal prompt with an image, an optional title, a message and one of three button layouts.
 * Setters store values in fields and push them to views only once the views exist, so they work
 * before or after the dialog is shown. onCreate inflates the layout and applies every stored
 * value. Button clicks dismiss the dialog and then call the yes or no listener, while cancel and
 * dismiss events go to their own listeners. After the first layout pass the message height is
 * clamped, and it becomes scrollable when clamped down.
 */
package com.belrotec.android.yosemite.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotec.magicbunny.R;

public class PopupDialog extends ActivityDialog implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {
    public enum ePopupDialogImage {ePopupDialogBonnySmile, ePopupDialogBonnyCry};
    /**
     * None shows no buttons, Yes shows only the left yes button, and YesNo shows the yes and no
     * buttons.
     */
    public enum ePopupDialogStyle {ePopupDialogNone, ePopupDialogYes, ePopupDialogYesNo};

    private ImageView bonnyImage;
    private TextView titleText;
    private View spacer;
    private TextView contentText;
    /**
     * The left yes button serves the single-button style, while yesButton pairs with noButton.
     */
    private Button yesLeftButton;
    private Button yesButton;
    private Button noButton;

    //default values
    private ePopupDialogImage image = ePopupDialogImage.ePopupDialogBonnySmile;
    private ePopupDialogStyle style = ePopupDialogStyle.ePopupDialogYesNo;
    private String title = "提示";
    private String message = "消息";
    private String yesLeftText = "确定";
    private String yesText = "确定";
    private String noText = "取消";
    /**
     * Only stored by setResult and returned by getResult; no click in this class sets it.
     */
    private int result = 0;

    private DialogHook yesListener;
    private DialogAction noListener;
    private DialogCallback cancelListener;
    private DialogListener dismissListener;

    /**
     * Pixel bounds applied in onGlobalLayout.
     */
    private int minContentHeight = 60;
    private  int maxContentHeight = 200;

    public PopupDialog(Context context) {
        super(context);
    }

    /**
     * The null checks allow this to be called before onCreate has bound the views.
     */
    private void updateButtonTexts() {
        if (yesLeftButton != null) {
            yesLeftButton.setText(yesLeftText);
        }

        if (yesButton != null) {
            yesButton.setText(yesText);
        }

        if (noButton != null) {
            noButton.setText(noText);
        }
    }

    public void setImage(ePopupDialogImage image) {
        this.image = image;
        if (bonnyImage != null) {
            if (this.image == ePopupDialogImage.ePopupDialogBonnySmile) {
                bonnyImage.setImageResource(R.mipmap.bonny_smile);
            } else {
                bonnyImage.setImageResource(R.mipmap.bonny_cry);
            }
        }
    }

    /**
     * title must be non-null, since equals is called on it. An empty title hides both the title
     * and the spacer.
     */
    public void setTitleAndMessage(String title, String message) {
        this.title = title;
        this.message = message;

        if (titleText != null && spacer != null) {
            if (this.title.equals("")) {
                titleText.setVisibility(View.GONE);
                spacer.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                spacer.setVisibility(View.VISIBLE);
                titleText.setText(this.title);
            }
        }
        if (contentText != null ) {
            contentText.setText (this.message);
        }
    }

    /**
     * Only drops the caller's listeners. The dialog stays registered as its own cancel and dismiss
     * listener, so those events still arrive but go nowhere.
     */
    public void clearListeners() {
        yesListener = null;
        noListener = null;

        cancelListener = null;
        dismissListener = null ;
    }

    public int getResult() {
        return result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel, such as a back press, also dismisses the dialog, so the dismiss listener follows
        // it.
        if (cancelListener != null) {
            cancelListener.onDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the yes or no listener runs. Both yes buttons lead to the
        // same yesListener.
        dismiss();
        if (v == yesLeftButton || v == yesButton ) {
            // on yes clicked
            if (yesListener != null) {
                yesListener.onDialog(this);
            }
        } else if (v == noButton) {
            // on no clicked
            if ( noListener != null) {
                noListener.onDialog(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // inflateContent comes from the parent dialog class and returns the root view of this
        // layout.
        View content = inflateContent(savedInstanceState, R.layout.popup_dialog);
        getWindow().setBackgroundDrawableResource(R.color.color_alpha);
        bonnyImage = (ImageView) content.findViewById(R.id.bonnyImg);
        titleText = (TextView) content.findViewById(R.id.titleText);
        spacer = content.findViewById(R.id.space);
        contentText = (TextView) content.findViewById(R.id.contentText);

        yesLeftButton = (Button) content.findViewById(R.id.yesLBtn);
        yesButton = (Button) content.findViewById(R.id.yesBtn);
        noButton = (Button) content.findViewById(R.id.noBtn );

        //set on click listener
        yesLeftButton .setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        //set cancel and dismiss listener
        setOnCancelListener(this);
        // The dialog listens to itself and forwards to the caller's listeners, so those can be
        // swapped at any time.
        setOnDismissListener(this);

        //set values
        if (this.image == ePopupDialogImage.ePopupDialogBonnySmile) {
            bonnyImage.setImageResource(R.mipmap.bonny_smile);
        } else {
            bonnyImage.setImageResource(R.mipmap.bonny_cry);
        }

        if (style == ePopupDialogStyle.ePopupDialogNone) {
            yesLeftButton.setVisibility(View.GONE);
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
        } else if (style == ePopupDialogStyle.ePopupDialogYes) {
            yesLeftButton.setVisibility(View.VISIBLE);
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
        } else if (style == ePopupDialogStyle.ePopupDialogYesNo) {
            yesLeftButton.setVisibility(View.GONE);
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
        }

        if (title.equals("")) {
            titleText.setVisibility(View.GONE);
            spacer.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            spacer.setVisibility(View.VISIBLE);
            titleText.setText(this.title);
        }

        contentText.setText(message);
        // Runs last, so the stored texts override whatever text the layout defines.
        updateButtonTexts();

        //listen content view size change
        ViewTreeObserver viewTreeObserver = contentText.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDialog(this);
        }
    }

    /**
     * Runs only once because the listener removes itself at the end. Later message changes through
     * setTitleAndMessage are not clamped again, and the layout change made here does not call back
     * into it.
     */
    @Override
    public void onGlobalLayout() {
        // Example: a measured height of 30 becomes 60, 350 becomes 200 with scrolling turned on,
        // and 120 is left as it is.
        int textViewHeight = contentText.getHeight();
        Log.i(" ", "onGlobalLayout: textview的高度是 ： " + textViewHeight);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentText.getLayoutParams();
        if (textViewHeight < minContentHeight) {
            Log.i(" ", "onGlobalLayout: 高度太小  重新设置" );
            params.height = minContentHeight;
            contentText.setLayoutParams(params);
        } else if (textViewHeight > maxContentHeight) {
            Log.i(" ", "onGlobalLayout: 高度太大  重新设置" );
            params.height = maxContentHeight;
            contentText.setLayoutParams(params);
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        //移除全局布局监听器
        contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void setCancelListener(DialogCallback cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setDismissListener(DialogListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setNoListener(DialogAction noListener) {
        this.noListener = noListener;
    }

    public void setYesListener(DialogHook yesListener) {
        this.yesListener = yesListener;
    }

    /**
     * Uses the same mapping as onCreate. Before the views exist, only the field changes.
     */
    public void setStyle(ePopupDialogStyle style) {
        this.style = style;
        if (yesLeftButton != null && yesButton != null && noButton != null) {
            if (style == ePopupDialogStyle.ePopupDialogNone) {
                yesLeftButton.setVisibility(View.GONE);
                yesButton.setVisibility(View.GONE);
                noButton.setVisibility(View.GONE);
            } else if (style == ePopupDialogStyle.ePopupDialogYes) {
                yesLeftButton.setVisibility(View.VISIBLE);
                yesButton.setVisibility(View.GONE);
                noButton.setVisibility(View.GONE);
            } else if (style == ePopupDialogStyle.ePopupDialogYesNo) {
                yesLeftButton.setVisibility(View.GONE);
                yesButton.setVisibility(View.VISIBLE);
                noButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setButtonTexts(String yesLeft, String no) {
        // Both yes buttons get the same text, so the single-button and two-button layouts read
        // alike.
        yesText = yesLeftText = yesLeft;
        noText = no;
        updateButtonTexts();
    }

    public void setResult(int result) {
        this.result = result;
    }

}
