/*
 * Formats dates as text for display.
 */
package zr.zrpower.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理
 */
public class DateWork {
    /**
     * 日期时间转为 yyyy-MM-dd HH:mm:ss，空值为 ""
     */
    public String DateTimeToString(Date date) {
        if (date == null) {
            return "";
        }
        // A new formatter per call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
