// Stand-in for the Pinterest PDK: the callback of a sign-in; override what you need.
package com.pinterest.android.pdk;

public class PDKCallback {
    public void onSuccess(PDKResponse response) {
    }

    public void onFailure(PDKException exception) {
    }
}
