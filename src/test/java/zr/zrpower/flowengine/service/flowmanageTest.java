/*
 * Checks flowmanage's next-activity links and user list with fixed IDs, building the expected link
 * text from the configured application URL.
 */
package zr.zrpower.flowengine.service;

import static org.junit.Assert.*;

import org.junit.Test;

import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;

public class flowmanageTest {
    @Test
    public void nextActivitiesAndTheirUsers() {
        flowmanage manage = new flowmanage();
        // 节点列表按（隐藏的）分隔符拆开，每项一段链接
        String item = "user01" + SysPreperty.getProperty().AppUrl + "S1/flow";
        // Two links are expected for "A2", each joining the user ID, the application URL, "S1" and
        // the path. An empty activity string gives nothing.
        assertEquals(item + item, manage.GetNextActivityList("F01", "A2", "user01", "S1", "/flow"));
        assertEquals("", manage.GetNextActivityList("F01", "", "user01", "S1", "/flow"));

        SessionUser user = new SessionUser();
        user.setUserID("u1");
        user.setUserImage("img/");
        assertEquals("", manage.GetShowUserList("A1A2", "S1", "请假", "R1", "A1", user));
    }
}
