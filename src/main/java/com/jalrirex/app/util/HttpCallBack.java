/*
 * Base for HTTP result callbacks: subclasses must handle success, and by default server errors and
 * network errors are shown as short toasts.
 */
package com.jalrirex.app.util;

import com.jalrirex.app.bean.BaseBean;

/**
 * Http请求的回调
 * @param <T>
 */
public abstract class HttpCallBack<T extends BaseBean> {
    /**
     * 网络请求成功回调
     */
    public abstract void onSucceed(T result);

    /**
     * 运行出错
     */
    protected void onServerError(T result) {
        // A null result gives a null message, which ToastUtil shows as "Unknow Error".
        ToastUtil.showShortToast(result == null ? null : result.getMessage());
    }

    /**
     * 网络错误
     */
    protected void onNetError() {
        ToastUtil.showShortToast(Constants.MSG_NET_ERROR);
    }

}
