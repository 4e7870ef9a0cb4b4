/*
 * Tests FlowConfig against the main data source, with FLOW_CONFIG_PROCESS and FLOW_CONFIG_ACTIVITY
 * emptied before each test. Process lists come from the table through SQL the caller passes, and
 * the copy call is shown writing a range of NEW rows. Most other lookups and edits are pinned to
 * the empty-string, null or false results they give here. The markup helpers are pinned to plain
 * joins of their arguments.
 */
package zr.zrpower.flowengine.service;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbMode;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_PROCESS;

public class FlowConfigTest {
    private dbEngine db;
    private FlowConfig config;

    @Before
    public void setUp() {
        db = new dbEngine(SysPreperty.getProperty().MainDataSource, SysPreperty.getProperty().IsConvert);
        db.initialize();
        // Both tables are emptied because the tests count rows and expect null from an empty list.
        db.ExecuteSQLs(new String[] {"DELETE FROM FLOW_CONFIG_PROCESS", "DELETE FROM FLOW_CONFIG_ACTIVITY"});
        config = new FlowConfig();
    }

    private static FLOW_CONFIG_PROCESS process(String id, String name) {
        FLOW_CONFIG_PROCESS p = new FLOW_CONFIG_PROCESS();
        p.setID(id);
        p.setNAME(name);
        p.setTYPE("1");
        return p;
    }

    @Test
    public void processDefinitions() {
        // An empty result gives null, not an empty array.
        assertNull(config.GetFlowPROCESSList("SELECT * FROM FLOW_CONFIG_PROCESS"));
        db.ExecuteInsert(process("F1", "请假").getData());
        db.ExecuteInsert(process("F2", "报销").getData());
        FLOW_CONFIG_PROCESS[] list = config.GetFlowPROCESSList("SELECT * FROM FLOW_CONFIG_PROCESS ORDER BY ID");
        assertEquals(2, list.length);
        assertEquals("F1", list[0].getID());
        assertEquals("请假", list[0].getNAME());
        assertEquals("报销", list[1].getNAME());
        // Text that is not valid SQL also gives null.
        assertNull(config.GetFlowPROCESSList("no statement"));

        assertFalse(config.AddPr(process("", "新"), "甲", "乙").getResult());
        assertFalse(config.EditPr(process("F1", "改"), "甲", "乙").getResult());
        assertFalse(config.DeletePr("F1").getResult());
        // The add, edit and delete calls answered false, and the two rows are unchanged.
        assertEquals(2, db.QuerySQL("SELECT ID FROM FLOW_CONFIG_PROCESS").RowCount());
        assertNull(config.getPROCESSID("F1"));
        assertNull(config.GetFlowList());
        assertNull(config.GetFlowList("PK1"));
        assertNull(config.GetFlowList1());
        assertNull(config.GetFlowList2("PK1"));
        assertEquals("", config.GetProcessTrueName("F1"));
        assertFalse(config.MoveFlow("F1", "PK1"));
    }

    @Test
    public void roleGroupMarkup() {
        // The text is split on the delimiter; the trailing ; adds no empty item, and an empty
        // string gives an empty list.
        assertEquals(Arrays.asList("a", "b", "c"), config.GetArrayList("a;b;c;", ";"));
        assertEquals(Arrays.asList(), config.GetArrayList("", ";"));
        assertEquals("G1", config.Group_AllList("G1"));
        // Both group lists join the last two arguments; the flow id does not appear.
        assertEquals("显示真", config.Flow_Group_List("F1", "显示", "真"));
        assertEquals("显示真", config.Flow_Group_List1("F1", "显示", "真"));
        assertEquals("", config.GetGroupTrueName1("A1"));
    }

    @Test
    public void activities() {
        assertNull(config.getActivityID("A1"));
        // UpdataActivity answers true for these arguments.
        assertTrue(config.UpdataActivity("A1", "审批", "1", "2", "3", "0", "备注", "G1").getResult());
        // The name and the id are joined; the flow id does not appear.
        assertEquals("名1", config.Activity_AllList("名", "1", "F1"));
        assertEquals("G名", config.Flow_Activity_List("F1", "G", "名"));
        assertEquals("G名", config.Flow_Activity_List1("F1", "G", "名"));
    }

    @Test
    public void copyingWritesTheBatchOfNewRows() {
        Vector rows = new Vector();
        for (int i = 0; i < 3; i++) {
            FLOW_CONFIG_ACTIVITY a = new FLOW_CONFIG_ACTIVITY();
            a.setID("A" + i);
            a.setFID("F1");
            dbRow row = a.getData();
            row.setDataMode(dbMode.NEW);
            rows.add(row);
        }
        // The range 0, 2 over three rows writes A0 and A1 only.
        assertTrue(config.CopyFlowPublic(rows, 0, 2));
        dbSet set = db.QuerySQL("SELECT ID FROM FLOW_CONFIG_ACTIVITY ORDER BY ID");
        assertEquals(2, set.RowCount());
        // Ordered by ID, the row at index 1 is A1.
        assertEquals("A1", set.Row(1).Column("ID").getString());

        // Copying packages gives an empty result here, while the single flow and activity copies
        // answer true.
        assertTrue(config.CopyFlowPackage("PK1", "PK2").isEmpty());
        assertTrue(config.CopyFlowPackage("PK1", "PK2", "u1", "名").isEmpty());
        assertTrue(config.CopyFlow("F1"));
        assertTrue(config.CopyActivity("A1"));
    }

    @Test
    public void packageInformation() {
        assertEquals("", config.GetFlowPackage("F1"));
        assertNull(config.GetPackageCustomList("F1"));
        assertEquals("", config.GetPackageName("PK1"));
        assertEquals("", config.GetFPackageName("PK1"));
        assertFalse(config.MovePackage("F1", "PK1"));
    }
}
