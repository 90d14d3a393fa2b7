package com.belrevik.livenewst.permissionutils;

/** Asks the user whether denied permissions should be requested again. */
public interface AskagainCallback {

    void showRequestPermission(UserResponse response);

    interface UserResponse {

        /** true requests the permissions again; false ends with the result so far. */
        void result(boolean askagain);
    }
}
