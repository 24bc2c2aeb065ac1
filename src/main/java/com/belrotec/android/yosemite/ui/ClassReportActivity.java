/*
 * Shows a class report image loaded from a URL and lets the user share it. onCreate reads the URL
 * from the intent, and Glide decodes it as a Bitmap into binding.reportImage. The listener keeps
 * the decoded bitmap in reportBitmap. The share button opens a bottom dialog only once that bitmap
 * exists. The dialog's two share buttons pass the same bitmap to WeChatImageShare.shareImage, and
 * the back button finishes the activity.
 */
package com.belrotec.android.yosemite.ui;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belrotec.android.yosemite.binding.BaseClassReportBinding;
import com.belrotec.android.yosemite.share.WeChatImageShare;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.magicbunny.R;

public class ClassReportActivity extends BaseActivity{
    /**
     * Read once from the key_report_url extra; when it is empty or missing, nothing is loaded.
     */
    private String reportUrl;
    /**
     * Null until Glide delivers the decoded image; until then the share button only logs.
     */
    private Bitmap reportBitmap;
    private BaseClassReportBinding binding;

    /**
     * Builds the dialog from dialog_wx_share. The two share buttons differ only in the boolean
     * passed last to shareImage, and each dismisses the dialog before sharing.
     */
    private void showShareDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ClassReportActivity.this, R.style.AppTheme_DimDialog);
        View v = View.inflate(ClassReportActivity.this, R.layout.dialog_wx_share, null);

        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setWindowAnimations(R.style.BottomDialogStyle);
        dialog.show();

        v.findViewById(R.id.cancelTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        v.findViewById(R.id.wxSession).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                WeChatImageShare.shareImage(ClassReportActivity.this, reportBitmap, "class_report.png", true);
            }
        });

        v.findViewById(R.id.wxTimeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                WeChatImageShare.shareImage(ClassReportActivity.this, reportBitmap, "class_report.png", false);
            }
        });
        // Copies the window's current attributes so the theme's other settings are kept, then pins
        // the dialog to the bottom at full width and content height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    protected boolean shouldHideSystemUi() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_class_report);
        reportUrl = getIntent().getStringExtra("key_report_url");
        if (!TextUtils.isEmpty(reportUrl)) {
            RequestBuilder<Bitmap> requestBuilder =  Glide.with(ClassReportActivity.this).asBitmap();
            requestBuilder.load(reportUrl);
            requestBuilder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Keeps the bitmap for sharing; returning false still lets Glide put it into
                    // reportImage with the crossfade.
                    reportBitmap = resource;
                    return false;
                }
            });
            // The image fades in over 300 ms.
            requestBuilder.transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade(300));
            requestBuilder.into(binding.reportImage);
        }
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportBitmap != null) {
                    showShareDialog();
                } else {
                    com.tencent.mars.xlog.Log.d("ClassReportActivity", "bitmap is not ready, no response");
                }
            }
        });
        binding.backButton.setOnClickListener(v -> {
            com.tencent.mars.xlog.Log.d("ClassReportActivity", "backBtn clicked , back to course info page from class report page");
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Nothing extra is saved, so a recreated activity loads the image again from the intent's URL
     * in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
