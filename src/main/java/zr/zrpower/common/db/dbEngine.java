/*
 * Runs SQL over one shared JDBC connection that initialize() must open before any other call.
 * Queries return a dbSet of dbRow objects built from the result metadata; inserts, updates and
 * deletes are generated from a dbRow's column list, with each value bound to a ? placeholder.
 * Every method that touches the connection is synchronized or delegates to one that is, so the
 * ExecuteSQLs transaction cannot interleave with other calls on the same engine.
 */
package zr.zrpower.common.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import zr.zrpower.common.util.Log;

/**
 * 数据库操作类：普通 JDBC，连接串由配置给出，任何驱动都可用。
 * 出错时写日志并返回 null 或 false，不抛出异常。
 */
public class dbEngine {
    /**
     * JDBC URL handed to DriverManager, also written to the log when connecting fails.
     */
    private String dataSource;
    private boolean isConvert;
    private Connection conn;
    private Log log = new Log();

    public dbEngine(String dataSource, boolean isConvert) {
        this.dataSource = dataSource;
        this.isConvert = isConvert;
        log.SetLogForClass("dbEngine");
    }

    /** 打开连接 */
    public synchronized void initialize() {
        try {
            // If this fails conn stays null, so later calls fail inside their own try blocks and
            // return null or false.
            conn = DriverManager.getConnection(dataSource);
        } catch (Exception e) {
            log.WriteErrorLog(dataSource, e.toString());
        }
    }

    public dbSet QuerySQL(String sql) {
        // Null binds nothing, so the statement must have no ? placeholders.
        return QuerySQL(sql, (String) null);
    }

    /** 语句中的 ? 依次绑定给定的值 */
    public synchronized dbSet QuerySQL(String sql, Object[] values) {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            bind(ps, values, 0);
            return read(ps);
        } catch (Exception e) {
            log.WriteErrorLog(sql, e.toString());
            return null;
        }
    }

    /** 语句中的每个 ? 都绑定给定的值 */
    public synchronized dbSet QuerySQL(String sql, String value) {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            if (value != null) {
                // The same value goes to every placeholder, e.g. "WHERE A=? OR B=?" with "x" binds
                // x at positions 1 and 2.
                for (int i = 1; i <= ps.getParameterMetaData().getParameterCount(); i++) {
                    ps.setString(i, value);
                }
            }
            return read(ps);
        } catch (Exception e) {
            log.WriteErrorLog(sql, e.toString());
            return null;
        }
    }

    private dbSet read(PreparedStatement ps) throws Exception {
        dbSet set = new dbSet();
        try (ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                // Every row takes the table name of the first result column, as the driver reports
                // it.
                dbRow row = new dbRow(md.getTableName(1));
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    // Column labels are used, so a SELECT alias becomes the name that dbRow.Column
                    // finds.
                    row.addColumn(md.getColumnLabel(i), rs.getObject(i), md.getColumnType(i));
                }
                set.add(row);
            }
        }
        // No matching rows gives an empty set; null from QuerySQL only signals an error.
        return set;
    }

    private void bind(PreparedStatement ps, Object[] values, int offset) throws Exception {
        for (int i = 0; i < values.length; i++) {
            // Parameters are 1-based and start after offset, so execute() can place column values
            // first and condition values after them.
            ps.setObject(offset + i + 1, values[i]);
        }
    }

    /** 语句中的 ? 依次绑定给定的值 */
    public boolean ExecuteSQL(String sql, Object[] values) {
        return ExecuteSQLs(new String[] {sql}, new Object[][] {values});
    }

    public synchronized boolean ExecuteSQL(String sql) {
        try (Statement st = conn.createStatement()) {
            st.execute(sql);
            return true;
        } catch (Exception e) {
            log.WriteErrorLog(sql, e.toString());
            return false;
        }
    }

    /** 全部执行或全部不执行 */
    public boolean ExecuteSQLs(String[] sqls) {
        // Each statement gets an empty binding array, so none may contain placeholders.
        return ExecuteSQLs(sqls, new Object[sqls.length][0]);
    }

    /** 全部执行或全部不执行；第 i 句的 ? 依次绑定 values[i] */
    public synchronized boolean ExecuteSQLs(String[] sqls, Object[][] values) {
        try {
            // Auto-commit is turned off so all statements commit or roll back together; the
            // finally block restores it for every other method.
            conn.setAutoCommit(false);
            try {
                for (int i = 0; i < sqls.length; i++) {
                    try (PreparedStatement ps = conn.prepareStatement(sqls[i])) {
                        // values needs one entry per statement; a shorter array throws here and
                        // rolls everything back.
                        bind(ps, values[i], 0);
                        ps.execute();
                    }
                }
                conn.commit();
                return true;
            } catch (Exception e) {
                conn.rollback();
                log.WriteErrorLog(String.join(";", sqls), e.toString());
                return false;
            } finally {
                conn.setAutoCommit(true);
            }
        } catch (Exception e) {
            log.WriteErrorLog("ExecuteSQLs", e.toString());
            return false;
        }
    }

    public boolean ExecuteInsert(dbRow row) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (dbColumn column : row.getColumns()) {
            // One name and one ? per column, e.g. ID and NAME give "INSERT INTO Button (ID,NAME)
            // VALUES (?,?)"; table and column names enter the SQL text as they are.
            names.append(names.length() > 0 ? "," : "").append(column.getName());
            marks.append(marks.length() > 0 ? "," : "").append('?');
        }
        return execute("INSERT INTO " + row.getTableName() + " (" + names + ") VALUES (" + marks + ")",
                row.getColumns(), new Object[0]);
    }

    public boolean ExecuteEdit(dbRow row, String condition) {
        return ExecuteEdit(row, condition, new Object[0]);
    }

    /** 条件中的 ? 依次绑定给定的值 */
    public boolean ExecuteEdit(dbRow row, String condition, Object[] values) {
        StringBuilder sets = new StringBuilder();
        for (dbColumn column : row.getColumns()) {
            // The condition is appended verbatim after WHERE, and its values bind after the column
            // values.
            sets.append(sets.length() > 0 ? "," : "").append(column.getName()).append("=?");
        }
        return execute("UPDATE " + row.getTableName() + " SET " + sets + " WHERE " + condition, row.getColumns(),
                values);
    }

    public boolean ExecuteDelete(String table, String condition) {
        return ExecuteDelete(table, condition, new Object[0]);
    }

    /** 条件中的 ? 依次绑定给定的值 */
    public boolean ExecuteDelete(String table, String condition, Object[] values) {
        // An empty column list makes the condition's values start at parameter 1.
        return execute("DELETE FROM " + table + " WHERE " + condition, new ArrayList<dbColumn>(), values);
    }

    /** 写入状态为 dbMode.NEW 的行 */
    public void UpdateAll(dbRow[] rows) {
        for (dbRow row : rows) {
            // Rows whose mode was never set hold 0 and are skipped; insert results are not
            // checked.
            if (row.getDataMode() == dbMode.NEW) {
                ExecuteInsert(row);
            }
        }
    }

    private synchronized boolean execute(String sql, ArrayList<dbColumn> columns, Object[] values) {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < columns.size(); i++) {
                Object value = columns.get(i).getValue();
                if (value == null) {
                    // A null value goes out as SQL NULL of the column's declared type.
                    ps.setNull(i + 1, columns.get(i).getType());
                } else if (value instanceof Date && !(value instanceof Timestamp)) {
                    // Any java.util.Date that is not already a Timestamp, java.sql.Date included,
                    // is sent as a Timestamp with the same milliseconds, keeping the time of day.
                    ps.setTimestamp(i + 1, new Timestamp(((Date) value).getTime()));
                } else {
                    ps.setObject(i + 1, value);
                }
            }
            // For an UPDATE with columns A and B and condition "ID=?", A and B bind at 1 and 2 and
            // the ID value at 3.
            bind(ps, values, columns.size());
            ps.executeUpdate();
            return true;
        } catch (Exception e) {
            log.WriteErrorLog(sql, e.toString());
            return false;
        }
    }
}
