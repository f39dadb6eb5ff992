package com.jalrirex.app.bean;

/**
 * 猜你喜欢: a work, with the same fields as UserWorksInfo.
 */
public class GuessYouLikeInfo extends UserWorksInfo {
}
