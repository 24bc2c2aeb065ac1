/*
 * A share sheet anchored to the bottom of the screen that shows an image loaded from a URL and
 * sends the loaded bitmap to WeChat through a session button or a timeline button. loadShareImage
 * opens the dialog and starts the Glide load. The request listener keeps the decoded bitmap in
 * shareBitmap, and the two share buttons dismiss the dialog and hand that bitmap to
 * WeChatImageShare. A tap made before any load has finished only closes the dialog.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belrotec.android.yosemite.base.ActivityDialog;
import com.belrotec.android.yosemite.share.WeChatImageShare;
import com.belrotec.magicbunny.R;

public class WxShareDialog extends ActivityDialog implements View.OnClickListener {

    private ImageView shareImage;
    private LinearLayout wxSessionButton;
    private LinearLayout wxTimelineButton;
    private TextView cancelButton;
    /**
     * Set only when a Glide load succeeds, and kept until the next successful load replaces it.
     */
    private Bitmap shareBitmap;

    public WxShareDialog(Context context){
        super(context, R.style.AppTheme_DimDialog);
    }

    @Override
    public void onClick(View view) {
        // The session button passes true as the last argument and the timeline button passes
        // false. In each case the dialog closes first, and nothing is shared while shareBitmap is
        // still null.
        if (view == wxSessionButton) {
            if (isShowing()) {
                dismiss();
            }
            if (shareBitmap != null) {
                WeChatImageShare.shareImage(activity, shareBitmap, "share.png", true);
            }
        } else if (view == wxTimelineButton) {
            if (isShowing()) {
                dismiss();
            }
            if (shareBitmap != null) {
                WeChatImageShare.shareImage(activity, shareBitmap, "share.png", false);
            }
        } else if (view == cancelButton) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = View.inflate(activity, R.layout.dialog_wx_share, null);
        setContentView(content);

        /*
         ** 设置布局显示
         */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only gravity and size change. With
        // both sizes at MATCH_PARENT the window fills the screen, and the animation style set
        // below runs when it opens and closes.
        params.copyFrom(this.getWindow().getAttributes());
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);
        /*
         ** 设置窗口动画
         */

        this.getWindow().setWindowAnimations(R.style.BottomDialogStyle);

        shareImage = content.findViewById(R.id.shareImage);
        wxSessionButton = content.findViewById(R.id.wxSession);
        wxTimelineButton = content.findViewById(R.id.wxTimeline);
        cancelButton = content.findViewById(R.id.cancelTxt);

        wxSessionButton.setOnClickListener(this);
        wxTimelineButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void loadShareImage(String url){
        // The dialog is shown even for an empty or null URL. In that case no load starts and
        // shareImage keeps whatever it showed before.
        showSafely();
        shareImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Bitmap> builder = Glide.with(activity).asBitmap();
            builder.load(url);
            // Returning false from both callbacks lets Glide go on to deliver the result or the
            // failure to shareImage itself.
            builder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    shareBitmap = resource;
                    return false;
                }
            });
            // Fades the image in over 300 milliseconds.
            builder.transition(BitmapTransitionOptions.withCrossFade(300));
            builder.into(shareImage);
        }
    }
}
