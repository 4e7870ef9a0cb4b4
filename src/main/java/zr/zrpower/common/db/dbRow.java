/*
 * One data row: the target table name, columns in insertion order, and a state code that dbEngine
 * reads to choose inserts.
 */
package zr.zrpower.common.db;

import java.util.ArrayList;

/**
 * 一行数据：所属表、按顺序的列和数据状态
 */
public class dbRow {
    private String tableName;
    private ArrayList<dbColumn> columns = new ArrayList<dbColumn>();
    /**
     * Starts at 0, which is not dbMode.NEW.
     */
    private int dataMode;

    public dbRow(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public ArrayList<dbColumn> getColumns() {
        // Returns the live list, so changes made through it alter the row.
        return columns;
    }

    public void addColumn(String name, Object value, int type) {
        columns.add(new dbColumn(name, value, type));
    }

    /** 按列名取列，不区分大小写；没有该列时为 null */
    public dbColumn Column(String name) {
        for (dbColumn column : columns) {
            if (column.getName().equalsIgnoreCase(name)) {
                // With duplicate names the first added column wins.
                return column;
            }
        }
        return null;
    }

    public int getDataMode() {
        return dataMode;
    }

    public void setDataMode(int dataMode) {
        this.dataMode = dataMode;
    }
}
