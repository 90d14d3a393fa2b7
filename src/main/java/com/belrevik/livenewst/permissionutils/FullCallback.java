package com.belrevik.livenewst.permissionutils;

import java.util.ArrayList;

/** The answer to {@link PermissionManager#ask()}. */
public interface FullCallback {

    /**
     * @param permissionGranted       the permissions the app holds
     * @param permissionDenied        all the others
     * @param permissionDeniedForever the denied ones Android will not ask for again (no rationale to show)
     * @param permissionAskAgain      the denied ones that can still be asked for
     */
    void result(ArrayList<PermissionEnum> permissionGranted, ArrayList<PermissionEnum> permissionDenied,
                ArrayList<PermissionEnum> permissionDeniedForever, ArrayList<PermissionEnum> permissionAskAgain);
}
