/*
 * Ordered rows filled by dbEngine through the package-private add; outside code can only count and
 * read them.
 */
package zr.zrpower.common.db;

import java.util.ArrayList;

/**
 * 查询结果：全部数据行
 */
public class dbSet {
    private ArrayList<dbRow> rows = new ArrayList<dbRow>();

    void add(dbRow row) {
        rows.add(row);
    }

    public int RowCount() {
        return rows.size();
    }

    public dbRow Row(int index) {
        // Valid indexes are 0 to RowCount()-1; others throw IndexOutOfBoundsException.
        return rows.get(index);
    }
}
