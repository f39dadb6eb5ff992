// Stand-in for the QQ SDK: an error reported to IUiListener.onError (the stand-in reports none).
package com.tencent.tauth;

public class UiError {
}
