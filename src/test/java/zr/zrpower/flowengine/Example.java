/*
 * Runs each flow service once against the configured database and prints what it returns. It adds
 * a package with FlowSetup and lists the packages, then copies two new process rows with
 * FlowConfig and lists the processes. Finally it calls one label, paging and routing method on
 * FlowControl, FlowMonitor and flowmanage.
 */
package zr.zrpower.flowengine;

import java.util.Vector;

import zr.zrpower.common.db.dbMode;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.util.FunctionMessage;
import zr.zrpower.flowengine.mode.base.Package;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_PROCESS;
import zr.zrpower.flowengine.service.FlowConfig;
import zr.zrpower.flowengine.service.FlowControl;
import zr.zrpower.flowengine.service.FlowMonitor;
import zr.zrpower.flowengine.service.FlowSetup;
import zr.zrpower.flowengine.service.flowmanage;

/**
 * README 的示例：像调用页面那样，用自带的配置创建各服务类，各调一项功能并打印结果
 */
public class Example {
    public static void main(String[] args) {
        FlowSetup setup = new FlowSetup();
        Package pkg = new Package();
        pkg.setNAME("请假流程包");
        pkg.setFID("0");
        FunctionMessage added = setup.AddFlowPk(pkg, "OFFICE01");
        System.out.println("FlowSetup.AddFlowPk: " + added.getResult());
        for (Package p : setup.GetFlowPackageList("SELECT * FROM PACKAGE")) {
            System.out.println("  package [" + p.getIDENTIFICATION() + "] " + p.getNAME());
        }

        FlowConfig config = new FlowConfig();
        Vector rows = new Vector();
        String[] names = {"请假", "报销"};
        for (int i = 0; i < names.length; i++) {
            FLOW_CONFIG_PROCESS process = new FLOW_CONFIG_PROCESS();
            // Gives the ids FP0000000 and FP0000001.
            process.setID("FP000000" + i);
            process.setNAME(names[i]);
            dbRow row = process.getData();
            // Marked NEW, the same mode FlowConfigTest gives rows before passing them to
            // CopyFlowPublic.
            row.setDataMode(dbMode.NEW);
            rows.add(row);
        }
        // The range 0 to rows.size() covers both rows; the boolean result is printed.
        System.out.println("FlowConfig.CopyFlowPublic: " + config.CopyFlowPublic(rows, 0, rows.size()));
        for (FLOW_CONFIG_PROCESS p : config.GetFlowPROCESSList("SELECT * FROM FLOW_CONFIG_PROCESS ORDER BY ID")) {
            System.out.println("  process " + p.getID() + " " + p.getNAME());
        }

        FlowControl control = new FlowControl();
        System.out.println("FlowControl.GetFlowHumanActivityLabel: "
                + control.GetFlowHumanActivityLabel("A01", "部门审批", "N", "x", "y", "z"));

        FlowMonitor monitor = new FlowMonitor();
        System.out.println("FlowMonitor.CreatePageNavigateBySql: "
                + monitor.CreatePageNavigateBySql("SELECT", 1, 10));

        flowmanage manage = new flowmanage();
        System.out.println("flowmanage.GetNextActivityList: "
                + manage.GetNextActivityList("F01", "A2", "user01", "S1", "/flow"));
        // Ends the JVM once printing is done, whatever threads the services left running, such as
        // FlowControl's shared timer.
        System.exit(0);
    }
}
