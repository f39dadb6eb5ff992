// Stand-in for the WeChat SDK: the response to a payment (the app only tests for its type).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
