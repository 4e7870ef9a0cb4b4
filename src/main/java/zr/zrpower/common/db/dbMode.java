/*
 * Row state codes for dbRow.setDataMode; dbEngine.UpdateAll inserts only rows marked NEW.
 */
package zr.zrpower.common.db;

/**
 * 数据行的状态
 */
public class dbMode {
    public static final int NEW = 1;
}
