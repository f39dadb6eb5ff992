// Stand-in for the Pinterest PDK: a failed call with its message.
package com.pinterest.android.pdk;

public class PDKException extends Exception {
    public PDKException(String message) {
        super(message);
    }

    public String getDetailMessage() {
        return getMessage();
    }
}
