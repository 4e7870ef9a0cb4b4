/*
 * Loads settings once from SysPreperty.properties on the class path into public fields and shares
 * that single instance through getProperty().
 */
package zr.zrpower.common.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * 系统配置：从类路径上的 SysPreperty.properties 读入一次
 */
public class SysPreperty {
    private static SysPreperty property;

    public String MainDataSource;   // JDBC 连接串
    public boolean IsConvert;
    public String DataBaseType;
    public String AppUrl;
    public String UploadFilePath;

    private SysPreperty() {
        Properties p = new Properties();
        try (InputStream in = SysPreperty.class.getResourceAsStream("/SysPreperty.properties")) {
            // With no such resource every field keeps its default: empty strings and IsConvert
            // false.
            if (in != null) {
                p.load(in);
            }
        } catch (Exception e) {
            new Log().WriteErrorLog("SysPreperty", e.toString());
        }
        MainDataSource = p.getProperty("MainDataSource", "");
        // Only "true", in any letter case, gives true.
        IsConvert = Boolean.parseBoolean(p.getProperty("IsConvert", "false"));
        DataBaseType = p.getProperty("DataBaseType", "");
        AppUrl = p.getProperty("AppUrl", "");
        UploadFilePath = p.getProperty("UploadFilePath", "");
    }

    public static synchronized SysPreperty getProperty() {
        if (property == null) {
            // Created on the first call; the synchronized method keeps two threads from loading it
            // twice.
            property = new SysPreperty();
        }
        return property;
    }
}
