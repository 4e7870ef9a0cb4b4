/*
 * Aliases for the JDBC date and timestamp type codes, for use as a dbColumn type.
 */
package zr.zrpower.common.db;

import java.sql.Types;

/**
 * 列的数据类型代码（取 java.sql.Types 的值）
 */
public class dbType {
    public static final int DATE = Types.DATE;
    public static final int DATETIME = Types.TIMESTAMP;
}
