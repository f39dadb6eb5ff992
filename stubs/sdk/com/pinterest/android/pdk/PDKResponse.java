// Stand-in for the Pinterest PDK: the answer to a sign-in, holding the user.
package com.pinterest.android.pdk;

public class PDKResponse {
    private final PDKUser user;

    PDKResponse(PDKUser user) {
        this.user = user;
    }

    public PDKUser getUser() {
        return user;
    }
}
