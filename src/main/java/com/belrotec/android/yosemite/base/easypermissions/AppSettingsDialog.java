/*
 * Carries the texts of a settings dialog from a fragment to a separate activity and back. A
 * fragment builds one through Builder, which sets host and context, and show() packs the four
 * texts and the flags into an Intent under the EXTRA_ keys, then starts the holder for a result.
 * On the other side, fromIntent reads the same keys back and sets only context. showDialog then
 * turns the texts into a non-cancelable AlertDialog with the caller's two listeners. The extra
 * keys must match in show() and fromIntent, or the rebuilt dialog gets null texts.
 */
package com.belrotec.android.yosemite.base.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

/**
 * A dialog that sends the user to this app's settings screen, for permissions that can no longer
 * be requested. It is shown by AppSettingsDialogHolderActivity, which returns to the fragment.
 */
public class AppSettingsDialog {
    /**
     * Passed to startActivityForResult, so the host fragment's onActivityResult sees this request
     * code when the holder finishes.
     */
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private static final String EXTRA_TITLE = "app_settings_title";
    private static final String EXTRA_RATIONALE = "app_settings_rationale";
    private static final String EXTRA_POSITIVE = "app_settings_positive";
    private static final String EXTRA_NEGATIVE = "app_settings_negative";
    private static final String EXTRA_INTENT_FLAGS = "app_settings_intent_flags";

    private final String title;
    private final String rationale;
    private final String positiveButtonText;
    private final String negativeButtonText;
    private final int intentFlags;
    /**
     * Set by Builder.build and read only by show().
     */
    private Fragment host;
    /**
     * Set by both build() and fromIntent; it is used by showDialog and by the Intent in show().
     */
    private Context context;

    private AppSettingsDialog(String title, String rationale, String positiveButtonText,
                              String negativeButtonText, int intentFlags) {
        this.title = title;
        this.rationale = rationale;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.intentFlags = intentFlags;
    }

    static AppSettingsDialog fromIntent(Intent intent, Activity activity) {
        AppSettingsDialog dialog = new AppSettingsDialog(
                intent.getStringExtra(EXTRA_TITLE),
                intent.getStringExtra(EXTRA_RATIONALE),
                intent.getStringExtra(EXTRA_POSITIVE),
                intent.getStringExtra(EXTRA_NEGATIVE),
                intent.getIntExtra(EXTRA_INTENT_FLAGS, 0));
        dialog.context = activity;
        return dialog;
    }

    /**
     * Always 0 for a built dialog, since build() passes 0; fromIntent reads the extra with 0 as
     * its default.
     */
    int getIntentFlags() {
        return intentFlags;
    }

    /**
     * Starts the holder activity; the fragment gets DEFAULT_SETTINGS_REQ_CODE back.
     */
    public void show() {
        Intent intent = new Intent(context, AppSettingsDialogHolderActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_RATIONALE, rationale)
                .putExtra(EXTRA_POSITIVE, positiveButtonText)
                .putExtra(EXTRA_NEGATIVE, negativeButtonText)
                .putExtra(EXTRA_INTENT_FLAGS, intentFlags);
        host.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
    }

    /**
     * Back and outside taps do not close this dialog, so it is closed through one of the two
     * buttons; a null listener still closes it.
     */
    AlertDialog showDialog(DialogInterface.OnClickListener positiveListener,
                           DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(positiveButtonText, positiveListener)
                .setNegativeButton(negativeButtonText, negativeListener)
                .show();
    }

    public static class Builder {
        private final Fragment host;
        private final Context context;
        private String title;
        private String rationale;
        private String positiveButtonText;
        private String negativeButtonText;

        public Builder(@NonNull Fragment fragment) {
            host = fragment;
            // requireContext throws IllegalStateException when the fragment is not attached, so
            // the Builder must be made while it is.
            context = fragment.requireContext();
            // Buttons default to the platform's OK and Cancel texts; title and rationale stay null
            // until set.
            positiveButtonText = context.getString(android.R.string.ok);
            negativeButtonText = context.getString(android.R.string.cancel);
        }

        /**
         * Takes a string resource id and resolves it at once, unlike setRationale, which takes
         * ready text.
         */
        public Builder setTitle(@StringRes int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(@StringRes int text) {
            positiveButtonText = context.getString(text);
            return this;
        }

        public Builder setNegativeButton(@StringRes int text) {
            negativeButtonText = context.getString(text);
            return this;
        }

        public AppSettingsDialog build() {
            AppSettingsDialog dialog = new AppSettingsDialog(title, rationale, positiveButtonText,
                    negativeButtonText, 0);
            dialog.host = host;
            dialog.context = context;
            return dialog;
        }
    }
}
