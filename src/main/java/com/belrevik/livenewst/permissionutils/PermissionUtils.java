/*
 * Tells whether the app holds a given permission, by comparing the platform's self-permission
 * check with PERMISSION_GRANTED.
 */
package com.belrevik.livenewst.permissionutils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean isGranted(Context context, PermissionEnum permission) {
        return ContextCompat.checkSelfPermission(context, permission.getPermission()) == PackageManager.PERMISSION_GRANTED;
    }
}
