/*
 * Runs a runtime permission request for a fragment and reports the outcome through callbacks the
 * fragment may implement. requestPermissions does one of three things: it reports an immediate
 * grant through onRequestPermissionsResult, it asks the system directly, or it shows a rationale
 * dialog first. The system's answer arrives at the fragment, and onRequestPermissionsResult splits
 * it into granted and denied lists for every receiver that implements PermissionCallbacks.
 * Callbacks are found by instanceof on the host, so a fragment that implements neither interface
 * gets no reports.
 */
package com.belrotec.android.yosemite.base.easypermissions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests from a fragment: checks, an optional rationale dialog, and the
 * results handed back as granted and denied lists.
 */
public class EasyPermissions {

    /**
     * Extends the support library's result callback, so an implementer also has
     * onRequestPermissionsResult to receive the system's answer.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    public interface RationaleCallbacks {
        void onRationaleAccepted(int requestCode);

        void onRationaleDenied(int requestCode);
    }

    /**
     * Stops at the first permission not granted; an empty list gives true.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks at once, or first shows the rationale when the system says the user should see one.
     * Declining the rationale reports every permission as denied.
     */
    public static void requestPermissions(@NonNull final Fragment host, @NonNull String rationale,
                                          final int requestCode, @NonNull final String... perms) {
        if (hasPermissions(host.requireContext(), perms)) {
            // A new int array is all zeros and PERMISSION_GRANTED is 0, so this reports every
            // permission as granted without asking the system.
            int[] grantResults = new int[perms.length];
            onRequestPermissionsResult(requestCode, perms, grantResults, host);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            // |= keeps checking every permission; one that wants a rationale is enough to show the
            // dialog for all of them.
            showRationale |= host.shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            host.requestPermissions(perms, requestCode);
            return;
        }
        new AlertDialog.Builder(host.requireContext())
                .setCancelable(false)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onRationaleAccepted runs before the system request, so the host hears of
                        // the acceptance before any result arrives.
                        if (host instanceof RationaleCallbacks) {
                            ((RationaleCallbacks) host).onRationaleAccepted(requestCode);
                        }
                        host.requestPermissions(perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof RationaleCallbacks) {
                            ((RationaleCallbacks) host).onRationaleDenied(requestCode);
                        }
                        if (host instanceof PermissionCallbacks) {
                            List<String> denied = new ArrayList<>();
                            // Every requested permission goes in, including any the user had
                            // already granted.
                            for (String perm : perms) {
                                denied.add(perm);
                            }
                            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, denied);
                        }
                    }
                })
                .show();
    }

    /**
     * Splits the result into granted and denied lists and tells each receiver that is a
     * PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, @NonNull Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read at each index of permissions, so it must be at least as long. For
        // example, CAMERA and RECORD_AUDIO with results {0, -1} give granted [CAMERA] and denied
        // [RECORD_AUDIO].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers that are not callbacks are skipped. Each callback receiver gets the same two
        // list instances, granted first, and an empty list is not reported.
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
    }

    /**
     * True when a denied permission may no longer be asked for ("don't ask again"): the system
     * then stops asking for a rationale.
     */
    public static boolean somePermissionPermanentlyDenied(@NonNull Fragment host, @NonNull List<String> perms) {
        // Returns at the first permission for which the system wants no rationale; an empty list
        // gives false.
        for (String perm : perms) {
            if (!host.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }
}
