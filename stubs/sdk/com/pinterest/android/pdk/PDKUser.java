// Stand-in for the Pinterest PDK: the signed-in user.
package com.pinterest.android.pdk;

public class PDKUser {
    private final String uid, firstName, imageUrl;

    PDKUser(String uid, String firstName, String imageUrl) {
        this.uid = uid;
        this.firstName = firstName;
        this.imageUrl = imageUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
