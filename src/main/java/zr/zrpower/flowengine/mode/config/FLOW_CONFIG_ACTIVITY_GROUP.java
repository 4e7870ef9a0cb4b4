/*
 * Entity for FLOW_CONFIG_ACTIVITY_GROUP with ID and ACTIVITYID, converted to a dbRow for dbEngine
 * and filled from query rows.
 */
package zr.zrpower.flowengine.mode.config;

import java.sql.Types;

import zr.zrpower.common.db.dbRow;

/**
 * 节点对应角色
 */
public class FLOW_CONFIG_ACTIVITY_GROUP {
    private String ID;
    private String ACTIVITYID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getACTIVITYID() {
        return ACTIVITYID;
    }

    public void setACTIVITYID(String ACTIVITYID) {
        this.ACTIVITYID = ACTIVITYID;
    }

    /** 本表的一行数据 */
    public dbRow getData() {
        // Fields go out as VARCHAR in the order ID, ACTIVITYID; condition values in ExecuteEdit
        // start at 3.
        dbRow row = new dbRow("FLOW_CONFIG_ACTIVITY_GROUP");
        row.addColumn("ID", ID, Types.VARCHAR);
        row.addColumn("ACTIVITYID", ACTIVITYID, Types.VARCHAR);
        return row;
    }

    /** 用数据行中同名的列填写 */
    public void fullData(dbRow row) {
        // Absent columns keep their values; NULL becomes "".
        if (row.Column("ID") != null) {
            ID = row.Column("ID").getString();
        }
        if (row.Column("ACTIVITYID") != null) {
            ACTIVITYID = row.Column("ACTIVITYID").getString();
        }
    }
}
