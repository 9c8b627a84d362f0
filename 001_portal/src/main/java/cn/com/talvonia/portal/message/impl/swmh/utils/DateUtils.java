/*
 * Formats a date as the second-precision text the portal database stores, building a fresh
 * formatter on each call.
 */
package cn.com.talvonia.portal.message.impl.swmh.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * 转为数据库中保存的时间格式 yyyy-MM-dd HH:mm:ss
     */
    public static String format2sql(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
