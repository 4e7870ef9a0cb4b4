/*
 * Checks FlowSetup's package, button, variable and document-name operations against the main data
 * source, and clears the package and button tables before each test. Packages and buttons are
 * written through FlowSetup and read back either through its own list method or through direct
 * queries. The select builders are fed in-memory arrays, and their concatenated output is
 * compared. Lookups by ID, edits and deletes are expected to come back null, empty or unsuccessful
 * in this setup.
 */
package zr.zrpower.flowengine.service;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.flowengine.mode.base.Button;
import zr.zrpower.flowengine.mode.base.Package;
import zr.zrpower.flowengine.mode.base.Variable;

public class FlowSetupTest {
    private dbEngine db;
    private FlowSetup setup;

    @Before
    public void setUp() {
        db = new dbEngine(SysPreperty.getProperty().MainDataSource, SysPreperty.getProperty().IsConvert);
        db.initialize();
        // Both tables are emptied so that the two-package and one-button counts below start from
        // zero.
        db.ExecuteSQLs(new String[] {"DELETE FROM PACKAGE", "DELETE FROM BUTTON"});
        setup = new FlowSetup();
    }

    /**
     * Builds an unsaved package with the given name and FID "0", leaving its ID unset.
     */
    private static Package pkg(String name) {
        Package p = new Package();
        p.setNAME(name);
        p.setFID("0");
        return p;
    }

    @Test
    public void packagesAreAddedAndListed() {
        // 编号取自序号查询；查询被拒时编号为空，识别码取模块代码的前六位
        assertTrue(setup.AddFlowPk(pkg("请假"), "OFFICE01").getResult());
        Package other = pkg("报销");
        other.setID("P2");
        // The second package goes in through the raw insert with an explicit ID "P2", bypassing
        // AddFlowPk.
        db.ExecuteInsert(other.getData());

        Package[] list = setup.GetFlowPackageList("SELECT * FROM PACKAGE ORDER BY ID");
        assertEquals(2, list.length);
        // Ordered by ID, the package with the empty ID comes first, so index 0 is the one added
        // through AddFlowPk. Its identification is "OFFICE", the first six characters of
        // "OFFICE01".
        assertEquals("", list[0].getID());
        assertEquals("OFFICE", list[0].getIDENTIFICATION());
        assertEquals("请假", list[0].getNAME());
        assertEquals("报销", list[1].getNAME());

        // 同一编号再加一次：写入被拒
        assertFalse(setup.AddFlowPk(pkg("重复"), "OA").getResult());
        assertFalse(setup.EditFlowPk(other).getResult());
        // A query that matches no rows and a string that is not SQL both yield null rather than an
        // empty array.
        assertNull(setup.GetFlowPackageList("SELECT * FROM PACKAGE WHERE ID='none'"));
        assertNull(setup.GetFlowPackageList("no statement"));
        assertNull(setup.GetFlowPackageList1(""));
        assertNull(setup.GetFlowPackageList2("P2"));
        assertNull(setup.getPackageID("P2"));
        assertEquals("", setup.IsSubPackage("P2"));
    }

    @Test
    public void packageSelectsAreBuiltFromTheList() {
        String[][] list = {{"01", "甲"}, {"02", "乙"}};
        // Each pair contributes its two strings in order, for example "01" then "甲". The selected
        // value, including null, does not change the output here.
        assertEquals("01甲02乙", setup.ShowPackageSelect(list, "02"));
        assertEquals("01甲02乙", setup.ShowPackageSelect(list, null));
        assertEquals("01甲02乙", setup.ShowPackageSelect1(list, "01"));
        // A null array gives an empty string instead of failing.
        assertEquals("", setup.ShowPackageSelect1((String[][]) null, "01"));
        assertNull(setup.GetPackageList("P1", "v"));
        assertEquals("", setup.ShowPackageSelect("P1", "v"));
        assertEquals("", setup.ShowPackageSelect1("01"));
    }

    @Test
    public void buttonsAreAddedAndLookUpsFail() {
        Button b = new Button();
        b.setNAME("保存");
        assertTrue(setup.AddButton(b).getResult());
        dbSet set = db.QuerySQL("SELECT * FROM BUTTON");
        assertEquals(1, set.RowCount());
        assertEquals("保存", set.Row(0).Column("NAME").getString());

        Button edit = new Button();
        edit.setID("B1");
        assertFalse(setup.EditButton(edit).getResult());
        assertFalse(setup.DeleteButton("B1").getResult());
        assertNull(setup.GetButtonList());
        assertNull(setup.getButtonID("B1"));
    }

    @Test
    public void variablesAndDocumentNames() {
        Variable[] vars = setup.GetVariableList();
        // Nineteen entries come back, and each one's code and name are empty strings.
        assertEquals(19, vars.length);
        for (Variable v : vars) {
            assertEquals("", v.getCODE());
            assertEquals("", v.getNAME());
        }
        assertNull(setup.GetDocnameList("D1"));
        assertEquals("", setup.ShowDocnameSelect("D1", "x"));
        // Follows the same concatenation rule as the package select: the first string then the
        // second for each pair.
        assertEquals("a文b书", setup.ShowDocnameSelect(new String[][] {{"a", "文"}, {"b", "书"}}, "b"));
    }
}
