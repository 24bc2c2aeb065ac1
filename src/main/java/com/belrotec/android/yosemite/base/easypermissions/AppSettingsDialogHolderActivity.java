/*
 * Activity that shows an app-settings prompt and relays its outcome to whoever started it.
 * onCreate rebuilds the dialog from the launching intent and shows it with this activity as the
 * button listener. The positive button opens the system app details screen for this package, and
 * when that returns, the result is passed back unchanged before finishing. The negative button
 * finishes with RESULT_CANCELED.
 */
package com.belrotec.android.yosemite.base.easypermissions;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RestrictTo;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.belrotec.android.yosemite.base.BaseApi;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AppSettingsDialogHolderActivity extends AppCompatActivity
        implements DialogInterface.OnClickListener {
    private AlertDialog permissionDialog;
    /**
     * Copied from the dialog in onCreate and added to the settings intent when the positive button
     * is pressed.
     */
    private int intentFlags;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any returned result ends the activity.
        super.onActivityResult(requestCode, resultCode, data);
        // Closing activity after the App Settings screen returns
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startActivityForResult(
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", getPackageName(), null))
                            .addFlags(intentFlags),
                    7534);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // User pressed cancel, close the Settings screen
            setResult(RESULT_CANCELED);
            finish();
        } else {
            throw new IllegalStateException("Unknown button type: " + which);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettingsDialog dialog = AppSettingsDialog.fromIntent(getIntent(), this);
        intentFlags = dialog.getIntentFlags();
        permissionDialog = dialog.showDialog(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApi.dismissDialog(permissionDialog);
    }
}
