/*
 * Writes one line per call, formatted as time, level, [class] and text, appended to a file when
 * one is set and otherwise printed to standard error.
 */
package zr.zrpower.common.util;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志：每条一行，带日期和类名；未给文件名时写到标准错误。写日志从不抛出异常。
 */
public class Log {
    /**
     * Setters turn null into "", so a line never shows "null" here.
     */
    private String logClass = "";
    private String logFile = "";

    public void SetLogForClass(String className) {
        logClass = className == null ? "" : className;
    }

    public void SetLogFile(String fileName) {
        logFile = fileName == null ? "" : fileName;
    }

    public void WriteLog(String message) {
        write("INFO", message);
    }

    public void WriteLog(String title, String message) {
        write("INFO", title + " " + message);
    }

    public void WriteErrorLog(String title, String message) {
        write("ERROR", title + " " + message);
    }

    /**
     * Synchronized so threads sharing one Log do not interleave lines; the file is reopened in
     * append mode on every call.
     */
    private synchronized void write(String level, String text) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                + " " + level + " [" + logClass + "] " + text;
        if (logFile.length() > 0) {
            try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
                out.println(line);
                return;
            } catch (Exception e) {
                // 文件写不了时退回标准错误
            }
        }
        // Reached when no file is set or the file cannot be opened.
        System.err.println(line);
    }
}
