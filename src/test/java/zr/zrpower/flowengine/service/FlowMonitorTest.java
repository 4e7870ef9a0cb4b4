/*
 * Exercises FlowMonitor against the configured main data source, and empties the delegation table
 * before each test so that row counts start at zero. Each test calls one group of monitor methods:
 * daily work lists, delegation, hand-over and allotment, or transaction lists and paging. It pins
 * down what each method returns in this setup: null for lists, an empty string for names and
 * navigation, false for edits and deletes, and true for the manage calls. Only the delegation test
 * reads the table back to confirm that a write took effect.
 */
package zr.zrpower.flowengine.service;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.flowengine.mode.monitor.FLOW_CONFIG_ENTRUST;

public class FlowMonitorTest {
    private dbEngine db;
    private FlowMonitor monitor;

    @Before
    public void setUp() {
        // The connection is built from the shared system properties, so these tests run on
        // whichever main data source and conversion flag are configured.
        db = new dbEngine(SysPreperty.getProperty().MainDataSource, SysPreperty.getProperty().IsConvert);
        db.initialize();
        // Clearing the table here means the single-row count in the delegation test does not
        // depend on earlier runs.
        db.ExecuteSQL("DELETE FROM FLOW_CONFIG_ENTRUST");
        monitor = new FlowMonitor();
    }

    @Test
    public void dailyWorkLists() {
        assertNull(monitor.GetProList(1, 10));
        assertNull(monitor.GetProList1("张三", "u1", 1, 10));
        assertNull(monitor.GetProList2("u1", 1, 10));
        assertNull(monitor.GetProFinshList("u1", 1, 10));
        assertNull(monitor.getPro("R1"));
        assertFalse(monitor.delDaily("R1").getResult());
        assertNull(monitor.DailyList(1, 10));
    }

    @Test
    public void delegation() {
        FLOW_CONFIG_ENTRUST entrust = new FLOW_CONFIG_ENTRUST();
        entrust.setSUSERNO("u1");
        entrust.setIUSERNO("9");
        entrust.setSDATE(new Date());
        // Only the two user fields and a date are filled in before the add, which is expected to
        // report success.
        assertTrue(monitor.AddEntrust(entrust, "审批").getResult());
        dbSet set = db.QuerySQL("SELECT * FROM FLOW_CONFIG_ENTRUST");
        // Exactly one row shows that the add wrote its record and that setUp left nothing else
        // behind.
        assertEquals(1, set.RowCount());
        assertEquals("u1", set.Row(0).Column("SUSERNO").getString());

        assertNull(monitor.GetMonitorList("u1"));
        assertNull(monitor.GetentrustName());
        assertNull(monitor.getEntrustID("E1").getID());
        assertFalse(monitor.EditEntrust(entrust).getResult());
        // 删除语句被拒时不报成功
        assertFalse(monitor.DeleteEntrust("E1").getResult());
        // The count stays at one, so the failed delete of the unknown ID "E1" removed nothing.
        assertEquals(1, db.QuerySQL("SELECT * FROM FLOW_CONFIG_ENTRUST").RowCount());
        // Expected to return true even though no test created the record "R1".
        assertTrue(monitor.FlowEntrustManage("R1", "u2", "u1", "u0"));
        assertEquals("", monitor.GetTrueName("u1"));
    }

    @Test
    public void handOverAndAllotment() {
        assertTrue(monitor.FlowDevolveManage("R1", "新标题", "S1", "u1"));
        assertTrue(monitor.FlowAnewManage("R1", "S1", "V1", "u2"));
        assertNull(monitor.GetAllotmentList("u1", "u0", 1, 10));
        assertEquals("", monitor.GetUserAllotType("u1", "R1"));
        assertEquals("", monitor.GetCSendUser("u1", "R1"));
        assertTrue(monitor.GetSendUserHashtable1("u1").isEmpty());
        assertTrue(monitor.GetSendUserHashtable2("u1").isEmpty());
    }

    @Test
    public void transactionListsAndPaging() {
        assertNull(monitor.GetFlowTransactList("u1", "u0"));
        assertNull(monitor.GetFlowTransactList1("u1", "u0"));
        assertNull(monitor.GetFlowTransactList2("u1", 1, 10));
        assertNull(monitor.GetFlowTransactParentList("u1"));
        assertEquals("", monitor.SumFlowcontent("u1"));
        assertEquals("", monitor.CreatePageNavigateBy("u1", 1, 10));
        // A string that is not SQL yields "0", whereas the user-based navigation above yields an
        // empty string.
        assertEquals("0", monitor.CreatePageNavigateBySql("no statement", 1, 10));
        assertNull(monitor.GetOkList("u1"));
        assertNull(monitor.GetProActList("u1"));
        assertTrue(monitor.GetUserList().isEmpty());
        assertTrue(monitor.GetUserList("u1").isEmpty());
        assertTrue(monitor.GetActivityList().isEmpty());
        assertEquals("", monitor.GetActivityName1("A1"));
        assertEquals("", monitor.GetDateAsStr());
    }
}
