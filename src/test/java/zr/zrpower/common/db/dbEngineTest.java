/*
 * Exercises dbEngine against the configured main data source, starting each test from empty
 * FLOW_CONFIG_ACTIVITY and FLOW_CONFIG_ENTRUST tables. Rows built by entity getData are written
 * and read back through dbSet, dbRow and fullData. The tests pin down how NULLs, missing columns
 * and dates read, and that edit and delete touch only the rows their condition selects. They also
 * check that failures answer false or null and are printed to standard error, that a batch rolls
 * back as a whole, and how ? marks are bound.
 */
package zr.zrpower.common.db;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY;
import zr.zrpower.flowengine.mode.monitor.FLOW_CONFIG_ENTRUST;

public class dbEngineTest {
    private dbEngine db;

    @Before
    public void setUp() {
        db = new dbEngine(SysPreperty.getProperty().MainDataSource, SysPreperty.getProperty().IsConvert);
        db.initialize();
        // ExecuteSQLs runs both deletes as one batch, so each test starts with empty tables and
        // known row counts.
        db.ExecuteSQLs(new String[] {"DELETE FROM FLOW_CONFIG_ACTIVITY", "DELETE FROM FLOW_CONFIG_ENTRUST"});
    }

    /**
     * Builds an activity with only ID, NAME and CNUM set; the engine writes the row its getData
     * returns.
     */
    private FLOW_CONFIG_ACTIVITY activity(String id, String name, int cnum) {
        FLOW_CONFIG_ACTIVITY a = new FLOW_CONFIG_ACTIVITY();
        a.setID(id);
        a.setNAME(name);
        a.setCNUM(cnum);
        return a;
    }

    @Test
    public void entityWrittenReadsBackWithSameValues() {
        assertTrue(db.ExecuteInsert(activity("A1", "审批", 3).getData()));
        FLOW_CONFIG_ENTRUST e = new FLOW_CONFIG_ENTRUST();
        e.setID("E1");
        e.setSUSERNO("u1");
        e.setSDATE(new Date(1700000000000L));
        assertTrue(db.ExecuteInsert(e.getData()));

        dbSet set = db.QuerySQL("SELECT * FROM FLOW_CONFIG_ACTIVITY");
        assertEquals(1, set.RowCount());
        FLOW_CONFIG_ACTIVITY read = new FLOW_CONFIG_ACTIVITY();
        read.fullData(set.Row(0));
        assertEquals("A1", read.getID());
        assertEquals("审批", read.getNAME());
        assertEquals(3, read.getCNUM());
        // SQL NULL 读作 ""，列名不区分大小写
        assertEquals("", read.getDESC1());
        assertEquals("", set.Row(0).Column("desc1").getString());
        // A NULL read through getInteger gives 0.
        assertEquals(0, db.QuerySQL("SELECT NULL AS N FROM FLOW_CONFIG_ACTIVITY").Row(0).Column("N").getInteger());
        // A column the result lacks returns null, which is why the entity fullData methods check
        // for null before reading.
        assertNull(set.Row(0).Column("NO_SUCH_COLUMN"));

        dbRow row = db.QuerySQL("SELECT * FROM FLOW_CONFIG_ENTRUST").Row(0);
        FLOW_CONFIG_ENTRUST readE = new FLOW_CONFIG_ENTRUST();
        readE.fullData(row);
        assertEquals(1700000000000L, readE.getSDATE().getTime());
        // EDATE was never set, so it was written as NULL and reads back as null rather than an
        // empty value.
        assertNull(readE.getEDATE());
        assertEquals(dbType.DATETIME, row.Column("SDATE").getType());
        // getDate on a text column gives null.
        assertNull(row.Column("SUSERNO").getDate());
    }

    @Test
    public void editAndDeleteTouchOnlyTheRowsOfTheirCondition() {
        db.ExecuteInsert(activity("A1", "一", 1).getData());
        db.ExecuteInsert(activity("A2", "二", 2).getData());

        // ExecuteEdit writes every column of the row wherever the condition text holds; the row
        // for A2 is left as it was.
        assertTrue(db.ExecuteEdit(activity("A1", "改", 9).getData(), "ID='A1'"));
        dbSet set = db.QuerySQL("SELECT ID, NAME, CNUM FROM FLOW_CONFIG_ACTIVITY ORDER BY ID");
        assertEquals("改", set.Row(0).Column("NAME").getString());
        assertEquals(9, set.Row(0).Column("CNUM").getInteger());
        assertEquals("二", set.Row(1).Column("NAME").getString());

        assertTrue(db.ExecuteDelete("FLOW_CONFIG_ACTIVITY", "ID='A2'"));
        set = db.QuerySQL("SELECT ID FROM FLOW_CONFIG_ACTIVITY");
        assertEquals(1, set.RowCount());
        assertEquals("A1", set.Row(0).Column("ID").getString());
    }

    @Test
    public void refusedStatementsAnswerFalseOrNullAndAreLogged() {
        // Standard error is captured to check that failures are printed; the finally block
        // restores it even when an assert fails.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            assertNull(db.QuerySQL("SELECT * FROM NO_SUCH_TABLE"));
            assertFalse(db.ExecuteSQL("UPDATE NO_SUCH_TABLE SET A=1"));
            db.ExecuteInsert(activity("A1", "一", 1).getData());
            // A second row with ID A1 is refused, and ExecuteInsert answers false instead of
            // throwing.
            assertFalse(db.ExecuteInsert(activity("A1", "重复", 1).getData()));
            assertFalse(db.ExecuteEdit(activity("A1", "一", 1).getData(), "NO_SUCH_COLUMN=1"));
            assertFalse(db.ExecuteDelete("NO_SUCH_TABLE", "1=1"));
        } finally {
            System.setErr(err);
        }
        String log = captured.toString();
        assertTrue(log.contains("SELECT * FROM NO_SUCH_TABLE"));
        // The logged text contains the statement ExecuteDelete built from the table name and the
        // condition.
        assertTrue(log.contains("DELETE FROM NO_SUCH_TABLE"));
    }

    @Test
    public void batchIsAllOrNothing() {
        // The first insert works on its own, but the failing second statement rolls it back,
        // leaving zero rows.
        assertFalse(db.ExecuteSQLs(new String[] {
                "INSERT INTO FLOW_CONFIG_ACTIVITY (ID) VALUES ('A1')", "INSERT INTO NO_SUCH_TABLE VALUES (1)"}));
        assertEquals(0, db.QuerySQL("SELECT ID FROM FLOW_CONFIG_ACTIVITY").RowCount());

        assertTrue(db.ExecuteSQLs(new String[] {
                "INSERT INTO FLOW_CONFIG_ACTIVITY (ID) VALUES ('A1')", "INSERT INTO FLOW_CONFIG_ACTIVITY (ID) VALUES ('A2')"}));
        assertEquals(2, db.QuerySQL("SELECT ID FROM FLOW_CONFIG_ACTIVITY").RowCount());
        // 失败后仍回到自动提交
        assertTrue(db.ExecuteSQL("DELETE FROM FLOW_CONFIG_ACTIVITY"));
        assertEquals(0, db.QuerySQL("SELECT ID FROM FLOW_CONFIG_ACTIVITY").RowCount());
    }

    @Test
    public void queryBindsTheValueToEachMarkOfTheStatement() {
        db.ExecuteInsert(activity("A1", "一", 1).getData());
        db.ExecuteInsert(activity("A2", "二", 2).getData());
        // One value is bound to every ? mark, so ID and NAME are both compared with A2 and only
        // row A2 matches.
        dbSet set = db.QuerySQL("SELECT NAME FROM FLOW_CONFIG_ACTIVITY WHERE ID=? OR NAME=?", "A2");
        assertEquals(1, set.RowCount());
        assertEquals("二", set.Row(0).Column("NAME").getString());
        // With no marks in the statement the value is unused, and both rows come back.
        assertEquals(2, db.QuerySQL("SELECT NAME FROM FLOW_CONFIG_ACTIVITY", "A2").RowCount());
    }

    @Test
    public void valuesAreBoundInOrderAndStayText() {
        // Values bind to the marks in order and go in as text: CNUM given "3" reads back as the
        // integer 3, and the quote in O'1=1 is stored as written.
        assertTrue(db.ExecuteSQL("INSERT INTO FLOW_CONFIG_ACTIVITY (ID, NAME, CNUM) VALUES (?, ?, ?)",
                new Object[] {"A1", "O'1=1", "3"}));
        db.ExecuteInsert(activity("A2", "二", 2).getData());
        assertTrue(db.ExecuteEdit(activity("A2", "改", 9).getData(), "ID=?", new Object[] {"A2"}));
        dbSet set = db.QuerySQL("SELECT NAME, CNUM FROM FLOW_CONFIG_ACTIVITY WHERE ID=? OR NAME=? ORDER BY ID",
                new Object[] {"A2", "O'1=1"});
        assertEquals(2, set.RowCount());
        assertEquals("O'1=1", set.Row(0).Column("NAME").getString());
        assertEquals(3, set.Row(0).Column("CNUM").getInteger());
        assertEquals("改", set.Row(1).Column("NAME").getString());
        // Each statement gets its own value array; the second statement fails, so the first delete
        // is rolled back.
        assertFalse(db.ExecuteSQLs(new String[] {"DELETE FROM FLOW_CONFIG_ACTIVITY WHERE ID=?", "DELETE FROM NO_SUCH_TABLE"},
                new Object[][] {{"A1"}, {}}));
        // The whole value is compared as one ID and matches no row, yet the call answers true
        // because the statement ran.
        assertTrue(db.ExecuteDelete("FLOW_CONFIG_ACTIVITY", "ID=?", new Object[] {"A1' OR '1'='1"}));
        assertEquals(2, db.QuerySQL("SELECT ID FROM FLOW_CONFIG_ACTIVITY").RowCount());
    }

    @Test
    public void updateAllWritesOnlyNewRows() {
        dbRow fresh = activity("A1", "一", 1).getData();
        // UpdateAll inserts only the row marked NEW; the row left in the mode getData gave is
        // skipped, so one row results.
        fresh.setDataMode(dbMode.NEW);
        dbRow other = activity("A2", "二", 2).getData();
        db.UpdateAll(new dbRow[] {fresh, other});
        dbSet set = db.QuerySQL("SELECT ID FROM FLOW_CONFIG_ACTIVITY");
        assertEquals(1, set.RowCount());
        assertEquals("A1", set.Row(0).Column("ID").getString());
    }
}
