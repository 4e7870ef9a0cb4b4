/*
 * Holds one column of a data row: its name, the raw value from JDBC or from an entity, and its
 * java.sql.Types code, with readers that turn SQL NULL into defaults.
 */
package zr.zrpower.common.db;

import java.util.Date;

/**
 * 数据行中的一列：列名、值和 java.sql.Types 类型代码
 */
public class dbColumn {
    private String name;
    private Object value;
    private int type;

    public dbColumn(String name, Object value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    /** SQL NULL 读作 "" */
    public String getString() {
        return value == null ? "" : value.toString();
    }

    /** SQL NULL 读作 0 */
    public int getInteger() {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            // Any Number is truncated, so a decimal 3.9 yields 3.
            return ((Number) value).intValue();
        }
        // Text is trimmed and parsed, so "12 " gives 12 while "abc" throws NumberFormatException
        // to the caller.
        return Integer.parseInt(value.toString().trim());
    }

    /** 非日期的值读作 null */
    public Date getDate() {
        return value instanceof Date ? (Date) value : null;
    }
}
