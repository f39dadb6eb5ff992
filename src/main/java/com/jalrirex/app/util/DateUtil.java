/*
 * Turns a millisecond timestamp into a relative Chinese label ("just now", minutes ago, hours ago,
 * yesterday, the day before) when it is less than three days old, and into a yyyy-MM-dd date
 * otherwise.
 */
package com.jalrirex.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String autoFormat(long timestamp){
        String date="";
        long current = new Date().getTime();
        // Integer division truncates, so 59,999 ms gives 59 seconds; a future timestamp gives a
        // negative value.
        long seconds = (current - timestamp)/1000;

        //文章发布时间. 若在1天内, 显示*小时前或*分钟前.
        int minute = 60;
        int hour = 60*minute;
        int day = 24*60*60;

        if( seconds > 0 && seconds < hour ) {
            // 1小时内
            double multiper = Math.floor(seconds/minute);
            if(multiper==0){
                date="刚刚";
            }else {
                date = (int) multiper + "分钟前";
            }
        } else if( seconds > 0 && seconds < day ) {
            // 1天内
            double multiper = Math.floor(seconds/hour);
            date =  (int)multiper + "小时前";
        } else if( seconds > 0 && seconds < day*2) {
            date = "昨天";
        } else if( seconds > 0 && seconds < day*3) {
            date = "前天";
        } else {
            // This branch takes timestamps three days old or older, future timestamps, and seconds
            // == 0, because each earlier test requires seconds > 0.
            date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
        }
        return date;
    }
}
