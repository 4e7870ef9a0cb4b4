/*
 * Tests FlowControl through its static caches. Each test empties them with initHashtable, then
 * puts records into runtimeProcessCache and flowActivityCache directly so the run methods find a
 * process and its nodes without a query. The flow actions change the cached FLOW_RUNTIME_PROCESS
 * in place and then answer false when their statements are refused. Lookups, buttons and lists are
 * pinned to the empty results they give. Diagram labels and the do-log are checked as strings
 * built from the arguments and cached names, and the caches are seen filling on call and emptying
 * through initHashtable and FlowTimerTask.
 */
package zr.zrpower.flowengine.service;

import static org.junit.Assert.*;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.flowengine.mode.config.FLOW_CONFIG_ACTIVITY;
import zr.zrpower.flowengine.mode.monitor.FLOW_RUNTIME_PROCESS;
import zr.zrpower.flowengine.runtime.ActFlowRun;

public class FlowControlTest {
    private FlowControl fc;

    // 构造时排定的清缓存任务立即先执行一次：等它过去，免得清掉测试放入缓存的记录
    @BeforeClass
    public static void afterTheFirstCacheReset() throws Exception {
        // Constructing FlowControl schedules the cache reset on the shared static timer.
        new FlowControl();
        CountDownLatch passed = new CountDownLatch(1);
        // A java.util.Timer runs its tasks one at a time in time order, so once this 50 ms task
        // runs, the earlier reset has finished.
        FlowControl.timer.schedule(new TimerTask() {
            public void run() {
                passed.countDown();
            }
        }, 50);
        // Waiting at most 10 seconds makes a stuck timer fail the class instead of hanging it.
        assertTrue(passed.await(10, TimeUnit.SECONDS));
    }

    @Before
    public void setUp() {
        fc = new FlowControl();
        // The caches are static and shared by every instance, so they are emptied before each
        // test.
        fc.initHashtable();
    }

    private static ActFlowRun run() {
        ActFlowRun run = new ActFlowRun();
        run.setWorkflow_No("F1");
        run.setExecute_No("R1");
        run.setNode_No_S("A1");
        run.setM_Node_No_S_E("A2");
        run.setUserNo("u1");
        run.setDo_User_Nos("u2");
        run.setDoIdea("");
        run.setTitleName("请假单");
        run.setFormID("D1");
        run.setIdentification("F1");
        run.setOtherID("B1");
        run.setParentID("P");
        run.setParentID1("P1");
        run.setRID("T1");
        run.setMsgType("");
        return run;
    }

    private static SessionUser user() {
        SessionUser user = new SessionUser();
        user.setUserID("u1");
        user.setUnitID("110100");
        return user;
    }

    // 流程记录与节点已按编号读入缓存，如同此前查到过
    private static FLOW_RUNTIME_PROCESS cachedRun(String acceptPsn) {
        FLOW_RUNTIME_PROCESS p = new FLOW_RUNTIME_PROCESS();
        p.setNAME("原标题");
        p.setACCEPTPSN(acceptPsn);
        p.setCREATEPSN("u0");
        p.setFUID("u9");
        p.setCURRACTIVITY("A1");
        p.setSTATE("");
        p.setACCEPTPSNNUM(1);
        // Stored under R1, the Execute_No that run() sets, so methods given run() work on this
        // object.
        FlowControl.runtimeProcessCache.put("R1", p);
        return p;
    }

    private static void cachedActivity(String id) {
        FLOW_CONFIG_ACTIVITY a = new FLOW_CONFIG_ACTIVITY();
        a.setID(id);
        a.setNAME("节点" + id);
        a.setDESC1("子流程");
        a.setISNOTE("1");
        a.setISMESSAGE("");
        a.setTYPE("");
        a.setCSTRATEGY("");
        // Keyed by activity id; the do-log and the sub-flow label read NAME and DESC1 from here.
        FlowControl.flowActivityCache.put(id, a);
    }

    @Test
    public void diagramLabelsAreBuiltFromTheArguments() {
        assertEquals("", fc.GetFlowStartLabel());
        assertEquals("", fc.GetFlowEndLabel());
        assertEquals("A1开始注", fc.GetFlowStartActivityLabel("A1", "开始", "注"));
        assertEquals("A9结束注", fc.GetFlowEndActivityLabel("A9", "结束", "注"));
        // Built as id, name, third argument, then the fifth, fourth, sixth and fourth again, and
        // the third twice: A2 审批 n a2 a1 a3 a1 n n.
        assertEquals("A2审批na2a1a3a1nn", fc.GetFlowHumanActivityLabel("A2", "审批", "n", "a1", "a2", "a3"));
        assertEquals("A3定时na2a1a3a1nn", fc.GetFlowTimerActivityLabel("A3", "定时", "n", "a1", "a2", "a3"));
        assertEquals("线A1A2", fc.GetFlowLineLabel("A1", "A2", "线"));
        // The arguments F P A T I L come out as F P A I T L T.
        assertEquals("FPAITLT", fc.GetFlowTPackageLabel("F", "P", "A", "T", "I", "L"));
        cachedActivity("A3");
        // With A3 cached, its DESC1 子流程 goes after I, and the node id is added at the end.
        assertEquals("FPA3I子流程TLTA3", fc.GetFlowSubFlowLabel("F", "P", "A3", "T", "I", "L"));
        // 找不到的节点没有说明
        assertEquals("FPA4ITLTA4", fc.GetFlowSubFlowLabel("F", "P", "A4", "T", "I", "L"));
    }

    @Test
    public void savingADrawnFlowFailsOnRefusedStatements() {
        // The database refuses these writes and reads, so each call answers false, null or an
        // empty string.
        assertFalse(fc.SaveFlowConfig("F1", "a;b"));
        assertNull(fc.GetActivityList("F1"));
        assertNull(fc.GetActivityConneList("F1", "A1"));
        assertNull(fc.GetProcessConneList("F1", "P1"));
        assertFalse(fc.DeleteActivityConne("F1", "A1"));
        assertFalse(fc.DeleteProcessConne("F1", "P1"));
        assertFalse(fc.UpdateActivityXycss("F1", "A2", "x,1,2,3"));
        assertEquals("", fc.GetMaxFieldNo("T", "ID", 20));
    }

    @Test
    public void flowLookUps() {
        assertEquals("", fc.GetFirstActivityID("F1"));
        assertEquals("", fc.GetLastlyActivityID("F1"));
        assertEquals("", fc.GetFlowID("F1"));
        assertEquals("", fc.GetFlowRunCDate("F1"));
        assertNull(fc.GetFlowProcess("F1"));
        assertNull(fc.GetFlowActivity("A1"));
        // An empty run id gives null.
        assertNull(fc.GetFlowRuntimeprocess(""));
        FLOW_RUNTIME_PROCESS p = cachedRun("u2");
        // The cached object itself comes back, not a copy.
        assertSame(p, fc.GetFlowRuntimeprocess("R1"));
        assertNull(fc.GetFlowPackage("PK1"));
        assertNull(fc.GetFlowPackageList("G1"));
        assertFalse(fc.GetIsSubPackage("PK1"));
        assertEquals("", fc.GetPackageFirst("PK1"));
        assertEquals("", fc.GetPackageName("PK1"));
        assertEquals("", fc.GetTitle(""));
        assertEquals("", fc.GetDocTables("D1"));
        assertTrue(fc.GlobalID("WF").matches("WF\\d+"));
        // For this 22-character header the generated id is 30 characters long.
        assertEquals(30, fc.GlobalID("HEADER-OF-TWENTY-CHARS").length());
    }

    @Test
    public void runningAFlowWorksOnTheCachedRun() {
        // A run number that is already set comes back unchanged.
        assertEquals("R1", fc.FlowSaveServer(run()));
        ActFlowRun fresh = run();
        fresh.setExecute_No("");
        cachedActivity("A2");
        // 新记录的语句被拒：没有保存，就不返回流水号
        assertEquals("", fc.FlowSaveServer(fresh));

        // 移交：办理人是页面给的，节点不变
        FLOW_RUNTIME_PROCESS p = cachedRun("u2");
        cachedActivity("A1");
        // The changes land on the cached record before the refused write, so the call answers
        // false yet p shows them; FUID gains the acting user u1 after u9.
        assertFalse(fc.FlowDevolveServer(run(), user()));
        assertEquals("u2", p.getACCEPTPSN());
        assertEquals("A1", p.getCURRACTIVITY());
        assertEquals("u9u1", p.getFUID());

        // 退回发起人：办理人为创建人
        p = cachedRun("u2");
        cachedActivity("");
        assertFalse(fc.FlowInitServer(run(), user()));
        assertEquals("u0", p.getACCEPTPSN());

        // 收回：办理人为收回的人
        p = cachedRun("u2");
        assertFalse(fc.FlowTakeBackServer(run(), user()));
        assertEquals("u1", p.getACCEPTPSN());
        // 收回到的节点取自路由记录，查询被拒时为空
        assertEquals("", p.getCURRACTIVITY());

        // 办结：只有一个接收人时流程改名并清空接收人
        p = cachedRun("7");
        assertFalse(fc.FlowFinishServer(run(), user()));
        assertEquals("请假单", p.getNAME());
        assertEquals("", p.getACCEPTPSN());
        // 多个接收人时只把本人记为办结人
        p = cachedRun("78");
        assertFalse(fc.FlowFinishServer(run(), user()));
        assertEquals("原标题", p.getNAME());
        assertEquals("u9u1", p.getFUID());

        assertFalse(fc.FlowSubmitServer(run(), user()));
        ActFlowRun missing = run();
        missing.setExecute_No("R9");
        // R9 is not cached and its lookup is refused, so both calls answer false.
        assertFalse(fc.FlowSubDeptServer(missing, user()));
        assertFalse(fc.FlowSendFinishServer(missing, user()));
        // The run is cached again before each call so both calls start from the same fresh record.
        cachedRun("u2");
        assertFalse(fc.FlowSubDeptServer(run(), user()));
        cachedRun("u2");
        assertFalse(fc.FlowSendFinishServer(run(), user()));
        assertFalse(fc.FlowDeleteServer(run(), user()));
        assertFalse(fc.FlowReturnServer(run(), user()));
        assertEquals("", fc.GetIsTakeBack("R1", "u1"));
        // Nothing is returned to check; the call only has to finish without throwing.
        fc.AddFlowManageNote("R1", user());
    }

    @Test
    public void routing() {
        assertEquals("", fc.GetNextActivityID("F1", run(), user()));
        assertEquals("", fc.GetUpSelectActivityID("F1", run(), user()));
        assertEquals("", fc.GetNextIFlowID("F1", run(), user()));
        assertEquals("", fc.GetNextActivityTypeList("F1", "A1"));
        assertEquals("", fc.GetNeedFlowList("请假", "A1", run()));
        assertFalse(fc.GetIsShow("F1", "A1"));
    }

    @Test
    public void buttons() {
        assertEquals("", fc.GetActivityButton("F1", "A0", "A1", "c", run(), user()));
        assertEquals("", fc.GetActivityButton("F1", "A1", "R1", run(), user(), "", ""));
        assertEquals("", fc.GetActivityDocButton("A1", "t", "m", user()));
        assertEquals("", fc.GetPublicButton("A1", "m", run(), user()));
        assertEquals("", fc.GetDPublicButton("Q1", "m", "FC", run(), user()));
        assertEquals("", fc.GetDBButton("F1", "1", run(), user()));
        assertEquals("", fc.GetActButton("A1"));
        assertFalse(fc.GetIsFlowDoList("F1", run(), user()));
        // 找不到的流程没有创建人
        assertEquals("", fc.GetCreateButton("R9", "u0", "Q1", "m", run(), user()));
        cachedRun("u2");
        // Even with the run cached, the create button is empty.
        assertEquals("", fc.GetCreateButton("R1", "u0", "Q1", "m", run(), user()));
    }

    @Test
    public void handlersUnitsAndUsers() {
        assertEquals("", fc.GetActivityDoUserList("F1", "A1", "1", run(), user()));
        assertEquals("", fc.GetShowUnitUserList("110100", "", "A1", "t", "1"));
        assertEquals("", fc.GetCUnitUserList("110100", "c", "d", "110100", "A1", "v"));
        assertEquals("", fc.GetShowRolesUserList("110100", "v", "110100", "A1", "v", "i", "审批", "1"));
        assertEquals("", fc.GetDeptInside("D1"));
        assertEquals("", fc.GetDeptUsers("D1"));
        assertEquals("", fc.GetDeptInsideName("D1"));
        assertEquals("", fc.GetDeptUserNames("D1"));
        assertEquals("", fc.GetDataAid("APP"));
        assertEquals("", fc.GetFlowRunIDHTML("Q1Q2", "1", "v", "APP", "A1", run(), user()));
        assertEquals("", fc.GetUserIdeaList("1"));
        // The attachment count is 0.
        assertEquals(0, fc.GetActivityFAttNum("F1", "A1", "L"));
    }

    @Test
    public void messages() {
        assertEquals("", fc.GetFlowMessage("m", user()));
        assertEquals("", fc.SendFlowMessage("m", "n"));
        assertFalse(fc.dosend("W1", "u0", "u1", "请假", "u1,url", "内容", "url"));
        assertEquals("", fc.GetISAttMessage("m", "u1"));
    }

    @Test
    public void flowLogOfACachedRun() {
        // 未办结：当前节点名和已办人
        cachedRun("u2");
        cachedActivity("A1");
        // The acting user twice, then the current node's name twice: u1 u1 节点A1 节点A1.
        assertEquals("u1u1节点A1节点A1", fc.GetFlowDoLog("R1", "u1"));
        FLOW_RUNTIME_PROCESS p = cachedRun("u2");
        p.setCURRACTIVITY("A9");
        FLOW_CONFIG_ACTIVITY a = new FLOW_CONFIG_ACTIVITY();
        a.setNAME("一二三四五六七八九十");
        FlowControl.flowActivityCache.put("A9", a);
        // The name appears once in full and once cut to its first nine characters: 一 to 十, then 一
        // to 九.
        assertEquals("u1u1一二三四五六七八九十一二三四五六七八九", fc.GetFlowDoLog("R1", "u1"));
        // 已办结：没有待办的一行
        cachedRun("u2").setSTATE("9");
        assertEquals("", fc.GetFlowDoLog("R1", "u1"));
        // 找不到的流程同样没有待办的一行
        assertEquals("", fc.GetFlowDoLog("R9", "u1"));
    }

    @Test
    public void cachesAreResetOnCallAndByTheHourlyTask() {
        assertNotNull(FlowControl.timer);
        fc.GetFirstActivityID("F1");
        // Even an empty answer is cached under the flow id.
        assertTrue(FlowControl.firstActivityCache.containsKey("F1"));
        cachedRun("u2");
        fc.initHashtable();
        assertTrue(FlowControl.firstActivityCache.isEmpty());
        assertTrue(FlowControl.runtimeProcessCache.isEmpty());

        fc.GetFirstActivityID("F1");
        cachedActivity("A1");
        // FlowTimerTask is an inner class, so it is created through an instance; running it
        // directly empties the caches just as initHashtable does.
        fc.new FlowTimerTask().run();
        assertTrue(FlowControl.firstActivityCache.isEmpty());
        assertTrue(FlowControl.flowActivityCache.isEmpty());
    }
}
