/*
 * Response type adding three notice counts to BaseBean: private messages, likes and an overall
 * total. Each count is a String, so callers must parse it before doing arithmetic, and nothing
 * here checks that the total equals the other two combined.
 */
package com.jalrirex.app.bean;

/**
 * 消息和赞过我提醒
 */
public class NoticeCountInfo extends BaseBean {

    /**
     * 私信通知总数
     */
    private String message_count;
    /**
     * 最近赞过的用户作品过的通知总数
     */
    private String likeme_count;
    /**
     * 总通知数
     */
    private String total_count;

    public String getMessage_count() {
        return message_count;
    }

    public void setMessage_count(String message_count) {
        this.message_count = message_count;
    }

    public String getLikeme_count() {
        return likeme_count;
    }

    public void setLikeme_count(String likeme_count) {
        this.likeme_count = likeme_count;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }
}
