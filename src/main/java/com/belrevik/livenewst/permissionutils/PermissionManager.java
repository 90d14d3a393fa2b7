/*
 * Asks Android for runtime permissions and sorts each requested one into granted, denied,
 * denied-forever and ask-again lists for a FullCallback. Builder methods set the list, flags and
 * callbacks; ask() requests only what is not yet held and parks this manager in the static pending
 * field. The activity must forward its result to handleResult, which clears pending and calls
 * onResult. onResult may offer a retry through AskagainCallback, which calls ask() again, before
 * reporting once.
 */
package com.belrevik.livenewst.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Requests runtime permissions:
 * {@code PermissionManager.with(activity).permissions(list).askagain(true).askagainCallback(cb).callback(cb).ask()}.
 * The activity passes its onRequestPermissionsResult on to {@link #handleResult(int, String[], int[])}.
 */
public class PermissionManager {

    /**
     * handleResult drops results with any other code, so an activity can forward all of its
     * results here.
     */
    private static final int REQUEST_CODE = 4011;

    /** The request waiting for its result. */
    private static PermissionManager pending;

    private final Activity activity;
    /**
     * Starts empty: ask() with no list set reports at once with four empty lists.
     */
    private ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private boolean askagain;
    private AskagainCallback askagainCallback;
    private FullCallback callback;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }

    public PermissionManager permissions(ArrayList<PermissionEnum> permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionManager askagain(boolean askagain) {
        this.askagain = askagain;
        return this;
    }

    public PermissionManager askagainCallback(AskagainCallback askagainCallback) {
        this.askagainCallback = askagainCallback;
        return this;
    }

    public PermissionManager callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Requests the permissions not granted yet; if all are granted, reports at once. */
    public void ask() {
        ArrayList<String> toAsk = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (!PermissionUtils.isGranted(activity, permission)) {
                toAsk.add(permission.getPermission());
            }
        }
        // Nothing to ask: empty arrays make isGranted fall back to a fresh check, so every
        // permission lands in granted without a dialog.
        if (toAsk.isEmpty()) {
            onResult(new String[0], new int[0]);
            return;
        }
        // The static slot holds one request; a second ask() before the result arrives replaces it,
        // and only the later manager is answered.
        pending = this;
        ActivityCompat.requestPermissions(activity, toAsk.toArray(new String[0]), REQUEST_CODE);
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionManager manager = pending;
        // Cleared before onResult so that a retry's ask() can park this manager again.
        pending = null;
        manager.onResult(permissions, grantResults);
    }

    private void onResult(String[] asked, int[] grantResults) {
        final ArrayList<PermissionEnum> granted = new ArrayList<>();
        final ArrayList<PermissionEnum> denied = new ArrayList<>();
        final ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        final ArrayList<PermissionEnum> askAgain = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (isGranted(permission, asked, grantResults)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // denied holds every refused permission; the rationale check then also puts each
                // in exactly one of askAgain or deniedForever.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.getPermission())) {
                    askAgain.add(permission);
                } else {
                    deniedForever.add(permission);
                }
            }
        }
        // A retry is offered only with askagain on, a callback set and at least one askable
        // permission; otherwise the lists go out at once.
        if (askagain && askagainCallback != null && !askAgain.isEmpty()) {
            askagainCallback.showRequestPermission(new AskagainCallback.UserResponse() {
                @Override
                public void result(boolean askagain) {
                    if (askagain) {
                        ask();
                    } else {
                        report(granted, denied, deniedForever, askAgain);
                    }
                }
            });
        } else {
            report(granted, denied, deniedForever, askAgain);
        }
    }

    /** The answer in the result if the permission was asked for, else whether the app already holds it. */
    private boolean isGranted(PermissionEnum permission, String[] asked, int[] grantResults) {
        // Walks only the shorter of the two arrays. Example: asked {FINE}, results {GRANTED}: FINE
        // is granted; COARSE, not asked, is checked on the device.
        for (int i = 0; i < asked.length && i < grantResults.length; i++) {
            if (asked[i].equals(permission.getPermission())) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return PermissionUtils.isGranted(activity, permission);
    }

    private void report(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied,
                        ArrayList<PermissionEnum> deniedForever, ArrayList<PermissionEnum> askAgain) {
        // With no callback set, the result is dropped.
        if (callback != null) {
            callback.result(granted, denied, deniedForever, askAgain);
        }
    }
}
